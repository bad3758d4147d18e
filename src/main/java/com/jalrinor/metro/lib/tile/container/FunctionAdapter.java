/*
 * Presents a built-in function tile by forwarding click handling and description text to the
 * wrapped BasicApplicationTiles, and by mapping its symbol image to an image resource.
 */
package com.jalrinor.metro.lib.tile.container;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.win8.lib.R;

public class FunctionAdapter extends AbstractTileAdapter<BasicApplicationTiles> {

	public FunctionAdapter(Context context, BasicApplicationTiles object) {
		super(context, object);
	}

	@Override
	public void handleClick(View view) {
		data.performPreviousClick(getContext());
	}

	@Override	
	public CharSequence getDescription(){
		return data.getDescription(getContext());
	}

	@Override
	public void initImage(ImageView imageView) {
		int resourceID = data.getSymbolImage();
		// A symbol image of -1 means the function has none, so the generic launcher icon is shown
		// instead.
		if (resourceID != -1) {
			imageView.setImageResource(resourceID);
		} else {
			imageView.setImageResource(R.drawable.metro_icon);
		}
	}
}
