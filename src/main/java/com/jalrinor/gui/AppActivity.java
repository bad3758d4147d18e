/*
 * Base activity that swaps fragments into the content_frame container and forwards permission
 * results to the fragment shown there. showFragment builds one transaction from a
 * FragmentTransition: back-stack handling, optional custom animations, then a replace in
 * content_frame, committed even after the state has been saved. getCurrentFragment reads the same
 * container.
 */
package com.jalrinor.gui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalrinor.basic.utils.Logger;

public class AppActivity extends AppCompatActivity {

    private static final String TAG = Logger.makeLogTag(AppActivity.class);

    public void showFragment(Fragment fragment) {
        // A default transition has addToStack false and no name or animation, so this form clears
        // the whole back stack before showing the fragment.
        showFragment(fragment, new FragmentTransition());
    }

    public void showFragment(Fragment fragment, FragmentTransition transition) {

        if (fragment == null) {
            Logger.debug(TAG, "Show fragment: null");
        }

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        //Pop up the old stack if we do not want to add it to it.
        if (transition.isAddToStack()) {
            fragmentTransaction.addToBackStack(null);
            // With replace set, the current top back-stack entry is popped, so the new fragment
            // takes its place in the history instead of stacking above it.
            if (transition.isReplace()) {
                fragmentManager.popBackStack();
            }

        } else {
            // Without addToStack every back-stack entry is popped, and the new transaction is
            // still recorded under transition.name as the only entry.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.addToBackStack(transition.name);
        }

        //Use animation if configured...
        FragmentAnimation animation = transition.getAnimation();
        if (animation != null) {
            fragmentTransaction.setCustomAnimations(animation.enter, animation.out, animation.popEnter, animation.popOut);
        }

        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment frag = getCurrentFragment();
        // Null when content_frame holds no fragment; the result then goes only to the activity's
        // own handling above.
        if (frag!=null) {
            frag.onRequestPermissionsResult(requestCode,  permissions, grantResults);
        }
    }
}
