/*
 * Text-only tile: it inflates the no-image layout into itself and fills its text view with the
 * description of this tile's container.
 */
package com.jalrinor.metro.lib.tile.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.win8.lib.R;

public class FilebrowserTile extends TileEntityTile {

    public FilebrowserTile(Context context, Tile tile) {
        super(context, tile);
    }

    @Override
    protected View createView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.view_tile_noimg, this);
        TextView txt = (TextView) inflatedView.findViewById(R.id.view_app_text);
        txt.setText(getDescription(getContainer()));
        return inflatedView;
    }
}
