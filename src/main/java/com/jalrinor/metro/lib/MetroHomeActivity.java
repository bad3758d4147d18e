/*
 * Hosts the launcher's home screen. It swaps a tile home fragment and an app drawer fragment in
 * one content frame, and ties that UI to the launcher model, account sign-in, ads and app-widget
 * picking. Creation first checks onboarding, then registers the model callbacks, property
 * listeners and broadcast receivers that onDestroy removes again. App lists that the model
 * delivers while the activity is paused are queued as runnables and replayed in onResume, so
 * binding only touches the UI while it is active. Sign-in results go from the activity result to a
 * Firebase credential and then to the auth listener, which stores the profile and refreshes the
 * account adapter and the current fragment.
 */
package com.jalrinor.metro.lib;

import android.accounts.Account;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.firebase.config.FirebaseConfigSyncService;
import com.jalrinor.gui.ad.InterstitialManager;
import com.jalrinor.gui.ad.RewardedVideoAdListenerAdapter;
import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.gui.material.OnBackPressedListener;
import com.jalrinor.gui.material.util.AccountUtils;
import com.jalrinor.gui.material.util.LoginAndAuthHelper;
import com.jalrinor.gui.rate.AppRater;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.gui.utils.CrashReporting;
import com.jalrinor.gui.utils.DeveloperUtils;
import com.jalrinor.gui.utils.VersionUtils;
import com.jalrinor.metro.lib.ad.RewardAdItem;
import com.jalrinor.metro.lib.ad.RewardAdManager;
import com.jalrinor.metro.lib.ad.RewardCallback;
import com.jalrinor.metro.lib.launcher.AppInfo;
import com.jalrinor.metro.lib.launcher.IconCache;
import com.jalrinor.metro.lib.launcher.LauncherCallbacks;
import com.jalrinor.metro.lib.launcher.Workspace;
import com.jalrinor.metro.lib.overview.CharmBarOverlayService;
import com.jalrinor.metro.lib.prefs.MetroProperties;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.IColorChangeListener;
import com.jalrinor.metro.lib.tile.home.IMarkListener;
import com.jalrinor.metro.lib.views.drawer.WidgetDrawerGridAdapter;
import com.jalrinor.metro.lib.views.fragments.MetroDrawerFragment;
import com.jalrinor.metro.lib.views.fragments.MetroHomeFragment;
import com.jalrinor.metro.lib.views.general.UserAccountView;
import com.jalrinor.metro.lib.views.general.WinWatch;
import com.jalrinor.metro.lib.views.home.MetroHomeView;
import com.jalrinor.win8.lib.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MetroHomeActivity extends MetroActivity implements ActivityResultCallback, LoginAndAuthHelper.Callbacks {
    private static final String TAG = LogHelper.makeLogTag(MetroHomeActivity.class);
    /**
     * Request code for the Google sign-in chooser, matched first in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Static, so the wallpaper check in setDefaultWallpaper runs once per process, not once per
     * activity instance.
     */
    private static boolean mWallpaperChecked = false;
    private static final boolean DISABLE_SYNCHRONOUS_BINDING_CURRENT_PAGE = false;
    protected PickWidgetReceiver pickWidgetReceiver;
    /**
     * Starts as HOMESCREEN because onCreateImpl installs the home fragment, so the first
     * switchMode(HOMESCREEN) call makes no transaction.
     */
    protected MetroHomeMode currentMode = MetroHomeMode.HOMESCREEN;
    protected FirebaseAuth mAuth;
    protected FirebaseAuth.AuthStateListener mAuthListener;
    private boolean mWaitingForResult;
    private LauncherCallbacks mLauncherCallbacks;
    private IObjectChangeListener colorListener;
    private IObjectChangeListener markListener;
    private GoogleApiClient mGoogleApiClient;
    private MetroLauncherModel mModel;
    private boolean mRestoring;
    private IconCache mIconCache;
    private ArrayList<AppInfo> mApplications;
    /**
     * Starts true so that any bind arriving before onCreateImpl clears it is deferred by
     * waitUntilResume.
     */
    private boolean mPaused = true;
    private boolean mOnResumeNeedsLoad;
    Workspace mWorkspace;
    /**
     * Holds the latest app list handed to bindAllApplications while paused, until
     * mBindAllApplicationsRunnable replays it and sets it back to null.
     */
    ArrayList<AppInfo> mTmpAppsList;
    /**
     * Model callback registered through setLauncher. When the loader delivers the app list, the
     * super implementation runs first, then the activity's own bindAllApplications, which may
     * defer it.
     */
    private MetroLauncherLauncherCallback callbacks = new MetroLauncherLauncherCallback() {

        @Override
        public void bindAllApplications(ArrayList<AppInfo> apps) {
            super.bindAllApplications(apps);
            MetroHomeActivity.this.bindAllApplications(apps);
        }

    };
    /**
     * Registered in onCreateImpl for package install, add, change, replace and remove broadcasts;
     * each one forces a model reload.
     */
    private BroadcastReceiver mModelUpdateReceiver = new ModelUpdateReceiver();
    /**
     * Added in onResume and removed in onPause, so back stack changes are only reported while the
     * activity is in the foreground.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            MetroHomeActivity.this.onBackStackChanged();
        }
    };

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The super call always runs first, even when onboarding is still pending and the activity
        // is about to finish.
        super.onCreate(icicle);
        boolean onboardingComplete = MetroRuntimeProperty.ONBOARDING_COMPLETE.get().getBoolean();
        // Without completed onboarding the onboarding screen starts and this activity finishes, so
        // none of the model, receiver or Firebase setup in onCreateImpl runs.
        if (!onboardingComplete) {
            MetroOnboardingActivity.start(this);
            finish();
        } else {
            onCreateImpl(icicle);
        }
    }

    /**
     * Adapts the older ad listener type to RewardCallback. On reward it calls the listener's
     * onRewarded with null instead of passing the reward item along.
     */
    public void requestReward(RewardedVideoAdListenerAdapter itemCallback) {
        requestReward(new RewardCallback() {
            @Override
            public void onRewarded(RewardAdItem rewardItem) {
                itemCallback.onRewarded(null);
            }
        });

    }

    public void requestReward(RewardCallback rewardCallback) {
        // The shared manager shows the rewarded ad in this activity and reports the result through
        // the given callback.
        RewardAdManager.Companion.getInstance(this).requestReward(this, rewardCallback);
    }

    /**
     * Does the real creation work once onboarding is done. The order matters: the model and icon
     * cache come first, then the layout and home fragment, then listeners and receivers, and last
     * the ads and Firebase, which sets mAuth for onStart.
     */
    protected void onCreateImpl(Bundle icicle) {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        MetroLauncherState.setApplicationContext(this.getApplicationContext());
        MetroLauncherState app = MetroLauncherState.getInstance();
        // setLauncher registers callbacks with the shared state and returns the model that later
        // delivers bindAllApplications.
        mModel = app.setLauncher(this, callbacks);
        mIconCache = app.getIconCache();
        // From here on, binds are applied at once instead of being queued for onResume.
        mPaused = false;
        setContentView(R.layout.activity_home);

        // Unless restoring, the loader starts now. When mRestoring is set, onResume starts the
        // loader instead and clears the flag.
        if (!mRestoring) {
            if (mWorkspace != null) {
                mWorkspace.getRestorePage();
            }
            mModel.startLoader(-1001);
        }
        if (ApplicationUtils.hasLollipop()) {
            Window window = getWindow();
            Resources resources = this.getResources();

            // Transparent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The transparent status bar lets the home content and wallpaper show behind it; the
            // flag above is needed for this color to take effect.
            window.setStatusBarColor(resources.getColor(android.R.color.transparent));

            window.setNavigationBarColor(resources.getColor(R.color.black));
        }
        // The home fragment comes from the injection registry. commitAllowingStateLoss lets the
        // transaction commit even after state has been saved, at the cost of losing it if the
        // state is later restored.
        MetroHomeFragment frag = InjectionRegistry.get().getInstance(MetroHomeFragment.class);
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, frag);
        transaction.commitAllowingStateLoss();

        // Runs when TILE_MARKED changes. It walks the whole window view tree from the decor view
        // and tells every IMarkListener view that the marked tile changed.
        markListener = new IObjectChangeListener() {
            @Override
            public void onChange(ObjectChangeEvent event) {
                findButtons((ViewGroup) getWindow().getDecorView());
            }

            private void findButtons(ViewGroup decorView) {
                for (int i = 0; i < decorView.getChildCount(); i++) {
                    View child = decorView.getChildAt(i);
                    if (child instanceof IMarkListener) {
                        ((IMarkListener) child).markChanged();
                    }

                    // Both branches recurse, so every ViewGroup is searched, including those that
                    // are themselves IMarkListener views.
                    if (child instanceof MetroHomeView) {
                        findButtons((ViewGroup) child);
                    } else if (child instanceof ViewGroup) {
                        findButtons((ViewGroup) child);
                    }
                }
            }
        };
        MetroRuntimeProperty.TILE_MARKED.get().addListener(markListener);
        // Runs when COLOR_UPDATE changes and notifies each IColorChangeListener view in the
        // window.
        colorListener = new IObjectChangeListener() {
            @Override
            public void onChange(ObjectChangeEvent event) {
                findButtons((ViewGroup) getWindow().getDecorView());
            }

            private void findButtons(ViewGroup decorView) {
                for (int i = 0; i < decorView.getChildCount(); i++) {
                    View child = decorView.getChildAt(i);
                    if (child instanceof IColorChangeListener) {
                        ((IColorChangeListener) child).colorChanged();
                    } else if (child instanceof ViewGroup) {
                        findButtons((ViewGroup) child);
                    }
                }
            }
        };
        MetroRuntimeProperty.COLOR_UPDATE.get().addListener(colorListener);
        // Registers the receiver that opens the widget picker; onDestroy unregisters it.
        registerIntentReceivers();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(mModelUpdateReceiver, filter);

        hideKeyboard();

        // The rating prompt is tracked only for non-pro builds.
        if (!VersionUtils.isProVersion(this)) {
            AppRater.app_launched(this);
        }

        // Only TV devices go through the one-time wallpaper setup.
        if (ApplicationUtils.isTVDevice(this)) {
            setDefaultWallpaper();
        }
        AccountUtils.getActiveAccountName(this);
        final String firebaseName = MetroRuntimeProperty.FIREBASE_NAME.get().getString();
        final String firebaseURL = MetroRuntimeProperty.FIREBASE_URL.get().getString();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final FirebaseUser firebaseUser = user;
        // Builds the account header source. A signed-in Firebase user takes precedence; otherwise
        // the name and image URL saved by updateUI are used. If both are missing, accountAdapter
        // keeps its current value.
        if (firebaseUser != null) {

            accountAdapter = new FirebaseAccountAdapter() {
                @Override
                public String getDisplayName() {
                    return firebaseUser.getDisplayName();
                }

                @Override
                public String getProfileImageUrl() {
                    // A user without a profile photo gives a null image URL instead of a string.
                    Uri photoUrl = firebaseUser.getPhotoUrl();
                    return photoUrl != null ? photoUrl.toString() : null;
                }
            };
        } else if (!TextUtils.isEmpty(firebaseName)) {
            accountAdapter = new FirebaseAccountAdapter() {
                @Override
                public String getDisplayName() {
                    return firebaseName;
                }

                @Override
                public String getProfileImageUrl() {
                    return firebaseURL;
                }
            };

        }

        // Ads are initialized before Firebase, and initFirebase must run before onStart, which
        // adds the auth listener to mAuth.
        initAdvertisement();
        initFirebase();

    }

    private void initAdvertisement() {
        // Loads the interstitial, initializes the mobile ads SDK and preloads a rewarded ad, so a
        // later requestReward can show one without waiting for a load.
        InterstitialManager.load(this);
        MobileAds.initialize(this);
        RewardAdManager.Companion.getInstance(this).loadRewardedAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three kinds of results are handled: Google sign-in, the account picture pick and the
        // widget bind or create steps. Any other request code is passed only to the super
        // implementation.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A failed or cancelled sign-in calls updateUI with null, which leaves the stored
            // profile and adapter as they are.
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                updateUI(null);
            }
        } else if (requestCode == MetroLauncherLibApplication.SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
            // The picture picked from the account menu becomes the thumbnail the account header
            // shows.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 FileOutputStream out = new FileOutputStream(UserAccountView.getThumbnailFileName(this))) {
                // Any failure is caught and logged, including a stream that cannot be decoded. The
                // header refresh below runs either way, so it may show the old thumbnail.
                Bitmap picture = BitmapFactory.decodeStream(in);
                // Saved as PNG at quality 100. PNG is lossless, so the quality value does not
                // change the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Throwable e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            // Forwards to the current fragment through onPlusInfoLoaded so it reloads the account
            // header and picks up the new thumbnail.
            onPlusInfoLoaded(null);
        } else if (requestCode == MetroLauncherLibApplication.REQUEST_BIND_APPWIDGET
                || requestCode == MetroLauncherLibApplication.REQUEST_CREATE_APPWIDGET) {
            // The widget adapter owns the bind and configure flow and receives the raw result to
            // finish or cancel it.
            WidgetDrawerGridAdapter.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential; no access token is passed. Success
     * is not handled here: the sign-in fires the auth state listener, which calls updateUI.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Logger.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Logger.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(MetroHomeActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    protected void initFirebase() {
        // Remote settings: only a successful fetch overwrites the stored ones.
        startService(new Intent(this, FirebaseConfigSyncService.class));
        // The auth instance is needed by onStart and onStop to attach and detach mAuthListener.
        mAuth = FirebaseAuth.getInstance();

        // Called on each sign-in or sign-out. A null user reaches updateUI too, but only a
        // signed-in user changes anything there.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Logger.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Logger.d(TAG, "onAuthStateChanged:signed_out");
                }
                updateUI(user);
            }
        };
        try {
            // The web client ID comes from runtime properties and is required by requestIdToken;
            // without a usable ID the builder may throw, which the catch below logs.
            String webclientid = MetroRuntimeProperty.FIREBASE_WEB_ID.get().getString();

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(webclientid)
                    .requestEmail()
                    .build();

            GoogleApiClient.OnConnectionFailedListener googleApiConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    Logger.d(TAG, "onConnectionFailed:" + connectionResult);
                    Toast.makeText(MetroHomeActivity.this, "Google Play Services error.",
                            Toast.LENGTH_SHORT).show();
                }
            };
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } catch (Throwable ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Saves the user's name, photo URL and email in runtime properties so later onCreateImpl and
     * onResume calls can rebuild the account header without a live user. It then replaces
     * accountAdapter and tells the current fragment the name.
     */
    protected void updateUI(final FirebaseUser user) {
        if (user != null) {
            Uri photoUrl = user.getPhotoUrl();
            // A missing photo is stored as null.
            String imageURL = photoUrl != null ? photoUrl.toString() : null;
            String name = user.getDisplayName();
            String email = user.getEmail();

            MetroRuntimeProperty.FIREBASE_NAME.get().setString(name);
            MetroRuntimeProperty.FIREBASE_URL.get().setString(imageURL);
            MetroRuntimeProperty.FIREBASE_MAIL.get().setString(email);
            final String firebaseImageURL = imageURL;
            accountAdapter = new FirebaseAccountAdapter() {
                @Override
                public String getDisplayName() {
                    return name;
                }

                @Override
                public String getProfileImageUrl() {
                    return firebaseImageURL;
                }

                @Override
                public String getEmail() {
                    return super.getEmail();
                }
            };

            // Only fragments that implement the login callbacks are notified; others keep their
            // existing header.
            Fragment frag = getCurrentFragment();
            if (frag instanceof LoginAndAuthHelper.Callbacks) {
                LoginAndAuthHelper.Callbacks cb = (LoginAndAuthHelper.Callbacks) frag;
                cb.onPlusInfoLoaded(name);
            }
        }
    }

    protected void onBackStackChanged() {
        Logger.d(TAG, "onBackStackChanged");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown");
        // The key is handled only by the super implementation; the focus lookup just logs which
        // view had focus.
        boolean handled = super.onKeyDown(keyCode, event);
        View focus = this.getCurrentFocus();
        if (focus != null) {
            Logger.d(TAG, "Current focus: " + focus + "; handled:" + handled + "; id:" + focus.getId());
        } else {
            Logger.d(TAG, "Current focus: " + focus + "; handled:" + handled);
        }
        return handled;
    }

    @Override
    protected boolean needLicenseCheck() {
        // The result depends on the installer package. For one known store it depends on whether
        // this is the pro package; for a second it is false; for a null installer or any other
        // installer it is true.
        String package_name = getPackageName();
        final PackageManager pm = getPackageManager();
        //likely null means sideloaded
        String installer = pm.getInstallerPackageName(package_name);
        if (installer != null) {
            if (installer.equals("com.android.vending")) {
                return VersionUtils.isProPackage(this);
            } else if (installer.equals("com.amazon.venezia")) {
                return DeveloperUtils.isKindleFire() ? false : false;
            }
        }
        return true;
    }

    private void setDefaultWallpaper() {
        // The check runs once per process. With no current wallpaper the wallpaper is cleared;
        // with an existing one the bundled wallpaper bitmap replaces it.
        if (!mWallpaperChecked) {
            // From Marshmallow on the WallpaperManager calls are used, and the older Context
            // wallpaper methods otherwise; the same split applies when clearing and setting below.
            Drawable drawable = ApplicationUtils.hasMarshmallow() ? WallpaperManager.getInstance(this).peekDrawable() : peekWallpaper();
            if (drawable == null) {
                try {
                    if (ApplicationUtils.hasMarshmallow()) {
                        WallpaperManager.getInstance(this).clear();
                    } else {
                        clearWallpaper();
                    }
                } catch (Throwable ex) {
                    Log.e(TAG, "Failed to clear wallpaper " + ex);
                    CrashReporting.logException(ex);
                }
            } else {
                Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper);
                try {
                    if (ApplicationUtils.hasMarshmallow()) {
                        WallpaperManager.getInstance(this).setBitmap(background);
                    } else {
                        setWallpaper(background);
                    }
                } catch (IOException e) {
                    // A failed set is only logged; the flag is still set, so it is not retried
                    // either.
                    LogHelper.e(TAG, e.getMessage(), e);
                }
            }
            mWallpaperChecked = true;
        }
    }

    @Override
    public void startActivity(Intent intent) {

        super.startActivity(intent);
    }

    private void pickWallpaper() {//Choose an app that lets you select an image / photo
        // The chooser lets the user choose which app handles the set-wallpaper action.
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        startActivity(Intent.createChooser(intent, "Select Wallpaper"));
    }

    /**
     * The widget id is allocated before the picker opens and travels in the intent. The result
     * arrives with request code REQUEST_PICK_APPWIDGET.
     */
    private void pickWidget() {
        // The ID comes from the widget host that onStart starts listening on.
        int appWidgetId = this.appWidgetHost.allocateAppWidgetId();

        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        addEmptyData(pickIntent);
        startActivityForResult(pickIntent, MetroLauncherLibApplication.REQUEST_PICK_APPWIDGET);
    }

    /**
     * Attaches empty custom-info and custom-extras lists to the picker intent, so the picker adds
     * no custom entries beyond the installed providers.
     */
    public void addEmptyData(Intent pickIntent) {
        ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<AppWidgetProviderInfo>();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
        ArrayList<Bundle> customExtras = new ArrayList<Bundle>();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
    }

    @Override
    protected void onStart() {
        Logger.d(TAG, "onStart");
        super.onStart();
        // The widget host begins receiving widget updates while the activity is started; finish
        // stops it.
        if (appWidgetHost != null) {
            appWidgetHost.startListening();
        }
        // The listener added here is removed in onStop, so auth changes reach updateUI only while
        // the activity is started.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        Logger.d(TAG, "onStop");
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void finish() {
        // Besides finishing, this stops widget updates and clears the drawer search filter, so the
        // next launch starts with an unfiltered list.
        super.finish();
        if (appWidgetHost != null) {
            appWidgetHost.stopListening();
        }
        MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().setString("");
    }

    @Override
    protected int getWidgetHostID() {
        // Tells the base class which app-widget host ID to use for this screen.
        return MetroLauncherLibApplication.HOME_APPWIDGET_HOST_ID;
    }

    @Override
    protected void onResume() {
        // Order matters here: marks and account data are reset first, a pending reload discards
        // the queued binds, and then the remaining queued binds and the general resume callbacks
        // run.
        long startTime = System.currentTimeMillis();
        Logger.d(TAG, "onResume");
        super.onResume();
        // Every resume clears the marked tile. It is written to both the runtime property and the
        // observable property, and -1 means no tile is marked.
        MetroRuntimeProperty.TILE_MARKED.get().setInt(-1);
        MetroProperties.TILE_MARKED.postValue(-1);
        // Registering a null receiver for the sticky battery action returns the last battery
        // broadcast without registering anything, so the watch gets the current level at once.
        final Intent batteryChanged = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        WinWatch.checkBatteryLevel(batteryChanged);

        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);

        String firebaseName = MetroRuntimeProperty.FIREBASE_NAME.get().getString();
        final String firebaseURL = MetroRuntimeProperty.FIREBASE_URL.get().getString();

        // Rebuilds the account header from the stored Firebase name and URL. An empty name leaves
        // the current adapter in place.
        if (!TextUtils.isEmpty(firebaseName)) {
            final String name = firebaseName;
            accountAdapter = new FirebaseAccountAdapter() {
                @Override
                public String getDisplayName() {
                    return name;
                }

                @Override
                public String getProfileImageUrl() {
                    return firebaseURL;
                }
            };

        }

        CharmBarOverlayService.checkOverlayService(this);
        mPaused = false;
        // A full reload makes the queued binds stale, so they are dropped before the loader
        // restarts. For example, a deferred app list would otherwise be bound and then overwritten
        // by the new load.
        if (mRestoring || mOnResumeNeedsLoad) {
            mBindOnResumeCallbacks.clear();
            mModel.startLoader(-1001);
            mRestoring = false;
            mOnResumeNeedsLoad = false;
        }

        // Process any items that were added while Launcher was away.
        if (mBindOnResumeCallbacks.size() > 0) {
            long t = System.currentTimeMillis();
            for (int i = 0; i < mBindOnResumeCallbacks.size(); i++) {
                Runnable r = (Runnable) mBindOnResumeCallbacks.get(i);
                r.run();
            }
            mBindOnResumeCallbacks.clear();
            Logger.d(TAG, "Time spent processing callbacks in onResume: " + (System.currentTimeMillis() - t));
        }
        // These run after the bind queue, so they see the freshly bound app list.
        if (mOnResumeCallbacks.size() > 0) {
            for (int i = 0; i < mOnResumeCallbacks.size(); i++) {
                Runnable r = (Runnable) mOnResumeCallbacks.get(i);
                r.run();
            }
            mOnResumeCallbacks.clear();
        }
        long finishTime = System.currentTimeMillis();
        Logger.d(TAG, "Time spent in onResume: " + (finishTime - startTime));
        // Extra launcher callbacks are told about the resume last, after all queued work has run.
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, bindAllApplications defers through waitUntilResume instead of touching the
        // UI.
        mPaused = true;
        getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.d(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    private void registerIntentReceivers() {
        // A broadcast with this action opens the widget picker through PickWidgetReceiver.
        IntentFilter filter = new IntentFilter("com.example.win8.home.widget");
        pickWidgetReceiver = new PickWidgetReceiver();
        registerReceiver(pickWidgetReceiver, filter);
    }

    private void complainMustHaveGoogleAccount() {
        Logger.d(TAG, "Complaining about missing Google account.");
    }

    /**
     * Returns null without the account permission or when the device has no accounts. Otherwise
     * the stored account name wins, and the first device account is used only when the stored name
     * is empty.
     */
    private String getDefaultAccount() {
        if (!ApplicationUtils.hasAccountPermission(this)) {
            return null;
        }
        Logger.d(TAG, "Choosing default account (first account on device)");
        Account[] availableAccounts = AccountUtils.getAvailableAccounts(this);
        if (availableAccounts == null || availableAccounts.length == 0) {
            Log.w(TAG, "No Google accounts on device; not setting default account.");
            return null;
        }
        String active_acount_name = MetroRuntimeProperty.ACCOUNT_NAME.get().getString();
        if (TextUtils.isEmpty(active_acount_name)) {
            active_acount_name = availableAccounts[0].name;
        }
        Logger.d(TAG, "Default account is: " + active_acount_name);

        return active_acount_name;
    }

    @Override
    public void onBackPressed() {
        // With no mode the activity just finishes with RESULT_OK.
        if (currentMode == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        // The visible fragment gets the back press first, then the mode decides what the activity
        // does.
        Fragment frag = getCurrentFragment();
        if (frag instanceof OnBackPressedListener) {
            ((OnBackPressedListener) frag).onBackPressed();
        }
        switch (currentMode) {
            // Back from the drawer returns to the home screen. On the home screen back is
            // consumed, so the launcher stays. Any other mode falls back to the default back
            // behaviour.
            case APPDRAWER:
                switchMode(MetroHomeMode.HOMESCREEN);
                break;
            case HOMESCREEN:
                break;
            default:
                super.onBackPressed();
                break;
        }
        // Every back press also clears the marked tile and ends any drag state.
        MetroRuntimeProperty.TILE_MARKED.get().setInt(-1);
        MetroProperties.TILE_MARKED.postValue(-1);
        MetroProperties.DRAG_ACTIVE.postValue(false);

    }

    @Override
    protected void onDestroy() {
        // Removes the property listeners added in onCreateImpl so they stop walking this
        // activity's views after it is destroyed.
        if (markListener != null) {
            MetroRuntimeProperty.TILE_MARKED.get().getEventListeners().remove(markListener);
        }
        if (colorListener != null) {
            MetroRuntimeProperty.COLOR_UPDATE.get().getEventListeners().remove(colorListener);
        }
        if (pickWidgetReceiver != null) {
            unregisterReceiver(pickWidgetReceiver);
        }
        // A failed unregister is logged, so the rest of the teardown still runs.
        try {
            unregisterReceiver(mModelUpdateReceiver);
        } catch (Throwable ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Goes through the same switch as switchMode, with the search flag set.
     */
    public void switchSearchMode(MetroHomeMode searchMode) {
        switchMode(searchMode, true);
    }

    public void switchMode(MetroHomeMode mode) {
        switchMode(mode, false);
    }

    /**
     * Synchronized, so two switches cannot interleave their transactions and the mode update.
     * Asking for the current mode changes no fragment, but the license check still runs.
     */
    public synchronized void switchMode(MetroHomeMode mode, boolean enterSearchMode) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mode != currentMode) {

            // Cleanup is for the mode being left, before the new fragment goes in.
            preProcessModeSwitch(currentMode);
            switch (mode) {
                case APPDRAWER:
                    Fragment frag = InjectionRegistry.get().getInstance(MetroDrawerFragment.class);
                    // The drawer is added to the back stack, so system back can pop it and bring
                    // the home fragment back.
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top)
                            .replace(R.id.content_frame, frag).addToBackStack(null).commitAllowingStateLoss();
                    AnalyticsManager.initializeAnalyticsTracker(this.getApplicationContext());
                    AnalyticsManager.sendScreenView("Apps");
                    break;
                case HOMESCREEN:
                    int enterImTransition = R.anim.slide_in_top;
                    int enterOutTransition = R.anim.slide_out_bottom;

                    frag = InjectionRegistry.get().getInstance(MetroHomeFragment.class);
                    // Home replaces the content frame without a back stack entry, so back cannot
                    // leave the home screen this way.
                    fragmentManager.beginTransaction().setCustomAnimations(enterImTransition, enterOutTransition).replace(R.id.content_frame, frag)
                            .commitAllowingStateLoss();
                    AnalyticsManager.initializeAnalyticsTracker(this.getApplicationContext());
                    AnalyticsManager.sendScreenView("Home");
                    break;
                // Other modes change no fragment, but currentMode below is still updated to them.
                default:
                    break;
            }

            currentMode = mode;
        }
        checkLicense();
    }

    private void preProcessModeSwitch(MetroHomeMode currentMode) {
        // Leaving the drawer clears its search filter, so reopening it shows all apps.
        switch (currentMode) {
            case APPDRAWER:
                MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().setString("");
                break;
        }
    }

    public MetroHomeMode getCurrentMode() {
        return currentMode;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent while the drawer is open returns to the home screen; in any other mode it
        // changes nothing.
        switch (currentMode) {
            case APPDRAWER:
                switchMode(MetroHomeMode.HOMESCREEN);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPlusInfoLoaded(String accountName) {
        Logger.d(TAG, "onPlusInfoLoaded");
        // Account events are only relayed to the visible fragment when it implements the login
        // callbacks.
        Fragment frag = getCurrentFragment();
        if (frag instanceof LoginAndAuthHelper.Callbacks) {
            LoginAndAuthHelper.Callbacks cb = (LoginAndAuthHelper.Callbacks) frag;
            cb.onPlusInfoLoaded(accountName);
        }
    }

    @Override
    public void onAuthSuccess(String accountName, boolean newlySignedIn) {
        Logger.d(TAG, "onAuthSuccess");
        Fragment frag = getCurrentFragment();
        if (frag instanceof LoginAndAuthHelper.Callbacks) {
            LoginAndAuthHelper.Callbacks cb = (LoginAndAuthHelper.Callbacks) frag;
            cb.onAuthSuccess(accountName, newlySignedIn);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onAuthFailure(String accountName) {
        Logger.d(TAG, "Auth failed for account " + accountName);
        // On auth failure the account-dependent data refresh hook is called, which here only logs.
        refreshAccountDependantData();
    }

    protected void refreshAccountDependantData() {
        Logger.d(TAG, "Refreshing data");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Trim levels rise with memory pressure. From UI_HIDDEN upwards, SQLite is asked to
        // release the memory it can free, and the level is passed on to the launcher callbacks
        // either way.
        if (level >= TRIM_MEMORY_UI_HIDDEN) { // higher is more aggressive
            SQLiteDatabase.releaseMemory();
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onTrimMemory(level);
        }
    }

    /**
     * The visible fragment is whatever currently occupies the content frame, home or drawer.
     */
    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Override
    public ImageFetcher getImageFetcher() {
        // Only the home fragment provides an image fetcher; with the drawer shown this returns
        // null.
        Fragment weatherFragment = getCurrentFragment();
        if (weatherFragment instanceof MetroHomeFragment) {
            MetroHomeFragment homeFragment = (MetroHomeFragment) weatherFragment;
            return homeFragment.getImageFetcher();
        }
        return null;
    }

    protected class PickWidgetReceiver extends BroadcastReceiver {
        private final String TAG = LogHelper.makeLogTag(PickWidgetReceiver.class);

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive");
            pickWidget();
        }
    }

    protected class ModelUpdateReceiver extends BroadcastReceiver {
        private final String TAG = LogHelper.makeLogTag(ModelUpdateReceiver.class);

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive");
            // Any package change reloads the whole model, which delivers a new app list through
            // the callbacks.
            mModel.forceReload();
        }
    }

    // Load and bind icons and text labels
    public void bindAllApplications(final ArrayList<AppInfo> apps) {
        // When paused, only the newest list is kept and the replay runnable is queued once. For
        // example, two binds while paused leave one queued runnable, and onResume binds the second
        // list.
        if (waitUntilResume(mBindAllApplicationsRunnable, true)) {
            mTmpAppsList = apps;
            return;
        }
        // Stored for getApplications before the drawer is notified, so the drawer reads the new
        // list when it reloads.
        mApplications = apps;
        // The drawer lists these apps; it reloads them when it hears its update broadcast.
        sendBroadcast(new Intent("com.example.win8.drawer.update"));
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.bindAllApplications(apps);
        }
    }

    public ArrayList<AppInfo> getApplications() {
        return mApplications;
    }

    /**
     * Returns true if the runnable was queued for onResume. With deletePreviousRunnables, every
     * earlier copy of the same runnable is removed first, so it runs once per resume.
     */
    private boolean waitUntilResume(Runnable run, boolean deletePreviousRunnables) {
        if (mPaused) {
            Logger.d(TAG, "Deferring update until onResume");
            if (deletePreviousRunnables) {
                // remove uses equals, so this loop drops every queued copy of this runnable until
                // none remain.
                while (mBindOnResumeCallbacks.remove(run)) {
                }
            }
            mBindOnResumeCallbacks.add(run);
            return true;
        } else {
            return false;
        }
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    private Runnable mBindAllApplicationsRunnable = new Runnable() {
        // Replays the deferred list. The activity is resumed by then, so the call binds directly,
        // and the temporary list is cleared afterwards.
        public void run() {
            bindAllApplications(mTmpAppsList);
            mTmpAppsList = null;
        }
    };

    // Runnables to run when onResume is called
    private ArrayList<Runnable> mBindOnResumeCallbacks = new ArrayList<Runnable>();

    // Runnables to post after onResume is called.
    private ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<Runnable>();

}
