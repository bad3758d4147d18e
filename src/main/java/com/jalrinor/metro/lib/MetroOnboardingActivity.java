/*
 * Hosts the onboarding flow in a single content frame, opening on the welcome, login or overlay
 * fragment chosen by an int extra. Callers launch it through either start method, which takes the
 * activity class from InjectionRegistry and requests a result under REQUEST_CODE. Every fragment
 * change ends in the three-argument showFragment, which hides the keyboard, replaces the frame
 * content and then either resets or extends the back stack.
 */
package com.jalrinor.metro.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.ActivityUtils;
import com.jalrinor.metro.lib.logic.WorkflowActivity;
import com.jalrinor.metro.lib.views.fragments.OnboardingLoginFragment;
import com.jalrinor.metro.lib.views.fragments.OnboardingOverlayFragment;
import com.jalrinor.metro.lib.views.fragments.OnboardingWelcomeFragment;
import com.jalrinor.win8.lib.R;

/**
 * MetroOnboardingActivity.
 * 
 */
public class MetroOnboardingActivity extends WorkflowActivity {

  /**
   * Logger - TAG.
   */
  private static final String TAG = Logger.makeLogTag(MetroOnboardingActivity.class);

  /**
   * Request code the caller receives in onActivityResult when this activity returns.
   */
  public final static int REQUEST_CODE = 56;

  /**
   * Intent extra holding FRAGMENT_LOGIN or FRAGMENT_OVERLAY; a missing or other value shows the
   * welcome fragment.
   */
  public final static String EXTRA_FRAGMENT = "extra_fragment";

  public final static int FRAGMENT_LOGIN = 2;

  public final static int FRAGMENT_OVERLAY = 3;

  /**
   * Start onboarding activity.
   * 
   * @param activity calling activity.
   */
  public static void start(Activity activity) {
    // The target class is looked up in InjectionRegistry instead of being fixed to this class.
    Intent intent = new Intent(activity, InjectionRegistry.get().getRegisteredClass(MetroOnboardingActivity.class));
    activity.startActivityForResult(intent, REQUEST_CODE);
    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  public static void start(Activity activity, int fragment) {
    Intent intent = new Intent(activity, InjectionRegistry.get().getRegisteredClass(MetroOnboardingActivity.class));
    intent.putExtra(EXTRA_FRAGMENT, fragment);
    activity.startActivityForResult(intent, REQUEST_CODE);
    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  /**
   * (non-Javadoc).
   * 
   * @see com.jalrinor.metro.lib.logic.WorkflowActivity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_onboarding);

    mToolbarInitialized = true;

    Intent extras = getIntent();
    if (extras != null) {
      // The default of 0 matches neither constant, so it falls to the default branch; for example
      // 2 selects login and 3 selects overlay.
      int fragment = extras.getIntExtra(EXTRA_FRAGMENT, 0);
      switch (fragment) {
        default:
          showFragment(new OnboardingWelcomeFragment());
          break;
        case FRAGMENT_LOGIN:
          showFragment(new OnboardingLoginFragment());
          break;
        case FRAGMENT_OVERLAY:
          showFragment(new OnboardingOverlayFragment());
          break;
      }
    } else {
      showFragment(new OnboardingWelcomeFragment());
    }
  }

  /**
   * showFragment.
   * 
   * @param fragment fragment
   * @param backstack true/false
   */
  @Override
  public void showFragment(Fragment fragment, boolean backstack) {
    // The two-argument form never skips the last back-stack entry.
    showFragment(fragment, backstack, false);
  }

  /**
   * showFragment.
   * 
   * @param fragment fragment
   */
  @Override
  public void showFragment(Fragment fragment) {
    // The single-argument form passes backstack false, so earlier history is cleared.
    showFragment(fragment, false);
  }

  /**
   * showFragment.
   * 
   * @param fragment fragment
   * @param backstack true/false
   * @param skipLast true/false
   */
  public void showFragment(Fragment fragment, boolean backstack, boolean skipLast) {
    Logger.d(TAG, "showFragment:" + String.valueOf(fragment.getClass()));
    ActivityUtils.hideKeyboard(this);

    FragmentManager fragmentManager = getSupportFragmentManager();

    FragmentTransaction transaction = fragmentManager.beginTransaction();

    transaction.replace(com.jalrinor.gui.material.R.id.content_frame, fragment);
    if (backstack) {
      transaction.addToBackStack(null);

      // skipLast pops the current top entry, for example index 2 when three entries exist, so the
      // new fragment takes the place of the last screen in history instead of stacking on it; it
      // expects at least one entry to exist.
      if (skipLast) {
        int stackId = fragmentManager.getBackStackEntryCount() - 1;
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(stackId);
        fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
      }

    } else {
      // clear backstack
      fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      // The cleared stack still gets this transaction as its only entry, so each non-backstack
      // call leaves exactly one entry.
      transaction.addToBackStack(null);
    }
    // Commit the transaction
    transaction.commitAllowingStateLoss();
  }
}
