/*
 * Lists software licenses, each with a heading and its full text, in a ListView. newInstance
 * builds the fragment, onAttach keeps the host activity, and onCreate builds the adapter, which
 * needs that activity's inflater. onCreateView binds listView, and onStart loads two parallel
 * string arrays into the adapter and attaches it. getView turns each of the first eight headings
 * into a clickable link to a fixed project page. onResume starts a view timer, and onPause logs a
 * content-view event and bumps a page-view counter.
 */
package com.soldania.sme.legal;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldania.sme.R;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.LegalActivity;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;

/**
 * Use the {@link LegalSoftLicenseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LegalSoftLicenseFragment extends Fragment {
    /**
     * Used as the log tag both here and inside the nested adapter.
     */
    static final String TAG = LegalSoftLicenseFragment.class.getName();
    /**
     * Filled in by ButterKnife.inject in onCreateView, so it is null until the view exists;
     * onStart relies on that having happened.
     */
    ListView listView;
    private LegalSoftLicenseFragment.OnFragmentInteractionListener listener;
    private LegalActivity activity;
    /**
     * Created once per fragment in onCreate and kept across view recreation; onStart reloads its
     * data and reattaches it each time.
     */
    private SoftLicenseAdapter adapter;

    public LegalSoftLicenseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LegalSoftLicenseFragment.
     */
    public static LegalSoftLicenseFragment newInstance() {
        LegalSoftLicenseFragment fragment = new LegalSoftLicenseFragment();
        // The bundle carries no values, but setting it means getArguments() returns a non-null
        // bundle.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // onAttach runs before onCreate, so getActivity() is already set when the adapter
        // constructor asks it for a layout inflater.
        adapter = new SoftLicenseAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_legal_soft_license, container, false);
        // Must follow inflation, because it looks up R.id.license_list inside rootView and fails
        // if that view is missing.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a LegalActivity; any other activity causes a ClassCastException here,
        // before the listener check below.
        this.activity = (LegalActivity) activity;
        try {
            // Any cast failure is rethrown with a message that names the host activity, so a
            // wrongly set up host fails at attach time.
            listener = (LegalSoftLicenseFragment.OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ZinkaLog.info(TAG, "Kiran: onStart");

        // Headings and texts come from two separate arrays that are paired by index; item n of one
        // belongs with item n of the other.
        String[] licenseHeadings = activity.getResources().getStringArray(R.array.item_license_headings);
        String[] licenseTexts = activity.getResources().getStringArray(R.array.item_license_texts);
        if (licenseHeadings != null && licenseTexts != null) {
            adapter.setLicenses(licenseHeadings, licenseTexts);
        }
        // Attached on every start, after the data is set, so the list shows the current arrays
        // even when the view was recreated.
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the timer that the event logged in onPause is reported against.
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    public void onPause() {

        super.onPause();
        UserSessionProvider sessionManager = UserSessionProvider.getInstance(activity);
        // Without a session the event carries nulls and zeros; with one it carries the session
        // key, mobile1 and id.
        if (sessionManager.getSession() == null)
            EventLogger.logEvent("SETTINGS ACTIVITY",
                    "CONTENT VIEW",
                    "LEGAL LICENSES",
                    new EventData(null, null,
                            null, 0, Util.now(), 0L, 0));
        else
            EventLogger.logEvent("SETTINGS ACTIVITY",
                    "CONTENT VIEW",
                    "LEGAL LICENSES",
                    new EventData(sessionManager.getSession().session_key, null,
                            sessionManager.getSession().mobile1, sessionManager.getSession().id, Util.now(), 0L, 0));
        // Adds one to the user's license page count on every pause, so one visit that is paused
        // twice counts twice.
        EventLogger.incrementUserProps("License Page Views", 1.0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the host once it is detached.
        listener = null;
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Serves the rows from the two parallel lists; position n shows headings[n] above texts[n].
     */
    static class SoftLicenseAdapter extends BaseAdapter {
        final LegalSoftLicenseFragment fragment;
        private ArrayList<String> headings = new ArrayList<>();
        private ArrayList<String> texts = new ArrayList<>();
        /**
         * Taken from the host activity once at construction and reused for every row it inflates.
         */
        private LayoutInflater inflater;

        public SoftLicenseAdapter(LegalSoftLicenseFragment fragment) {
            this.fragment = fragment;
            inflater = fragment.getActivity().getLayoutInflater();
        }

        /**
         * Replaces both lists completely when both arrays are non-null; if either is null the old
         * contents stay and only a log line is written.
         */
        public void setLicenses(String[] licenseHeadings, String[] licenseTexts) {
            if (licenseHeadings != null && licenseTexts != null) {
                headings.clear();
                texts.clear();
                for (String heading : licenseHeadings) {
                    headings.add(heading);
                }
                for (String text : licenseTexts) {
                    texts.add(text);
                }
                // Tells the attached list to redraw with the new contents.
                notifyDataSetChanged();
            } else {
                ZinkaLog.info(TAG, "Kiran: license = null");
            }
        }

        @Override
        public int getCount() {
            // The row count follows headings alone, so texts must have at least as many entries or
            // getView fails on a missing index.
            return headings.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the heading only; the license text is not part of the item.
            return headings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the rows come from fixed arrays and are never
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in a recycled row's tag, so the row's views are not looked
            // up again; only new rows are inflated and bound.
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_license, parent, false);
                holder = new ViewHolder(convertView);
                // Stores the holder on the row so a later call can get it back when this row is
                // recycled.
                convertView.setTag(holder);
            }

            // Turn each known library heading into a link to its project page
            switch (position) {
                case 0: {
                    // The heading is wrapped in an anchor, and the click flag plus
                    // LinkMovementMethod make the link open when tapped; cases 1 to 7 do the same
                    // with their own addresses.
                    String url = "<a href=\"http://jakewharton.github.io/butterknife/\">" + headings.get(position) + "</a>";
                    holder.licenseName.setClickable(true);
                    holder.licenseName.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.licenseName.setText(Html.fromHtml(url));
                }
                break;
                case 1: {
                    String url = "<a href=\"https://github.com/google/gson\">" + headings.get(position) + "</a>";
                    holder.licenseName.setClickable(true);
                    holder.licenseName.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.licenseName.setText(Html.fromHtml(url));
                }
                break;
                case 2: {
                    String url = "<a href=\"http://developer.android.com/training/volley/index.html\">" + headings.get(position) + "</a>";
                    holder.licenseName.setClickable(true);
                    holder.licenseName.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.licenseName.setText(Html.fromHtml(url));
                }
                break;
                case 3: {
                    String url = "<a href=\"https://github.com/hdodenhof/CircleImageView\">" + headings.get(position) + "</a>";
                    holder.licenseName.setClickable(true);
                    holder.licenseName.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.licenseName.setText(Html.fromHtml(url));
                }
                break;
                case 4: {
                    String url = "<a href=\"https://github.com/mixpanel/mixpanel-android\">" + headings.get(position) + "</a>";
                    holder.licenseName.setClickable(true);
                    holder.licenseName.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.licenseName.setText(Html.fromHtml(url));
                }
                break;
                case 5: {
                    String url = "<a href=\"https://fabric.io/kits/android/crashlytics\">" + headings.get(position) + "</a>";
                    holder.licenseName.setClickable(true);
                    holder.licenseName.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.licenseName.setText(Html.fromHtml(url));
                }
                break;
                case 6: {
                    String url = "<a href=\"https://github.com/prolificinteractive/material-calendarview\">" + headings.get(position) + "</a>";
                    holder.licenseName.setClickable(true);
                    holder.licenseName.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.licenseName.setText(Html.fromHtml(url));
                }
                break;
                case 7: {
                    String url = "<a href=\"https://github.com/amlcurran/ShowcaseView\">" + headings.get(position) + "</a>";
                    holder.licenseName.setClickable(true);
                    holder.licenseName.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.licenseName.setText(Html.fromHtml(url));
                }
                break;
            }

            // Set for every position, including recycled rows, so a reused row never keeps the
            // previous license text.
            holder.licenseText.setText(texts.get(position));

            return convertView;
        }
    }

    /**
     * Holds one row's two text views; the constructor binds them through the matching injector.
     */
    static class ViewHolder {
        TextView licenseName;
        TextView licenseText;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
