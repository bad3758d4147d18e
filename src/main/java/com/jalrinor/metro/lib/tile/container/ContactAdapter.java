/*
 * Presents a ContactBean as a tile. A click either opens the preview screen or lets the bean
 * perform its own click, depending on the preview preference. The image is always a fixed user
 * icon.
 */
package com.jalrinor.metro.lib.tile.container;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.bean.ContactBean;
import com.jalrinor.win8.lib.R;

public class ContactAdapter extends AbstractTileAdapter<ContactBean> {

	public ContactAdapter(Context context, ContactBean object) {
		super(context,object);	
	}
	
	@Override
	public void handleClick(View view) {
		
		if (MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.get().getBoolean()) {			
			final Context context = getContext();
			PreviewActivity.show(context, data);			
			} else {
				data.performClick(getContext());
				}		
	}

	@Override
	public CharSequence getDescription() {
		// With null data the tile falls back to the localized error name rather than throwing.
		return (data != null)?data.getName():getContext().getString(R.string.tile_error_name);	
	}
	
	@Override
	public void initImage(ImageView imageView) {
		imageView.setImageResource(R.drawable.user);
	}	
}
