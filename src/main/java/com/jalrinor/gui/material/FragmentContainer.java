/*
 * Hosts implement this to place a Fragment; showFragment also takes a back-stack flag.
 */
package com.jalrinor.gui.material;

import androidx.fragment.app.Fragment;

public interface FragmentContainer {
    void insertFragment(Fragment fr);
    void showFragment(Fragment fr, boolean pushPreviousOnBackStack);
}
