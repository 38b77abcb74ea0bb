/*
 * Legal screen shown inside the navigation drawer layout. It lists options from a string-array
 * resource, each with an icon chosen by position. Tapping row 0 opens a software-license fragment,
 * and rows 1 to 3 open a web fragment on a fixed page. Fragments replace the content frame and go
 * on the back stack. Back closes the drawer first, then pops one fragment, and leaves the activity
 * only when the stack is empty. The list adapter and ViewHolder bind each row's icon and text
 * through ButterKnife.
 */
package com.soldania.sme.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.legal.LegalSoftLicenseFragment;
import com.soldania.sme.legal.LegalWebFragment;
import com.soldania.sme.util.ZinkaLog;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import butterknife.ButterKnife;

public class LegalActivity extends BaseNavDrawerActivity
        implements LegalSoftLicenseFragment.OnFragmentInteractionListener,
        LegalWebFragment.OnFragmentInteractionListener {
    static final String logTag = LegalActivity.class.getName();

    private LegalListAdapter adapter;
    String[] legalOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.activity_legal,
                contentContainer, true);

        ListView list = (ListView) activityView.findViewById(R.id.legal_list);
        adapter = new LegalListAdapter(this);

        legalOptions = getResources().getStringArray(R.array.item_legal);
        // The adapter starts empty, so the list shows no rows until setOptions fills it here.
        if(legalOptions != null) {
            adapter.setOptions(legalOptions);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the item_legal array and must match the icon
                // switch in getView. A tap on any row past 3 does nothing.
                switch (position) {
                    case 0: {
                        LegalSoftLicenseFragment fragment = LegalSoftLicenseFragment.newInstance();
                        // commitAllowingStateLoss commits even after state is saved, but the
                        // change can be lost on restore. addToBackStack(null) is what lets
                        // enforceBackPressed pop back to the list.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment, "LEGAL_SOFT_FRAG")
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        break;
                    }
                    case 1:{
                        LegalWebFragment fragment = LegalWebFragment.newInstance("https://www.uber.com/legal/usa/copyright");
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment, "LEGAL_WEB_FRAG")
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        break;
                    }
                    case 2: {
                        LegalWebFragment fragment = LegalWebFragment.newInstance("https://www.uber.com/legal/usa/terms");
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment, "LEGAL_WEB_FRAG")
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        break;
                    }
                    case 3: {
                        LegalWebFragment fragment = LegalWebFragment.newInstance("https://www.uber.com/legal/privacy/users/en");
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment, "LEGAL_WEB_FRAG")
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        break;
                    }

                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        ZinkaLog.info(logTag, "Robin: onStart");

        getSupportActionBar().setTitle(getString(R.string.legal));
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.LEGAL;
    }

    @Override
    public void onBackPressed() {
        if(isDrawerOpen()){
            closeDrawer();
        } else {
            enforceBackPressed();
        }
    }

    /**
     * Pops one pushed fragment when the stack has any, and otherwise runs the default Back. An
     * IllegalStateException from either call is logged and reported to Crashlytics instead of
     * propagating.
     */
    public void enforceBackPressed(){
        ZinkaLog.info(logTag, "Robin: enforceBackPressed");
        try {
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                ZinkaLog.info(logTag, "Robin: calling super.onBackPressed");
                super.onBackPressed();
            } else {
                getFragmentManager().popBackStack();
            }
        }catch (IllegalStateException e){
            ZinkaLog.error(logTag, "Robin: Illegal state exception -"+e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Adapter over its own list of option strings, using each position as the item id.
     */
    private class LegalListAdapter extends BaseAdapter{
        final LegalActivity activity;
        private ArrayList<String> items;
        private LayoutInflater inflater;
        public LegalListAdapter(LegalActivity _activity) {
            this.items = new ArrayList<>();
            this.activity = _activity;
            inflater = activity.getLayoutInflater();
        }

        /**
         * Clears before adding, so calling it twice with the same array still gives one row per
         * entry. Null is only logged and leaves the rows unchanged.
         */
        public void setOptions(String[] _items){
            if(_items == null) {
                ZinkaLog.info(logTag, "Robin: legalOptions = null");
            } else {
                ZinkaLog.info(logTag, "Robin: assigned legalOptions:"+_items.length);
                items.clear();
                for (String item : _items) {
                    items.add(item);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row takes its holder from the tag set when it was first inflated. A new row
         * is inflated without attaching to parent, because the ListView attaches it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_settings, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            holder.text.setText(items.get(position));

            // Icons use the same position order as the click handler, and any extra row falls back
            // to the license icon.
            switch (position) {
                case 0:
                    holder.icon.setImageResource(R.drawable.license);
                    break;
                case 1:
                    holder.icon.setImageResource(R.drawable.ic_copyright_black_24dp);
                    break;
                case 2:
                    holder.icon.setImageResource(R.drawable.terms);
                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.privacy);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.license);
                    break;
            }

            return convertView;
        }
    }

    class ViewHolder {
        // Filled in by LegalActivity$ViewHolder$$ViewInjector
        ImageView icon;
        TextView text;

        /**
         * Binding in the constructor means the holder is complete before getView stores it as the
         * row's tag.
         */
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
