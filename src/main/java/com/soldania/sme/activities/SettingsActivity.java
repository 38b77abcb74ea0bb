/*
 * Settings screen shown inside the navigation drawer layout, built like the legal screen. Option
 * strings from a resource array fill a list whose rows get an icon by position. Tapping row 0
 * starts LegalActivity, and other rows do nothing. onResume starts a content-view timer. onPause
 * logs a settings view event with session details, or blanks when signed out, and then raises a
 * per-user page-view counter.
 */
package com.soldania.sme.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;

import butterknife.ButterKnife;

public class SettingsActivity extends BaseNavDrawerActivity {
    static final String logTag = SettingsActivity.class.getName();

    private SettingListAdapter adapter;
    String[] settingOptions;

    private TelephonyManager telephonyManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.activity_settings,
                contentContainer, true);

        ListView list = (ListView) activityView.findViewById(R.id.settings_list);
        adapter = new SettingListAdapter(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // The adapter begins empty, and setOptions fills it from the array before the adapter is
        // attached to the list.
        settingOptions = getResources().getStringArray(R.array.item_settings);
        if(settingOptions != null) {
            adapter.setOptions(settingOptions);
        }

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 is handled, which matches the legal icon that getView gives row
                // 0.
                switch (position){
                    case 0: {
                        startActivity(new Intent(SettingsActivity.this, LegalActivity.class));
                        break;
                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null session yields null key and mobile and id 0, so the view is still logged for
        // signed-out users. Otherwise key, mobile and id come from the session, with getSession
        // called once per field.
        if(userSession.getSession() == null){
            EventLogger.logEvent("SETTINGS ACTIVITY", "CONTENT VIEW",
                    "SETTINGS", new EventData(null,
                            null, null, 0, Util.now(),
                            0, 0));
        } else {
            EventLogger.logEvent("SETTINGS ACTIVITY", "CONTENT VIEW",
                    "SETTINGS", new EventData(userSession.getSession().session_key,
                            null, userSession.getSession().mobile1, userSession.getSession().id, Util.now(),
                            0, 0));
        }

        EventLogger.incrementUserProps("Settings Page Views", 1.0);
    }

    @Override
    protected void onResume() { //meant for Analytics
        super.onResume();
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    protected void onStart() {
        super.onStart();

        getSupportActionBar().setTitle(getString(R.string.action_settings));
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.SETTINGS;
    }

    @Override
    public void onBackPressed() {
        if(isDrawerOpen()){
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same shape as the legal list adapter: a private list of options, with positions used as ids.
     */
    private class SettingListAdapter extends BaseAdapter {

        final SettingsActivity activity;
        private ArrayList<String> items;
        private LayoutInflater inflater;

        public SettingListAdapter(SettingsActivity _activity) {
            this.items = new ArrayList<>();
            this.activity = _activity;
            inflater = activity.getLayoutInflater();
        }

        /**
         * Clears before adding, so a repeat call replaces the rows instead of duplicating them.
         * Null is logged as an error and changes nothing.
         */
        public void setOptions(String[] _items){
            if(_items == null) {
                ZinkaLog.error(logTag, "Robin: settingOptions = null");
            } else {
                ZinkaLog.info(logTag, "Robin: assigned settingOptions:"+_items.length);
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
         * Runs for each visible row and logs its position. Recycled rows reuse the holder stored
         * in their tag, and new rows are inflated unattached and tagged once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZinkaLog.info(logTag, "Robin: getView, pos = "+position);
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_settings, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            holder.text.setText(items.get(position));

            // Row 0 gets the legal icon, and every other row gets the truck icon.
            switch (position){
                case 0: {
                    holder.icon.setImageResource(R.drawable.legal);
                    break;
                }
                default:{
                    holder.icon.setImageResource(R.drawable.ic_truck);
                    break;
                }
            }
            return convertView;
        }
    }

    class ViewHolder {
        // Filled in by SettingsActivity$ViewHolder$$ViewInjector
        ImageView icon;
        TextView text;

        /**
         * Binds icon and text at construction, so getView can set them right away.
         */
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
