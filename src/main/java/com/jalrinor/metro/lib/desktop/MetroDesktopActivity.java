/*
 * Sets up the desktop screen, with a charm bar, a watch and a taskbar whose start button opens
 * MetroHomeActivity for a result under METRO_RESULT_CODE. The watch starts hidden and then follows
 * the charm bar through a visibility listener. It appears whenever the bar shows. When the bar
 * hides, it disappears only while the watch-behaviour setting equals
 * WinWatch.WATCH_BEHAVE_SIDEBAR.
 */
package com.jalrinor.metro.lib.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.network.entity.ObjectUtils;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.metro.lib.MetroActivity;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.general.SidebarView;
import com.jalrinor.metro.lib.views.general.SidebarVisibilityListener;
import com.jalrinor.metro.lib.views.general.WinWatch;
import com.jalrinor.win8.lib.R;

/**
 * Desktop activity
 * 
 */
public class MetroDesktopActivity extends MetroActivity{

    /**
     * Request code passed to startActivityForResult when the start button opens the home screen.
     */
    public static final int METRO_RESULT_CODE = 1202;
    private static final String TAG = "MetroDesktopActivity";
    private SidebarView charmbar;


    private ImageView start;
    private ImageView search;
    private WinWatch winwatch;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        Logger.d(TAG,"onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop);
        // The tracker is initialized with the application context first, then this screen is
        // reported under the name "Desktop".
        AnalyticsManager.initializeAnalyticsTracker(getApplicationContext());
        AnalyticsManager.sendScreenView("Desktop");

        // These lookups must follow setContentView, since before it the views are not in the
        // hierarchy and findViewById returns null.
        charmbar =  (SidebarView) findViewById(R.id.desktop_charmbar);
        winwatch =  (WinWatch) findViewById(R.id.desktop_watch);
        start = (ImageView) findViewById(R.id.taskbar_start);
        search = (ImageView) findViewById(R.id.taskbar_search);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MetroDesktopActivity.this,MetroHomeActivity.class);
                startActivityForResult(intent,MetroDesktopActivity.METRO_RESULT_CODE);
            }
        });
        final SidebarVisibilityListener sidebarListener = new SidebarVisibilityListener() {
            @Override
            public void show() {
                winwatch.show();
            }
            @Override
            public void hide() {
                // The setting is read on every hide, so a change takes effect without recreating
                // the activity; with any other value the watch stays shown after the bar closes.
                if(ObjectUtils.EqualsNullSafe(MetroRuntimeProperty.WATCH_BEHAVIOR.get().getString(),WinWatch.WATCH_BEHAVE_SIDEBAR)){
                    winwatch.hide();
                }
            }
        };
        // Hidden before the listener is registered, so the watch is not visible until the charm
        // bar first shows.
        winwatch.hide();
        charmbar.setVisibilityListener(sidebarListener);


    }
}
