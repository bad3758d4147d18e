/*
 * Shows a short full-screen preview with an icon, a label and a random background color, then
 * launches the chosen target after PREVIEW_DELAY milliseconds. Each static show method calls
 * resetData, which stores the calling context and clears every stored target, then stores its one
 * target and starts this activity with the label as an extra. onCreate reads the stored target for
 * the icon, and performStart, run from a delayed Handler post, launches it with the stored context
 * and finishes. The stopped flag, set in finish and onDestroy, keeps the delayed launch from
 * running once the activity is closing.
 */
package com.jalrinor.metro.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.ad.AdCloseCallback;
import com.jalrinor.metro.lib.image.ResolveInfoImageProcess;
import com.jalrinor.metro.lib.launcher.AppInfo;
import com.jalrinor.metro.lib.tile.bean.ContactBean;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro.lib.utils.IntentUtils;
import com.jalrinor.win8.lib.R;

import java.util.List;

public class PreviewActivity extends MetroActivity {

  /**
   * Milliseconds between onCreate and the launch of the target.
   */
  public final static int            PREVIEW_DELAY      = 1000;
  private final static String        TAG                = LogHelper.makeLogTag(PreviewActivity.class);
  public static String               IMAGE_RESSOURCE    = "image";
  public static String               TEXT               = "text";

  /**
   * These fields are static so the target set by show reaches the new activity instance; after a
   * show call at most one of the targets is non-null.
   */
  private static Context             lastContext;
  private static BasicApplicationTiles lastTile;
  private static ApplicationInfo     lastApp;
  private static ContactBean         lastContact;
  private static ResolveInfo         lastResolveInfo;
  private static AppInfo             lastAppInfo;

  /**
   * Set by finish and onDestroy and checked by the delayed runnable.
   */
  private boolean                    stopped            = false;
  private AdCloseCallback            callback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window feature and flags are set before super.onCreate and setContentView, because
    // requestWindowFeature must come before content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);

    AnalyticsManager.initializeAnalyticsTracker(getApplicationContext());
    AnalyticsManager.sendScreenView("Preview");

    setContentView(R.layout.activity_preview);

    // set some animations
    overridePendingTransition(R.anim.grow_from_bottom, R.anim.scale_from_center);

    // randomize bg color
    View content = findViewById(R.id.activity_preview_content_container);
    List<Integer> colors = ((MetroLauncherLibApplication) getApplication()).getColors();
    // The index is truncated from Math.random() * size. With 5 colors it falls in 0..4, and
    // with 1 color it is always 0.
    int bgColor = colors.get((int) (Math.random() * colors.size()));
    content.setBackgroundColor(bgColor);

    // set the bundle
    Bundle extras = getIntent().getExtras();

    // get the preview image
    ImageView imageView = (ImageView) findViewById(R.id.activity_preview_image);
    // Icon priority: the lastApp icon, then a bitmap built from lastResolveInfo, then the
    // lastAppInfo bitmap, otherwise the IMAGE_RESSOURCE extra, which is the path tiles and
    // contacts take.
    if (lastApp != null) {
      imageView.setImageDrawable(lastApp.retrieveIcon(this));
    } else if (lastResolveInfo != null) {
      Resources res = getResources();
      ResolveInfoImageProcess processor = new ResolveInfoImageProcess(this);
      Bitmap icon = processor.processBitmap(lastResolveInfo);
      imageView.setImageDrawable(new BitmapDrawable(res, icon));
    } else if (lastAppInfo != null) {
      imageView.setImageBitmap(lastAppInfo.iconBitmap);
    } else {
      // A missing extra gives getInt its default of 0.
      imageView.setImageResource(extras.getInt(IMAGE_RESSOURCE));
    }

    // set the text
    TextView textView = (TextView) findViewById(R.id.activity_preview_name);
    textView.setText(extras.getString(TEXT));

    // start the target once the preview delay has passed, unless stopped
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        // If the activity was finished or destroyed during the delay, nothing is launched.
        if (!stopped) {
          performStart();
        }
      }
    }, PREVIEW_DELAY);
  }

  /**
   * Start preview.
   */
  private void performStart() {
    try {
      // Launches with the context given to show, not with this preview activity.
      Context context = PreviewActivity.lastContext;

      // Launch order differs from the icon order, with tile and resolve info first and lastApp
      // fourth, but resetData leaves only one target set.
      if (lastTile != null) {
        lastTile.performClick(context);
      } else if (lastResolveInfo != null) {
        IntentUtils.startIntentLauncher(context, lastResolveInfo);
      } else if (lastAppInfo != null) {
        IntentUtils.startIntentLauncher(context, lastAppInfo);
      } else if (lastApp != null) {
        Intent intent = lastApp.getIntent();
        IntentUtils.startIntentLauncher(context, intent);
      } else if (lastContact != null) {
        lastContact.performClick(context);
      }
      // The preview closes only after the launch call returns without throwing.
      finish();
    } catch (Throwable e) {
      // On any failure the user sees a toast and the error is logged, and the activity stays open.
      Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
      LogHelper.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.d(TAG, "onResume");

    // Every resume, including the first, reports the ad as closed when a callback is set.
    if (callback != null) {
      callback.onAdClosed();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    if (callback != null) {
      callback.onAdClosed();
    }
  }

  @Override
  protected void onDestroy() {
    // Keeps the pending delayed launch from firing after destruction.
    stopped = true;
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void finish() {
    // Set before super.finish, so a back press during the delay also cancels the launch.
    stopped = true;
    super.finish();
    // Replaces the default exit animation with a fade.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result from a started activity closes the preview.
    finish();
  }

  protected static void resetData(Context context) {
    // Clearing every target keeps an earlier show call's target from being launched for this one.
    PreviewActivity.lastContext = context;

    PreviewActivity.lastTile = null;
    PreviewActivity.lastContact = null;
    PreviewActivity.lastApp = null;
    PreviewActivity.lastResolveInfo = null;
    PreviewActivity.lastAppInfo = null;
  }

  public static void show(Context context, BasicApplicationTiles tile) {
    PreviewActivity.resetData(context);
    PreviewActivity.lastTile = tile;

    // With a null tile the data is still reset but no preview starts.
    if (tile != null) {
      Intent previewIntent = new Intent(context, PreviewActivity.class);
      previewIntent.putExtra(PreviewActivity.IMAGE_RESSOURCE, tile.getSymbolImage());
      previewIntent.putExtra(PreviewActivity.TEXT, tile.getDescription(context));
      context.startActivity(previewIntent);
    }
  }

  @SuppressWarnings("static-access")
  public static void show(Context context, ContactBean mContact) {
    PreviewActivity.resetData(context);
    PreviewActivity.lastContact = mContact;

    if (mContact != null) {
      Intent previewIntent = new Intent(context, PreviewActivity.class);
      // Contacts always show the fixed user drawable.
      previewIntent.putExtra(PreviewActivity.IMAGE_RESSOURCE, R.drawable.user);
      previewIntent.putExtra(PreviewActivity.TEXT, mContact.getName());
      context.startActivity(previewIntent);
    }
  }

  public static void show(Context context, ResolveInfo mResolveInfo) {
    PreviewActivity.resetData(context);
    PreviewActivity.lastResolveInfo = mResolveInfo;

    // No image extra is put here, because onCreate builds the icon from lastResolveInfo.
    if (mResolveInfo != null) {
      Intent previewIntent = new Intent(context, PreviewActivity.class);
      PackageManager packageManager = context.getPackageManager();
      CharSequence labelRes = mResolveInfo.activityInfo.loadLabel(packageManager);
      previewIntent.putExtra(PreviewActivity.TEXT, TextUtils.toEmptyNullable(labelRes));
      context.startActivity(previewIntent);
    }
  }

  public static void show(Context context, ApplicationInfo mApp) {
    PreviewActivity.resetData(context);
    PreviewActivity.lastApp = mApp;

    Intent previewIntent = new Intent(context, PreviewActivity.class);
    previewIntent.putExtra(PreviewActivity.TEXT, TextUtils.toEmptyNullable(mApp.getTitle()));
    context.startActivity(previewIntent);
  }

  public static void show(Context context, AppInfo mApp) {
    PreviewActivity.resetData(context);
    PreviewActivity.lastAppInfo = mApp;

    if (mApp != null) {
      Intent previewIntent = new Intent(context, PreviewActivity.class);
      context.getPackageManager();
      previewIntent.putExtra(PreviewActivity.TEXT, TextUtils.toEmptyNullable(mApp.title));
      context.startActivity(previewIntent);
    }
  }
}
