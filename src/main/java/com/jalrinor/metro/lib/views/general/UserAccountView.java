/*
 * A home-screen account tile that shows the user's name and picture, with a popup menu for login,
 * wallpaper, user picture and settings. Construction gets system services, inflates the layout,
 * wires click handlers, ties visibility to HOME_SHOWACCOUNT through a RuntimeVisibilityAdapter and
 * fills the tile once with updateAccount. Inside a MetroActivity the name and image URL come from
 * its account adapter. Elsewhere the name comes from the device's Google or Amazon account mail,
 * and the picture falls back to a thumbnail file on external storage or a default icon. Most menu
 * choices are reported to analytics under a short title.
 */
package com.jalrinor.metro.lib.views.general;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.AmazonUtils;
import com.jalrinor.basic.utils.FileUtils;
import com.jalrinor.basic.utils.GoogleUtils;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.material.account.IAccountAdapter;
import com.jalrinor.gui.utils.CrashReporting;
import com.jalrinor.metro.lib.MetroActivity;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.MetroOnboardingActivity;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.prefs.SettingsActivity;
import com.jalrinor.metro.lib.utils.MyAdmin;
import com.jalrinor.win8.lib.R;

import java.io.File;

public class UserAccountView extends RelativeLayout {
    private static final String TAG = Logger.makeLogTag(UserAccountView.class);

    private TextView userName;
    private ImageView imageView;

    private View view;
    private ComponentName compName;
    private ActivityManager activityManager;
    private DevicePolicyManager deviceManger;

    public UserAccountView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Re-applies HOME_SHOWACCOUNT whenever this view or an ancestor changes visibility. If
        // setVisibility changes the value it triggers this callback again, which then sets the
        // same value and stops.
        super.onVisibilityChanged(changedView, visibility);
        if (MetroRuntimeProperty.HOME_SHOWACCOUNT.get().getBoolean()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public UserAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // In the layout editor no services, inflation or property reads happen.
        if (isInEditMode())
            return;
        final Context context = getContext();
        deviceManger = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        compName = new ComponentName(context, MyAdmin.class);
        setFocusable(true);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // Inflating with this as root attaches the layout here and returns this view, so the
            // lookups below search its children.
            view = inflater.inflate(R.layout.view_useraccount, this);
            userName = (TextView) view.findViewById(R.id.view_useraccount_name);
            Typeface nameFont = Typeface.createFromAsset(context.getAssets(), "fonts/segoeuil.ttf");
            View content = view.findViewById(R.id.useraccount_content);
            // Clickable and focusable so taps and focus navigation reach the listener that opens
            // the popup anchored to the content.
            content.setClickable(true);
            content.setFocusable(true);
            content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupMenu(v);
                }
            });

            userName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity activity = (Activity) getContext();
                    // The first tap opens the login screen and swaps in a listener that does the
                    // same, so every later tap behaves alike.
                    MetroOnboardingActivity.start(activity, MetroOnboardingActivity.FRAGMENT_LOGIN);
                    userName.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MetroOnboardingActivity.start((Activity) getContext(), MetroOnboardingActivity.FRAGMENT_LOGIN);
                        }
                    });
                }
            });

            imageView = (ImageView) view.findViewById(R.id.view_useraccount_icon);
        }
        // Not stored; its constructor registers a listener on the property, so later changes to
        // HOME_SHOWACCOUNT show or hide this view.
        new RuntimeVisibilityAdapter(MetroRuntimeProperty.HOME_SHOWACCOUNT, this);
        // Public, so it can be re-run to refresh the name and picture after construction.
        updateAccount();
    }

    public void updateAccount() {
        final Context context = getContext();

        String mail = null;
        // A MetroActivity supplies the name through its account adapter; elsewhere the Google
        // account mail is tried first, and the Amazon one only if that is empty.
        if (context instanceof MetroActivity) {
            IAccountAdapter adapter = ((MetroActivity) context).getAccountAdapter();
            mail = adapter.getDisplayName();
            if (TextUtils.isEmpty(mail)) {
                mail = adapter.getDisplayName();
            }
        } else {
            mail = GoogleUtils.retrieveGoogleAccountMail(context);
            if (TextUtils.isEmpty(mail)) {
                mail = AmazonUtils.retrieveAmazonAccountMail(context);
            }
        }
        String mailUrl = null;
        if (context instanceof MetroActivity) {
            IAccountAdapter adapter = ((MetroActivity) context).getAccountAdapter();
            mailUrl = adapter.getProfileImageUrl();
        }

        // Only a non-empty name replaces the layout text. Spaces become line breaks, so a
        // three-word name makes three lines, cut to two with an ellipsis.
        if (!TextUtils.isEmpty(mail)) {
            // Applied before the colour, because a text appearance resets the text colour.
            userName.setTextAppearance(context, android.R.style.TextAppearance_Small);
            userName.setText(mail.replace(' ', '\n'));

            ColorStateList colors = getResources().getColorStateList(R.color.metro_text_color);
            userName.setTextColor(colors);
            userName.setMaxLines(2);
            userName.setEllipsize(TruncateAt.END);
        }

        // A profile image URL is looked up only inside a MetroActivity; Glide shows the default
        // user drawable while it loads.
        if (mailUrl != null) {
            Glide.with(getContext()).load(mailUrl).placeholder(R.drawable.user).into(imageView);
        } else {
            String thumbnail = getThumbnailFileName(context);
            // Without a URL, a thumbnail at the external-storage path is decoded, and a background
            // of 0 makes it transparent instead of the colour fill used with the default icon.
            if (FileUtils.fileExists(thumbnail)) {
                final File thumb = FileUtils.readFile(thumbnail);
                Bitmap myBitmap = BitmapFactory.decodeFile(thumb.getAbsolutePath());
                imageView.setImageBitmap(myBitmap);
                imageView.setBackgroundColor(0);
            } else {
                Logger.d(TAG, "No user picture available");
                imageView.setImageResource(R.drawable.user);
                imageView.setBackgroundColor(MetroRuntimeProperty.SYSTEM_COLOR.get().getInt());
            }
        }
    }

    private void showPopupMenu(final View view) {

        PopupMenu popup = new PopupMenu(getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.account_popupmenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Each branch sets a title for the analytics event. Login and unknown items leave
                // it null, and the wallpaper picker returns early, so it sends no event.
                String title = null;
                final Context context = getContext();
                final int itemId = item.getItemId();
                if (itemId == R.id.menu_account_popup_select) {
                    MetroOnboardingActivity.start((Activity) getContext(), MetroOnboardingActivity.FRAGMENT_LOGIN);
                } else if (itemId == R.id.menu_account_wallpaper) {
                    try {
                        // Any Throwable from starting the chooser is logged and shown as a toast
                        // instead of crashing the launcher.
                        final Intent wallpaperPickerIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
                        context.startActivity(Intent.createChooser(wallpaperPickerIntent, context.getString(R.string.account_popup_wallpaper_select)));
                    } catch (Throwable e) {
                        CrashReporting.logException(e);
                        Toast.makeText(context, context.getString(R.string.error_pick_wallpaper), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (itemId == R.id.menu_account_wallpaper_restore) {
                    title = "Restore Wallpaper";
                    // Decodes the bundled wallpaper and applies it; a failure is only logged, with
                    // no toast.
                    final Bitmap defaultWallpaperBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper);
                    try {
                        WallpaperManager wpm = WallpaperManager.getInstance(context);
                        wpm.setBitmap(defaultWallpaperBitmap);
                    } catch (Throwable e) {
                        CrashReporting.logException(e);
                        LogHelper.e(TAG, e.getMessage(), e);
                    }
                } else if (itemId == R.id.menu_account_popup_userpicture) {
                    final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    title = "Picture";
                    // startActivityForResult needs an Activity, so with any other context nothing
                    // is launched; the result returns to the activity under SELECT_PICTURE.
                    if (context instanceof Activity)
                        try {
                            ((Activity) context).startActivityForResult(photoPickerIntent, MetroLauncherLibApplication.SELECT_PICTURE);
                        } catch (Throwable e) {
                            CrashReporting.logException(e);
                            Toast.makeText(context, context.getString(R.string.error_pick_photo), Toast.LENGTH_SHORT).show();
                        }
                } else if (itemId == R.id.menu_account_settings) {
                    title = "Settings";
                    final Intent intent = new Intent(context, SettingsActivity.class);
                    // NEW_TASK lets the settings screen start even when the context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Unhandled items just toast their own title.
                    Toast.makeText(context, item.toString(), Toast.LENGTH_LONG).show();
                }

                // Initialized right before every event sent from the menu, using the application
                // context.
                AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
                AnalyticsManager.sendEvent("Home", "Account", title, 0L);

                return true;
            }
        });
        popup.show();
    }

    public static String getThumbnailFileName(final Context context) {
        // Builds <external storage>/<app name>/thumbnail.png. The folder is created first so a
        // later write has a directory; the mkdirs result is not checked and the path is returned
        // anyway.
        final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
        File dir = new File(filePath);
        dir.mkdirs();
        return filePath + "/thumbnail.png";
    }
}
