/*
 * A MaterialActivity with its own fullscreen layout. Once set up, its toolbar shows no title, home
 * icon or up arrow, and showTitle reports false.
 */
package com.jalrinor.gui.material;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.jalrinor.basic.utils.Logger;

/**
 * Activity for Material applications whose toolbar shows no title or home navigation.
 *
 */
public class FullscreenActivity extends MaterialActivity {
    private static final String TAG = Logger.makeLogTag(FullscreenActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);
        initializeToolbar();
    }

    @Override
    protected void initializeToolbar() {
        // The base setup runs first, so these four flags override whatever it turned on.
        super.initializeToolbar();
        ActionBar actionBar = getSupportActionBar();
        // Returns without changes when the base setup left no support action bar.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
    }

    @Override
    protected boolean showTitle() {
        return false;
    }
}
