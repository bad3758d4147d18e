/*
 * Binds resolved activities to rows of the given layout and reuses recycled rows.
 */
package com.jalrinor.metro.lib.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrinor.win8.lib.R;

import java.util.List;

/**
 * One row per app, its icon beside its label (rows with imgIcon and txtTitle).
 */
public class ApplicationAdapter extends ArrayAdapter<ResolveInfo> {

	private final int layoutResourceId;

	public ApplicationAdapter(Context context, int layoutResourceId, List<ResolveInfo> apps) {
		super(context, layoutResourceId, apps);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A new row is inflated only when no recycled one is given. Reused rows keep their old
		// views and get both fields overwritten.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ResolveInfo app = getItem(position);
		// Icon and label are not cached. Every bind, including after scrolling back, loads them
		// from the package manager again.
		PackageManager packageManager = getContext().getPackageManager();
		((ImageView) row.findViewById(R.id.imgIcon)).setImageDrawable(app.loadIcon(packageManager));
		((TextView) row.findViewById(R.id.txtTitle)).setText(app.loadLabel(packageManager));
		return row;
	}
}
