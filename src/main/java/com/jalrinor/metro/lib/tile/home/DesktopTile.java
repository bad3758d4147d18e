/*
 * Folder-style tile that puts the current system wallpaper behind the text view that
 * FilebrowserTile builds.
 */
package com.jalrinor.metro.lib.tile.home;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.data.Tile;

public class DesktopTile extends FilebrowserTile {

    public DesktopTile(Context context, Tile tile) {
        super(context, tile);
    }

    @Override
    protected View createView() {
        View view = super.createView();
        WallpaperManager manager = WallpaperManager.getInstance(getContext());
        Drawable drawable = manager.getDrawable();

        // setBackground exists from Jelly Bean on. Older systems fall back to
        // setBackgroundDrawable.
        if (ApplicationUtils.hasJellyBean()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }

        return view;
    }
}
