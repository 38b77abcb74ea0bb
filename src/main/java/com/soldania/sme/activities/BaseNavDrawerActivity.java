/*
 * Builds every drawer screen from one shared layout. onCreate installs the toolbar as the action
 * bar, ties the drawer to a toggle on it, finds the content frames and wires the four drawer
 * items. Each item is paired with an ActivityType and a target class. The subclass's
 * getActivityType decides which item is highlighted and does nothing but close the drawer.
 */
package com.soldania.sme.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldania.sme.R;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.util.ZinkaLog;

/**
 * Base of the screens reached from the navigation drawer. Its layout holds the toolbar (the
 * support action bar, with the drawer toggle), the drawer and the frames the subclasses fill:
 * contentContainer for a screen's own views, contentFrame (content_frame) for fragments shown over
 * them, and overlayFrame (content_frame_overlay_toolbar), hidden until a full-screen feature opens.
 */
public abstract class BaseNavDrawerActivity extends BaseActivity {
    private static final String TAG = BaseNavDrawerActivity.class.getName();

    /**
     * Set in onCreate and null before it, so outside callers must wait until the activity is
     * created.
     */
    public UserSessionProvider sessionProvider;
    protected Toolbar toolbar;
    protected ViewGroup contentContainer;
    protected FrameLayout contentFrame;
    protected FrameLayout overlayFrame;
    private DrawerLayout drawerLayout;

    /**
     * The screens the drawer opens.
     */
    public enum ActivityType {
        CONTACT_US,
        LEGAL,
        SETTINGS,
        SME_LANDING_ACTIVITY
    }

    /**
     * Called from this class's onCreate, before a subclass's own onCreate body runs, so the result
     * must not depend on fields that body sets.
     */
    protected abstract ActivityType getActivityType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would return null
        // otherwise.
        setContentView(R.layout.activity_base_nav_drawer);
        sessionProvider = UserSessionProvider.getInstance(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With the toolbar passed in, the toggle's icon opens and closes the drawer and animates
        // as the drawer slides.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Puts the toggle on the toolbar now, so that it is there for the first hint.
        drawerToggle.syncState();

        contentContainer = (ViewGroup) findViewById(R.id.content_container);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        overlayFrame = (FrameLayout) findViewById(R.id.content_frame_overlay_toolbar);

        addDrawerItem(R.id.nav_home, ActivityType.SME_LANDING_ACTIVITY, SmeLandingActivity.class);
        addDrawerItem(R.id.nav_contact_us, ActivityType.CONTACT_US, ContactUsActivity.class);
        addDrawerItem(R.id.nav_settings, ActivityType.SETTINGS, SettingsActivity.class);
        addDrawerItem(R.id.nav_legal, ActivityType.LEGAL, LegalActivity.class);
    }

    /**
     * The item of the current screen is marked and only closes the drawer; the others open their
     * screen, the landing by returning to the one already running.
     */
    private void addDrawerItem(int id, final ActivityType type, final Class<?> screen) {
        View item = findViewById(id);
        // getActivityType is compared here for the highlight and again at click time, so both use
        // the same value.
        if (type == getActivityType()) {
            item.setBackgroundColor(getResources().getColor(R.color.drawer_selected));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer closes on every click, including the current screen's item.
                closeDrawer();
                if (type != getActivityType()) {
                    ZinkaLog.info(TAG, "Drawer: opening " + type);
                    Intent intent = new Intent(BaseNavDrawerActivity.this, screen);
                    if (type == ActivityType.SME_LANDING_ACTIVITY) {
                        // These flags bring back a landing activity already in the task and finish
                        // the ones above it. A landing activity on top gets the intent in
                        // onNewIntent instead of being created again.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
