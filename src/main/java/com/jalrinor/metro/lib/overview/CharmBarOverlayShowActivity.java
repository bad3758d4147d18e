/*
 * Starts the charm bar overlay service, which only launches when overlay permission is available,
 * then finishes at once without setting any content.
 */
package com.jalrinor.metro.lib.overview;

import android.app.Activity;
import android.os.Bundle;

public class CharmBarOverlayShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharmBarOverlayService.start(getApplicationContext());
        finish();
    }
}
