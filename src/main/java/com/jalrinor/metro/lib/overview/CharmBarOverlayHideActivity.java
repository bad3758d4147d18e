/*
 * Stops the charm bar overlay service through the application context and finishes at once without
 * setting any content; the service's ongoing notification opens this activity.
 */
package com.jalrinor.metro.lib.overview;

import android.app.Activity;
import android.os.Bundle;

public class CharmBarOverlayHideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharmBarOverlayService.stop(getApplicationContext());
        finish();
    }
}
