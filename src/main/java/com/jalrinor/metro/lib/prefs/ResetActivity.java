/*
 * Yes/no confirmation screen whose intent data string picks what to reset. No simply finishes,
 * while yes runs performReset and then finishes. SETTINGS resets the runtime preferences, and
 * APPLICATIONS restores the default tile preferences. TILES reinitializes the tile data in the
 * application's datasource and broadcasts an update action, while the deprecated WIDGETS only
 * sends that broadcast. RESTART and any other value change nothing.
 */
package com.jalrinor.metro.lib.prefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.win8.lib.R;

public class ResetActivity extends Activity {

    private static final String TAG = "ResetActivity";
    public static String SETTINGS = "settings";
    public static String APPLICATIONS = "applications";
    public static String TILES = "tiles";
    @Deprecated
    public static String WIDGETS = "widgets";
    public static String RESTART = "restart";
    private String extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yesno);

        // Taken from the intent's data, not its extras bundle. Callers must set it to one of the
        // constants above, because performReset calls equals on it directly.
        extras = getIntent().getDataString();

        // handlers
        ((Button)findViewById(R.id.activity_reset_button_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((Button)findViewById(R.id.activity_reset_button_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performReset();
                finish();
            }
        });

    }

    protected void performReset() {
        if (extras.equals(SETTINGS)) {
            MetroRuntimeProperty.resetPreferences();
        } else if (extras.equals(APPLICATIONS)) {
            MetroRuntimeProperty.resetDefaultTilesPreferences(this);
        } else if (extras.equals(TILES)) {
            // The cast requires the running application to be MetroLauncherLibApplication or a
            // subclass of it.
            final MetroLauncherLibApplication app = (MetroLauncherLibApplication)getApplication();
            try {
                app.getDatasource().initData();
            } catch (SQLTableException e) {
                // A failed initData is only logged, and the update broadcast below still goes out.
                Log.e(TAG, "Error init tiles", e);
            }
            final Intent intent = new Intent();
            // Receivers listening for this action are told to refresh; the TILES and WIDGETS
            // branches send the same broadcast.
            intent.setAction("com.example.win8.home.update");
            sendBroadcast(intent);
        } else if (extras.equals(WIDGETS)) {
            final Intent intent = new Intent();
            intent.setAction("com.example.win8.home.update");
            sendBroadcast(intent);
        }
    }


}
