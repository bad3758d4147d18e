/*
 * Contact tile whose content is just the contact layout, inflated into the tile itself. It adds no
 * behaviour beyond its createView override.
 */
package com.jalrinor.metro.lib.tile.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.win8.lib.R;

public class ContactTile extends TileEntityTile {

    public ContactTile(Context context, Tile tile) {
        super(context, tile);
    }

    @Override
    protected View createView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.view_tile_contact, this);
    }
}
