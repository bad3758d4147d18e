/*
 * Extends the base launcher application so that, after its own startup runs, the registry maps the
 * base home and drawer fragment classes to the Metro10 classes of the same role.
 */
package com.jalrinor.metro10.launcher.lib;

import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.metro.lib.MetroLauncherApplication;
import com.jalrinor.metro.lib.views.fragments.MetroDrawerFragment;
import com.jalrinor.metro.lib.views.fragments.MetroHomeFragment;

public class Metro10LauncherApplication extends MetroLauncherApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        InjectionRegistry.get().registerClass(MetroHomeFragment.class, Metro10HomeFragment.class);
        InjectionRegistry.get().registerClass(MetroDrawerFragment.class, Metro10DrawerFragment.class);
    }
}
