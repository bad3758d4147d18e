/*
 * Base activity that hosts one fragment at a time in the content_frame container, under a toolbar
 * with an optional navigation drawer. A subclass must call initializeToolbar at the end of its
 * onCreate. That call picks the toolbar and wires either a NavigationView or the older hand-built
 * drawer list; onStart throws if it was skipped. Every fragment switch goes through
 * performSwitchFragment, which replaces content_frame and always pushes a back stack entry, so a
 * stack of one entry counts as the root screen in isRoot, onBackPressed and onOptionsItemSelected.
 * A back stack listener is added in onStart and removed in onStop, and on each change it refreshes
 * the drawer toggle, the title and an analytics screen view. Account sign-in first asks for
 * GET_ACCOUNTS, then picks an active account through AccountUtils and runs a LoginAndAuthHelper,
 * whose callbacks swap the account adapter and rebuild the account box.
 */
package com.jalrinor.gui.material;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.material.account.DefaultAccountAdapter;
import com.jalrinor.gui.material.account.GoogleAccountAdapter;
import com.jalrinor.gui.material.account.IAccountAdapter;
import com.jalrinor.gui.material.util.AccountUtils;
import com.jalrinor.gui.material.util.LoginAndAuthHelper;
import com.jalrinor.gui.material.util.UIUtils;
import com.jalrinor.gui.utils.ActivityUtils;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.gui.utils.DeveloperUtils;

import java.util.ArrayList;

/**
 * The base android Activity for the app.
 */
public abstract class MaterialActivity
        extends AppCompatActivity implements
        FragmentContainer {


    private final ArrayList<View> mHideableHeaderViews = new ArrayList<View>();
    /**
     * Ordered item ids that createNavDrawerItems turns into views; index i here matches index i of
     * mNavDrawerItemViews, and the negative separator constants mark separator rows.
     */
    protected final ArrayList<Integer> mNavDrawerItems = new ArrayList<Integer>();
    /**
     * Built from the runtime class, so each subclass logs under its own class name.
     */
    private final String TAG = Logger.makeLogTag(getClass());
    // Durations for certain animations we use:
    private static final int NAVDRAWER_LAUNCH_DELAY = 250;
    /**
     * If getSelfNavDrawerItem returns this value, setupNavDrawer removes the drawer view and sets
     * mDrawerLayout to null.
     */
    protected static final int NAVDRAWER_ITEM_INVALID = -1;
    /**
     * Both separator ids inflate navdrawer_separator, get no click listener and are hidden from
     * accessibility.
     */
    protected static final int NAVDRAWER_ITEM_SEPARATOR = -2;
    protected static final int NAVDRAWER_ITEM_SEPARATOR_SPECIAL = -3;
    /**
     * Request code the Play Services error dialog in checkPlayServices reports back with.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private final boolean mActionBarShown = true;
    /**
     * Created in onCreate on the calling thread's looper, so delayed drawer navigation runs on the
     * UI thread.
     */
    private Handler mHandler;
    /**
     * Null until createLoginHelper runs; it is replaced when the active account changes and
     * stopped in onStop.
     */
    protected LoginAndAuthHelper mLoginAndAuthHelper;
    /**
     * Starts as a DefaultAccountAdapter and is swapped for a GoogleAccountAdapter once auth
     * succeeds or profile info loads; setupAccountBox is re-run after each swap.
     */
    protected IAccountAdapter accountAdapter;
    /**
     * Needs the permission results that onRequestPermissionsResult forwards, so that callbacks
     * given to requestPermission get invoked.
     */
    private PermissionHelper permissionHelper;

    /**
     * Points at the card toolbar when the layout has one, otherwise at activity_toolbar; it
     * becomes the support action bar.
     */
    protected Toolbar mToolbar;

    /**
     * mFlexibleToolbar is looked up only when a card toolbar exists, and the older drawer toggle
     * binds to it in preference to mToolbar.
     */
    protected Toolbar mCardToolbar, mFlexibleToolbar;
    /**
     * When present, setTitle writes here instead of to a toolbar's own title.
     */
    protected TextView mToolbarTitle;
    protected TextView mToolbarSubTitle;
    // Navigation drawer:
    protected DrawerLayout mDrawerLayout;
    /**
     * Set only at the end of initializeToolbar; onStart throws while it is false.
     */
    protected boolean mToolbarInitialized;
    private ObjectAnimator mStatusBarColorAnimator;
    // list of navdrawer items that were actually added to the navdrawer, in order
    private View[] mNavDrawerItemViews = null;
    private ViewGroup mDrawerItemsListContainer;
    // the current selected nav drawer item
    protected int selectedNavDrawerItem;

    /**
     * Looked up only on the path without a NavigationView, and may stay null.
     */
    protected LinearLayout mAccountListContainer;
    // Primary toolbar and drawer toggle
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * Non-null selects the NavigationView path in initializeToolbar and setupAccountBox, and makes
     * updateDrawerToggle always show the up arrow.
     */
    protected NavigationView mNavigationView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing the application context keeps the logger from holding this activity.
        Logger.setContext(getApplicationContext());
        if (ApplicationUtils.isDebugKeystore(this)) {
            ApplicationUtils.isTVDevice(this);
        }

        // Both helpers exist before any permission or account call, which rely on them being
        // non-null.
        permissionHelper = new PermissionHelper(this);
        accountAdapter = new DefaultAccountAdapter(this);

        AnalyticsManager.initializeAnalyticsTracker(getApplicationContext());

        mHandler = new Handler();
        // This runs before the subclass calls initializeToolbar, so no drawer toggle exists yet
        // and only action bar flags can change here.
        updateDrawerToggle();

    }

    private void popStackIfNeeded() {
    }

    /**
     * Kept in a field so the same instance can be added in onStart and removed in onStop.
     */
    private final FragmentManager.OnBackStackChangedListener mBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    MaterialActivity.this.onBackStackChanged();
                }
            };

    // Forwards drawer events to the drawer toggle and refreshes the options menu
    @Deprecated
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            // The toggle exists only when a drawer layout was found, hence each forward is
            // null-checked.
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerClosed(drawerView);
            }
            // Recreates the options menu after the drawer opens or closes, so menu items can be
            // rebuilt for the new drawer state.
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerStateChanged(newState);
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerOpened(drawerView);
            }
            supportInvalidateOptionsMenu();
        }
    };

    /**
     * Runs after every back stack change, with the new top fragment already in content_frame. The
     * order is: drawer indicator or up arrow, hide keyboard, title, then analytics. A
     * MaterialFragment with an empty analytics id sends nothing; any other fragment sends its
     * simple class name; an empty frame sends nothing.
     */
    protected void onBackStackChanged() {
        Logger.d(TAG, "onBackStackChanged");
        updateDrawerToggle();
        ActivityUtils.hideKeyboard(this);
        updateToolbar();

        Fragment f = getCurrentFragment();
        if (f instanceof MaterialFragment) {
            String id = ((MaterialFragment) f).getAnalyticsId(this);
            if (!TextUtils.isEmpty(id)) {
                AnalyticsManager.sendScreenView(id);
            }
        } else if (f != null) {
            AnalyticsManager.sendScreenView(f.getClass().getSimpleName());
        }
    }

    /**
     * Only refreshes the title here; subclasses can extend it to update more toolbar state.
     */
    public void updateToolbar() {
        updateTitle();
    }

    public void updateTitle() {
        // The title changes only for a MaterialFragment with a non-empty title. The subtitle is
        // then set unconditionally, so a null subtitle clears the previous one.
        Fragment f = getCurrentFragment();
        if (f instanceof MaterialFragment) {
            String title = ((MaterialFragment) f).getTitle(this);
            if (!TextUtils.isEmpty(title)) {
                String subtitle = ((MaterialFragment) f).getSubtitle();
                setTitle(title);
                setSubTitle(subtitle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");


    }

    /**
     * Sets up the {@link #mToolbar}. Call this method at the end of onCreate.
     *
     */
    protected void initializeToolbar() {
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarSubTitle = (TextView) findViewById(R.id.toolbar_subtitle);

        // A card toolbar layout takes precedence, and the flexible toolbar is searched for only in
        // that case.
        mCardToolbar = (Toolbar) findViewById(R.id.card_toolbar);
        if(mCardToolbar != null) {
            mToolbar = mCardToolbar;
            mFlexibleToolbar = (Toolbar) findViewById(R.id.flexible_toolbar);

        } else {
            mToolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        }
        // Neither a card toolbar nor activity_toolbar was found in the layout.
        if (mToolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id " +
                    "'toolbar'");
        }

        // Items from menu_main arrive in onOptionsItemSelected, which handles the developer menu
        // ids.
        mToolbar.inflateMenu(R.menu.menu_main);
           // Default title, which updateTitle can replace once a MaterialFragment is shown.
           setTitle(getString(R.string.app_name));

        mNavigationView = (NavigationView) findViewById(R.id.id_nv_menu);

        // A NavigationView in the layout selects the newer setup; otherwise setupNavDrawer may
        // throw, drop the drawer, or build the list by hand.
        if (mNavigationView != null) {
            setupNavigationView();
        } else {
            setupNavDrawer();
        }

        // Synced after either setup so the hamburger or arrow matches the drawer's current state.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
        mToolbarInitialized = true;
    }

    @Override
    protected void onStart() {
        Logger.d(TAG, "onStart");
        // Any throwable from the framework's onStart is logged and does not propagate, so the
        // initialization check below still runs.
        try{
            super.onStart();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        if (!mToolbarInitialized) {
            throw new IllegalStateException("You must run super.initializeToolbar at " +
                    "the end of your onCreate method");
        }

        // Registered only while started; back stack changes made while stopped trigger no callback
        // here.
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        syncDrawer();
    }

    /**
     * Public so fragments can resync the indicator; it does nothing when there is no toggle.
     */
    public void syncDrawer() {
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Lets the toggle reload its indicator for the new configuration.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    protected void setupAccountBox() {

        // With a NavigationView the account box lives in header view 0; otherwise the legacy
        // navdrawer view is used, and without either only a log line is written.
        if (mNavigationView != null) {
            setupAccountBox(mNavigationView.getHeaderView(0));
        } else {
            // Assigned before the navdrawer check, so it can be null while the account box is
            // still set up.
            mAccountListContainer = (LinearLayout) findViewById(R.id.navdrawer_account_list);
            View navdrawer = findViewById(R.id.navdrawer);
            if (navdrawer != null) {

                setupAccountBox(navdrawer);
            } else {
                Logger.d(TAG, "This activity does not have an account box");
            }
        }

    }

    protected void setupAccountBox(View navdrawer) {
        // A new AccountBox is built on every call, which is how a swapped accountAdapter is shown
        // after sign-in.
        AccountBox accountBox = new AccountBox(this);
        accountBox.setup(navdrawer);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are forwarded to the fragment in content_frame after the framework has
        // handled them.
        // Results started by a fragment carry an encoded request code in the upper bits and have
        // already been delivered by the framework.
        Fragment f = getCurrentFragment();
        // Example: a request code of 5 gives 5 & 0xffff0000 = 0, so it is forwarded here; a code
        // such as 0x00010005 has upper bits set and is skipped.
        if (f != null && (requestCode & 0xffff0000) == 0) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown");
        // A MaterialFragment in content_frame gets the key first, and a true return consumes it
        // before the activity's default handling.
        Fragment f = getCurrentFragment();
        if (f instanceof MaterialFragment) {
            if (((MaterialFragment) f).onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the framework call so the helper can invoke the callback registered for
        // this request code.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setTitle(CharSequence title) {
        // super keeps the activity title, which performSwitchFragment later reads as a back stack
        // entry name. Only one view then gets the text, in the order custom title view, card
        // toolbar, main toolbar.
        super.setTitle(title);

        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        } else if (mCardToolbar != null) {
            mCardToolbar.setTitle(title);
        } else if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * Same priority order as setTitle; there is no framework call because Activity has no
     * subtitle.
     */
    public void setSubTitle(CharSequence title) {
        if (mToolbarSubTitle != null) {
            mToolbarSubTitle.setText(title);
        } else if (mCardToolbar != null) {
            mCardToolbar.setSubtitle(title);
        } else if (mToolbar != null) {
            mToolbar.setSubtitle(title);
        }
    }

    @Override
    public void setTitle(int title) {
        // Resource-id variant with the same priority order as the CharSequence version.
        super.setTitle(title);

        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        } else if (mCardToolbar != null) {
            mCardToolbar.setTitle(title);
        } else if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    public void setTitle2(CharSequence title, CharSequence subtitle) {
        // Goes through the support action bar and bypasses the custom title views. Without an
        // action bar only the activity title is set and the subtitle is dropped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        } else {
            super.setTitle(title);
        }
    }

    protected void setupDrawerContent(NavigationView navigationView) {
        // A tap checks the item, closes any open drawer and then hands off to
        // onNavigationItemSelected. Returning true shows the item as selected.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        if (mDrawerLayout != null) {
                            mDrawerLayout.closeDrawers();
                        }
                        MaterialActivity.this.onNavigationItemSelected(menuItem);
                        return true;
                    }
                });
    }

    /**
     * Default does nothing; subclasses navigate here.
     */
    protected void onNavigationItemSelected(final MenuItem menuItem) {
    }

    protected void setupNavigationView() {

        // Requires initializeToolbar to have set mToolbar first; the drawer layout itself is
        // optional.
        if (mToolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id " +
                    "'toolbar'");
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            Logger.d(TAG, "No Drawer layout specified");
        } else {

            //set drawer's listener for toggle
            mDrawerToggle = new ActionBarDrawerToggle(
                    this, mDrawerLayout,  R.string.drawer_open, R.string.drawer_close);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.addDrawerListener(mDrawerToggle);
        }

        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Toolbar will draw its own navigation icon for the Navigation Drawer so hide it here.
            //we generally want to show a hamburger icon
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            // updateDrawerToggle later turns this back on whenever mNavigationView is set, so the
            // ic_menu indicator shows.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        setupDrawerContent(mNavigationView);
        View header = mNavigationView.getHeaderView(0);

        try {
            View v = header.findViewById(R.id.navdrawer_header_content);
            // On Lollipop and later, the header content gets a top margin equal to the status bar
            // height, e.g. 24dp at 3x density gives 72px. Its layout params are replaced with
            // wrap-content width and match-parent height.
            if (v != null && ApplicationUtils.hasLollipop()) {
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, getStatusBarHeight(), 0, 0);
                v.setLayoutParams(lp);
            }
        } catch (NoSuchFieldError e) {
            Logger.e(TAG, e.getMessage(), e);
        }

    }


    @Deprecated
    private void setupNavDrawer() {
        if (mToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        }
        if (mToolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id " +
                    "'toolbar'");
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            Logger.d(TAG, "No Drawer layout specified");
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            return;
        }
        if (getSelfNavDrawerItem() == NAVDRAWER_ITEM_INVALID) {
            // do not show a nav drawer
            Logger.d(TAG, "Activity does not show a nav drawer");

            View navDrawer = mDrawerLayout.findViewById(R.id.navdrawer);
            if (navDrawer != null) {
                ((ViewGroup) navDrawer.getParent()).removeView(navDrawer);
            }
            // Setting this to null makes later drawer checks such as isDrawerOpen return false,
            // and stops toggle creation.
            mDrawerLayout = null;
            return;
        }
        // START and LEFT put the shadow on the same edge in left-to-right layouts; START also
        // follows right-to-left layouts.
        if (ApplicationUtils.hasIceCreamSandwich()) {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        } else {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                    Gravity.LEFT
            );
        }

        // START --- ActionBarDrawerToggle needs this.
        Toolbar toolbarForActionBarDrawerToggle;
        // The flexible toolbar, when it exists, carries the drawer icon instead of mToolbar.
        if (mFlexibleToolbar == null) {
            toolbarForActionBarDrawerToggle = mToolbar;
        } else {
            toolbarForActionBarDrawerToggle = mFlexibleToolbar;
        }

        // Passing a toolbar lets the toggle set that toolbar's navigation icon and handle its
        // clicks itself.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbarForActionBarDrawerToggle,
                R.string.drawer_open,
                R.string.drawer_close
        );
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // END --- ActionBarDrawerToggle needs this.

        populateNavDrawer();

        // The action bar is set after the toggle exists so updateDrawerToggle below can configure
        // both.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        updateDrawerToggle();

        shouldOpenNavDrawer();
    }

    @Override
    public void setSupportActionBar(final Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    @Deprecated
    protected boolean shouldOpenNavDrawer() {
        return true;
    }

    /**
     * The rule is based on isRoot. With one back stack entry the drawer indicator is on and up is
     * off. With two entries the indicator is off and the up arrow shows. When mNavigationView is
     * set, up display is forced on in both cases.
     */
    protected void updateDrawerToggle() {
        Logger.d(TAG, "updateDrawerToggle");

        FragmentManager fm = getSupportFragmentManager();
        boolean isRoot = isRoot();

        if (mDrawerToggle != null) mDrawerToggle.setDrawerIndicatorEnabled(isRoot);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enables the home icon so that taps on it reach onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(!isRoot);

            if (mNavigationView != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Synced last so the indicator reflects both the drawer state and the flags just set.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    protected void openNavDrawer() {
        // Requires mDrawerLayout to be non-null; the caller in onOptionsItemSelected checks that
        // first.
        if (ApplicationUtils.hasIceCreamSandwich()) {
            if (ApplicationUtils.hasIceCreamSandwich()) {
                mDrawerLayout.openDrawer(
                        GravityCompat.START
                );
            } else {
                mDrawerLayout.openDrawer(
                        Gravity.LEFT
                );
            }


        } else {
            mDrawerLayout.openDrawer(
                    Gravity.LEFT
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        // While the drawer indicator is enabled the toggle consumes home taps and opens or closes
        // the drawer itself.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // The title and action bar are reset before navigation. At the root, an existing drawer is
        // opened; without a drawer the framework gets the item, and if it does not handle it the
        // activity finishes. Off the root, home acts as back. The keyboard is hidden in every
        // case.
        if (itemId == android.R.id.home) {
            final FragmentManager fm = getSupportFragmentManager();

            restoreTitle();
            restoreDefaultActionBar();

            if (isRoot()) {
                if (mDrawerLayout != null) {
                    openNavDrawer();
                } else if (!super.onOptionsItemSelected(item)) {
                    finish();
                }
            } else {
                onBackPressed();
            }

            ActivityUtils.hideKeyboard(this);

            return true;
        } else if (itemId == R.id.menu_more_from_developer) {
            DeveloperUtils.showDeveloperApps(this);
            return true;
        } else if (itemId == R.id.menu_mail_developer) {
            DeveloperUtils.writeMail(this);
            return true;
        } else if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onNavDrawerSlide(float offset) {
    }

    protected boolean isNavDrawerOpen() {
        // False whenever there is no drawer layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Empty by default; it is called during legacy drawer setup and again when account profile
     * info has loaded.
     */
    protected void populateNavDrawer() {
    }

    @Deprecated
    protected void createNavDrawerItems() {

        // Without the list container nothing is rebuilt and mNavDrawerItemViews keeps its previous
        // value.
        mDrawerItemsListContainer = (ViewGroup) findViewById(R.id.navdrawer_items_list);
        if (mDrawerItemsListContainer == null) {
            return;
        }

        // Fresh array sized to the id list; the container is cleared so repeated calls do not
        // duplicate rows.
        mNavDrawerItemViews = new View[mNavDrawerItems.size()];
        mDrawerItemsListContainer.removeAllViews();
        int i = 0;
        for (int itemId : mNavDrawerItems) {
            mNavDrawerItemViews[i] = makeNavDrawerItem(itemId, mDrawerItemsListContainer);
            mDrawerItemsListContainer.addView(mNavDrawerItemViews[i]);
            ++i;
        }
    }

    @Deprecated
    private View makeNavDrawerItem(final int itemId, ViewGroup container) {
        boolean selected = getSelfNavDrawerItem() == itemId;
        int layoutToInflate = 0;
        if (itemId == NAVDRAWER_ITEM_SEPARATOR) {
            layoutToInflate = R.layout.navdrawer_separator;
        } else if (itemId == NAVDRAWER_ITEM_SEPARATOR_SPECIAL) {
            //TODO create a custom layout for this special item
            layoutToInflate = R.layout.navdrawer_separator;
        } else {
            layoutToInflate = R.layout.navdrawer_item;
        }
        View view = getLayoutInflater().inflate(layoutToInflate, container, false);

        if (isSeparator(itemId)) {
            // we are done
            UIUtils.setAccessibilityIgnore(view);
            return view;
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        // The icon shows only for positive ids; the default of -1 hides it with GONE, so it takes
        // no space.
        int iconId = getDrawerIconId(itemId);
        iconView.setVisibility(iconId > 0 ? View.VISIBLE : View.GONE);
        if (iconId > 0) {
            iconView.setImageResource(iconId);
        }
        titleView.setText(getDrawerTitle(itemId));

        // Applies the selected or normal colors based on whether this id is the self item.
        formatNavDrawerItem(view, itemId, selected);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the final itemId, so each row reports its own id.
                onNavDrawerItemClicked(itemId);
            }
        });

        return view;
    }

    @Deprecated
    protected String getDrawerTitle(int itemId) {
        // Subclasses using this list must override getDrawerTitleId with a real string id, since
        // getString(-1) throws Resources.NotFoundException.
        return getString(getDrawerTitleId(itemId));
    }

    @Deprecated
    protected int getDrawerTitleId(int itemId) {
        return -1;
    }

    @Deprecated
    protected int getDrawerIconId(int itemId) {
        return -1;
    }

    /**
     * Tapping the current screen's item only closes the drawer. A special item navigates at once
     * and leaves the selection unchanged. Any other item is marked selected immediately, and
     * navigation is posted 250 ms later so the drawer close starts first. Each path except the
     * first closes the drawer after dispatching.
     */
    private void onNavDrawerItemClicked(final int itemId) {
        if (itemId == getSelfNavDrawerItem()) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if (isSpecialItem(itemId)) {
            goToNavDrawerItem(itemId);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNavDrawerItem(itemId);
                }
            }, NAVDRAWER_LAUNCH_DELAY);
            setSelectedNavDrawerItem(itemId);
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }


    /**
     * Separators are skipped; other rows get selected or normal colors for the title text and icon
     * tint.
     */
    private void formatNavDrawerItem(View view, int itemId, boolean selected) {
        if (isSeparator(itemId)) {
            return;
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        TextView titleView = (TextView) view.findViewById(R.id.title);

        Resources r = getResources();
        titleView.setTextColor(selected ?
                ContextCompat.getColor(this, R.color.navdrawer_text_color_selected) :
                ContextCompat.getColor(this, R.color.navdrawer_text_color)
        );

        iconView.setColorFilter(selected ?
                ContextCompat.getColor(this, R.color.navdrawer_icon_tint_selected) :
                ContextCompat.getColor(this, R.color.navdrawer_icon_tint)
        );
    }

    /**
     * Records the id and recolors every built row. The i < size guard skips views whose index no
     * longer exists in a shrunken id list.
     */
    private void setSelectedNavDrawerItem(int itemId) {
        selectedNavDrawerItem = itemId;
        if (mNavDrawerItemViews != null) {
            for (int i = 0; i < mNavDrawerItemViews.length; i++) {
                if (i < mNavDrawerItems.size()) {
                    int thisItemId = mNavDrawerItems.get(i);
                    formatNavDrawerItem(mNavDrawerItemViews[i], thisItemId, itemId == thisItemId);
                }
            }
        }
    }

    @Deprecated
    private boolean isSeparator(int itemId) {
        return itemId == NAVDRAWER_ITEM_SEPARATOR
                || itemId == NAVDRAWER_ITEM_SEPARATOR_SPECIAL;
    }

    @Deprecated
    protected boolean isSpecialItem(int itemId) {
        return false;
    }

    @Deprecated
    protected void goToNavDrawerItem(int item) {
    }

    protected int getSelectedNavDrawerItem() {
        return selectedNavDrawerItem;
    }

    /**
     * Default is list size plus one, e.g. 3 items give 4. It is never -1, so the legacy drawer is
     * kept unless this is overridden.
     */
    protected int getSelfNavDrawerItem() {
        return mNavDrawerItems.size() + 1;
    }

    protected void onAccountChangeRequested() {
    }

    protected void signInOrCreateAnAccount() {
        // if the user does not have any Google accounts on their device, prompt them to
        // create an account
        AccountManager am = AccountManager.get(this);
        // Only accounts of type com.google are counted. With none, the system add-account screen
        // opens filtered to that type; otherwise sign-in starts and the drawer is closed, which
        // requires mDrawerLayout to be non-null.
        Account[] accounts = am.getAccountsByType("com.google");
        if (accounts.length == 0) {
            // Prompt the user to add a Google account
            Intent intent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
            intent.putExtra("account_types", new String[]{"com.google"});
            startActivity(intent);
        } else {
            //there are some accounts. However, not chosen. Ask for permission.
            startLoginProcess();
            if (ApplicationUtils.hasIceCreamSandwich()) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.closeDrawer(
                        Gravity.LEFT
                );
            }
        }
    }

    /**
     * False without a drawer layout; START is used on ICS and later, LEFT before.
     */
    protected boolean isDrawerOpen() {
        if (mDrawerLayout != null) {
            if (ApplicationUtils.hasIceCreamSandwich()) {
                return mDrawerLayout.isDrawerOpen(GravityCompat.START);
            } else {
                return mDrawerLayout.isDrawerOpen(Gravity.LEFT);
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed, and the press then continues to fragment and back stack
        // handling below.
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawers();
        }

        Fragment f = getCurrentFragment();
        // A fragment implementing OnBackPressedListener can consume the press by returning true.
        if (f instanceof OnBackPressedListener) {
            if (((OnBackPressedListener) f).onBackPressed()) {
                return;
            }
        }

        // Example: with one entry the activity finishes instead of emptying content_frame; with
        // three entries one pop leaves two.
        if (isRoot()) {
            Logger.i(TAG, "nothing on backstack, calling super");
            finish();
        } else {
            popBack();
            restoreTitle();
            if(mDrawerToggle != null) {
                mDrawerToggle.syncState();
            }
        }
    }

    /**
     * Empty hook that onBackPressed and home navigation call after changing screens.
     */
    protected void restoreTitle() {

    }

    protected boolean isRoot() {
        FragmentManager fm = getSupportFragmentManager();
        // At most one entry counts as root because performSwitchFragment pushes even the first
        // fragment onto the back stack.
        return fm.getBackStackEntryCount() <= 1;
    }

    /**
     * Uses the selected drawer item's title when the item id is positive and its title id is not
     * -1; otherwise uses the app name.
     */
    protected void restoreTitle2() {
        if (selectedNavDrawerItem > 0) {
            int titleId = getDrawerTitleId(selectedNavDrawerItem);
            if (titleId == -1) {
                setTitle(getString(R.string.app_name));
            } else {
                setTitle(titleId);
            }

        } else {
            setTitle(getString(R.string.app_name));
        }
    }

    protected void popBack() {
        Logger.i(TAG, "popping backstack");
        FragmentManager fm = getSupportFragmentManager();
        // The pop is queued and runs later, after which onBackStackChanged fires for the new top.
        fm.popBackStack();
    }

    @Override
    protected void onStop() {
        Logger.d(TAG, "onStop");
        super.onStop();
        // Stops any running sign-in helper along with the activity; postStartLoginProcess restarts
        // it.
        if (mLoginAndAuthHelper != null) {
            mLoginAndAuthHelper.stop();
        }

        getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackChangedListener);
    }

    /* BEGIN Permissions Helpers */

    public void requestPermission(final String permission, PermissionCallback permissionCallback) {
        // Single-permission form that delegates to the varargs overload.
        requestPermission(permissionCallback, permission);
    }

    public void requestPermission(final PermissionCallback permissionCallback, final String... permissions) {
        permissionHelper.requestPermission(permissionCallback, permissions);
    }
    /* END Permissions Helpers */

    /* BEGIN Account Helpers */

    /**
     * Starts the login process. Requests the GET_ACCOUNTS permission first.
     */
    public void startLoginProcess() {
        // Continues only after GET_ACCOUNTS is granted; a denial does nothing.
        requestPermission(new PermissionCallback() {
            @Override
            public void permissionGranted() {
                postStartLoginProcess();
            }

            @Override
            public void permissionDenied() {

            }
        }, android.Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * First ensures an active account, defaulting to AccountUtils.getDefaultAccount if needed and
     * giving up when that is null. It then reuses a helper bound to the same account name, or
     * stops and discards any other helper before creating a new one.
     */
    public void postStartLoginProcess() {
        Logger.d(TAG, "Starting login process.");
        final Context context = MaterialActivity.this;
        if (!AccountUtils.hasActiveAccount(context)) {
            Logger.d(TAG, "No active account, attempting to pick a default.");
            String defaultAccountName = AccountUtils.getDefaultAccount(context);
            if (defaultAccountName == null) {
                Log.e(TAG, "Failed to pick default account (no accounts). Failing.");
                complainMustHaveGoogleAccount();
                return;
            }
            Logger.d(TAG, "Default to: " + defaultAccountName);
            AccountUtils.setActiveAccount(context, defaultAccountName);
        }
        String accountName = AccountUtils.getActiveAccountName(context);
        // Checked again because setting the default may still leave no active account.
        if (!AccountUtils.hasActiveAccount(context)) {
            Logger.d(TAG, "Can't proceed with login -- no account chosen.");
        } else {
            Logger.d(TAG, "Chosen account: " + accountName);

            Logger.d(TAG, "Chosen account: " + accountName);
            if (mLoginAndAuthHelper != null &&
                    mLoginAndAuthHelper.getAccountName().equals(accountName)) {
                Logger.d(TAG, "Helper already set up; simply starting it.");
                mLoginAndAuthHelper.start();
            } else {
                Logger.d(TAG, "Starting login process with account " + accountName);
                if (mLoginAndAuthHelper != null) {
                    Logger.d(TAG, "Tearing down old Helper, was " + mLoginAndAuthHelper.getAccountName());
                    // Only a started helper is stopped before being discarded.
                    if (mLoginAndAuthHelper.isStarted()) {
                        Logger.d(TAG, "Stopping old Helper");
                        mLoginAndAuthHelper.stop();
                    }
                    mLoginAndAuthHelper = null;
                }
                createLoginHelper(accountName);
            }
        }
    }

    /**
     * The helper starts at once. Loaded profile info swaps in the Google adapter, repopulates the
     * drawer and rebuilds the account box; an auth failure refreshes account-dependent data; its
     * success callback does nothing.
     */
    protected void createLoginHelper(String accountName) {
        Logger.d(TAG, "Creating and starting new Helper with account: " + accountName);
        mLoginAndAuthHelper = new LoginAndAuthHelper(this,
                new LoginAndAuthHelper.Callbacks() {
                    @Override
                    public void onPlusInfoLoaded(String accountName) {
                        accountAdapter = new GoogleAccountAdapter(MaterialActivity.this);
                        populateNavDrawer();

                        setupAccountBox();
                    }

                    @Override
                    public void onAuthSuccess(String accountName, boolean newlyAuthenticated) {
                    }

                    @Override
                    public void onAuthFailure(String accountName) {
                        Logger.d(TAG, "Auth failed for account " + accountName);
                        refreshAccountDependantData();
                    }
                }, accountName
        );
        mLoginAndAuthHelper.start();
    }

    private void complainMustHaveGoogleAccount() {
        Logger.d(TAG, "Complaining about missing Google account.");
    }

    /**
     * Returns true only for SUCCESS. A user-resolvable error shows the Play Services dialog with
     * request code 9000, and any other error finishes the activity; both return false.
     */
    protected boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Logger.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    public void onAuthSuccess(final String accountName, final boolean newlyAuthenticated) {
        Logger.d(TAG, "onAuthSuccess");
        // Replaces the adapter before rebuilding the account box so the box shows the signed-in
        // account.
        accountAdapter = new GoogleAccountAdapter(this);
        setupAccountBox();
    }

    /**
     * Subclasses should override this method to cause themselves to refresh their
     * data when a new account is set.
     */
    protected void refreshAccountDependantData() {
        Logger.d(TAG, "Refreshing MySchedule data");
    }

    /* END Account Helpers */

    /* START FragmentManager Helpers */


    public void switchFragment(Fragment fragment) {
        // Without the back stack flag the stack is cleared first, so this screen becomes the root.
        switchFragment(fragment, false);
    }


    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        performSwitchFragment(fragment, addToBackStack, false);
    }

    public void switchFragment(Fragment fragment, boolean addToBackStack, int enterAnimation, int exitAnimation) {
        performSwitchFragment(fragment, addToBackStack, false);
    }

    /**
     * FragmentContainer entry point that delegates to switchFragment.
     */
    @Override
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        switchFragment(fragment, addToBackStack);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack, int enterAnimation, int exitAnimation) {
        switchFragment(fragment, addToBackStack, enterAnimation, exitAnimation);
    }

    public void showFragment(Fragment fragment) {
        switchFragment(fragment);
    }

    @Override
    public void insertFragment(Fragment fragment) {
        // Pushes the new fragment and pops the current top entry, so it takes the top's place.
        // Example: a stack A,B becomes A,C.
        performSwitchFragment(fragment, true, true);
    }

    /**
     * The fragment in content_frame, or null when the frame is empty.
     */
    protected Fragment getCurrentFragment() {
            return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }


    private void performSwitchFragment(Fragment f, boolean addToBackStack, boolean replaceCurrent,
              int enterAnimation, int exitAnimation) {
         performSwitchFragment(f, addToBackStack, replaceCurrent);
    }

    /**
     * Every call replaces content_frame and adds a back stack entry named after the current
     * activity title, passed through TextUtils.toEmptyNullable. That title is read before the
     * switch, so each entry name records the previous screen's title.
     */
    private void performSwitchFragment(Fragment f, boolean addToBackStack, boolean replaceCurrent) {
        Logger.d(TAG, "showFragment:" + f.getClass());
        ActivityUtils.hideKeyboard(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, f);

        String title = TextUtils.toEmptyNullable(getTitle());

        // Three cases: push only; push and pop the previous top, used by insertFragment; or clear
        // everything and push, so the stack ends with exactly one entry, e.g. three entries become
        // one.
        if (addToBackStack) {
            transaction.addToBackStack(title);

            if (replaceCurrent) {
                //unwind current fragment
                final int current = fm.getBackStackEntryCount() - 1;
                final FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(current);
                // The pop is queued before the transaction is committed, so it runs first and the
                // new fragment's entry survives.
                fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        } else {
            // A null name with INCLUSIVE pops every entry; it is queued ahead of the commit below.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(title);
        }
        
        // Does not throw if the state was already saved, but then the switch can be lost when the
        // activity is restored.
        transaction.commitAllowingStateLoss();
        // Runs before the queued transaction executes, so isRoot still sees the old count;
        // onBackStackChanged corrects the toggle afterwards while the activity is started.
        updateDrawerToggle();
    }

    /* END FragmentManager Helpers */

    /* START Action Bar Helpers */

    protected boolean showTitle() {
        // Hook read by restoreDefaultActionBar; returning false hides the title.
        return true;
    }

    protected void restoreDefaultActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            // setDisplayOptions below replaces all display flags, and updateDrawerToggle then
            // overrides the home-as-up flag by the root rule.
            actionBar.setDisplayShowCustomEnabled(false);
            if (showTitle()) {
                actionBar.setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME
                                | ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBar.setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_HOME |
                                ActionBar.DISPLAY_HOME_AS_UP);
            }
            updateDrawerToggle();

            actionBar.dispatchMenuVisibilityChanged(true);
        }
    }

    /* END Action Bar Helpers */

    protected int getStatusBarHeight() {
        // Looks up the platform status_bar_height dimen by name and returns 0 when it does not
        // exist, e.g. 24dp at 2x density gives 48px.
        int result = 0;
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void updateSwipeRefreshProgressBarTop() {
    }

    public Intent createShareIntent() {
        // Plain-text share intent: subject is the app name, and the body is menu_share_text
        // formatted with the app name and package name.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String contentString = getString(R.string.menu_share_text, getString(R.string.app_name),
                getPackageName());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, contentString);
        return shareIntent;
    }

    /**
     * Returns the adapter currently in use, which changes from the default to the Google one after
     * sign-in.
     */
    protected IAccountAdapter getAccountAdapter() {
        return accountAdapter;
    }
}
