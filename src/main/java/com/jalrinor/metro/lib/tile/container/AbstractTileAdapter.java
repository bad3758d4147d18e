/*
 * Holds the context and the wrapped data object that tile adapters share, leaving click and
 * description handling to subclasses; initImage does nothing unless overridden.
 */
package com.jalrinor.metro.lib.tile.container;

import android.content.Context;
import android.widget.ImageView;

public abstract class AbstractTileAdapter<E> implements ITileAdapter<E> {

	private final Context context;
	
	protected E data;
	
	public AbstractTileAdapter(Context context,E object){
		this.data = object;
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	@Override
	public void initImage(ImageView imageView) {		
	}

}
