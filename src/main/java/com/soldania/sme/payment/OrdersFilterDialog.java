/*
 * Filter dialog with three tabs (date, from and to), each hosting a filter fragment. Apply copies
 * the pending keys tempDateFilter, tempStartFilter and tempEndFilter to the applied keys dates,
 * source and dest in the payments preference file, shows a toast, tells the host activity through
 * onFiltersApplied and dismisses. Cancel only dismisses, leaving the applied keys and the pending
 * values as they are. The preferences field is set in onStart, which runs before either button can
 * be tapped.
 */
package com.soldania.sme.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.soldania.sme.R;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.ui.SlidingTabLayout;
import com.soldania.sme.util.ZinkaLog;

public class OrdersFilterDialog extends DialogFragment
{
  public static final String TAG = OrdersFilterDialog.class.getName();
  private OnOrderFilterDialogListener listener;
  private SmeLandingActivity landingActivity;
  private OrdersPagerAdapter pagerAdapter;
  SharedPreferences preferences;
  private View rootView;
  private SlidingTabLayout tabLayout;
  private ViewPager viewPager;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // requestFeature must run before the dialog's content is set, so
    // it is called here and not in onCreateView.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // This cast throws ClassCastException, uncaught, for any host that is not a
    // SmeLandingActivity.
    this.landingActivity = ((SmeLandingActivity)activity);
    try
    {
      this.listener = ((OnOrderFilterDialogListener)activity);
      return;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.dialog_orders_filter, container, false);
    this.tabLayout = ((SlidingTabLayout)rootView.findViewById(R.id.filter_categories_tabs));
    this.viewPager = ((ViewPager)rootView.findViewById(R.id.filter_categories_viewpager));
    // The child fragment manager makes the tab fragments belong to this dialog.
    this.pagerAdapter = new OrdersPagerAdapter(getChildFragmentManager());
    this.viewPager.setAdapter(this.pagerAdapter);
    // Even distribution is set before setViewPager builds the tabs.
    this.tabLayout.setDistributeEvenly(true);
    this.tabLayout.setViewPager(this.viewPager);
    getDialog().setTitle(getResources().getString(R.string.filer_orders_by));
    rootView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        getDialog().dismiss();
      }
    });
    rootView.findViewById(R.id.apply_button).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Promote the pending filter values to the applied ones
        preferences.edit().putString("dates", preferences.getString("tempDateFilter", null)).apply();
        // A missing pending key yields null, and putString with null removes the applied key, so
        // an unset pending filter clears the matching applied one.
        preferences.edit().putString("source", preferences.getString("tempStartFilter", null)).apply();
        preferences.edit().putString("dest", preferences.getString("tempEndFilter", null)).apply();
        Toast.makeText(getActivity(), "Filters Applied Successfully", Toast.LENGTH_SHORT).show();
        // The host is notified before the dialog is dismissed.
        notifyFiltersApplied();
        getDialog().dismiss();
      }
    });
    return rootView;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // The click handlers read this field when tapped, so they use the preferences loaded here.
    this.preferences = getActivity().getApplicationContext().getSharedPreferences("com.soldania.sme.fragments.paymentsPref", Context.MODE_PRIVATE);
  }

  public void notifyFiltersApplied()
  {
    if (this.listener != null)
    {
      ZinkaLog.info(TAG, "callFiltersApplied");
      this.listener.onFiltersApplied();
    }
  }

  /**
   * FragmentPagerAdapter keeps each created page in the fragment manager, so getItem runs at most
   * once per position while those pages are kept.
   */
  class OrdersPagerAdapter extends FragmentPagerAdapter
  {
    public OrdersPagerAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position)
    {
      Fragment fragment;
      switch (position)
      {
      case 0:
        fragment = new OrdersDateFilterFragment();
        break;
      case 1:
        fragment = new OrdersFromFilterFragment();
        break;
      case 2:
        fragment = new OrdersToFilterFragment();
        break;
      default:
        // getCount is 3, so the pager never requests this case.
        fragment = null;
        break;
      }
      return fragment;
    }

    @Override
    public int getCount()
    {
      return 3;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
      String title;
      switch (position)
      {
      case 0:
        title = OrdersFilterDialog.this.getResources().getString(R.string.date);
        break;
      case 1:
        title = OrdersFilterDialog.this.getResources().getString(R.string.from);
        break;
      case 2:
        title = OrdersFilterDialog.this.getResources().getString(R.string.to);
        break;
      default:
        // Positions outside 0 to 2 get an empty title.
        title = "";
        break;
      }
      return title;
    }
  }

  /**
   * The host activity must implement this; onAttach casts the activity to it and throws if it does
   * not.
   */
  public interface OnOrderFilterDialogListener
  {
    void onFiltersApplied();
  }
}
