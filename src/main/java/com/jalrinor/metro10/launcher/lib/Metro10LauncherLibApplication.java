/*
 * After the base library application's setup, registers this launcher's home and drawer fragments
 * in the InjectionRegistry against MetroHomeFragment and MetroDrawerFragment.
 */
package com.jalrinor.metro10.launcher.lib;

import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.views.fragments.MetroDrawerFragment;
import com.jalrinor.metro.lib.views.fragments.MetroHomeFragment;

public class Metro10LauncherLibApplication extends MetroLauncherLibApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Configure IOC here
        InjectionRegistry registry = InjectionRegistry.get();
        registry.registerClass(MetroHomeFragment.class, Metro10HomeFragment.class);
        registry.registerClass(MetroDrawerFragment.class, Metro10DrawerFragment.class);
    }

}
