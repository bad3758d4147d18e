package com.jalrinor.metro10.launcher.lib;

import com.jalrinor.metro.lib.views.fragments.MetroDrawerFragment;

/**
 * The app drawer of this launcher, registered for MetroDrawerFragment by the application.
 */
public class Metro10DrawerFragment extends MetroDrawerFragment {
}
