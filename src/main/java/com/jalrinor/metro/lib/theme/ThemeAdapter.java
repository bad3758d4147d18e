/*
 * Builds the list of themes a theme picker shows, once, at construction, and serves it as list
 * rows. The list starts with the built-in MetroIconPack for "default". It then adds installed
 * packs returned by the MetroIconPack, ApexIconPack, ADWIconPack and GoIconPack retrieval calls,
 * in that order, keeping each package only the first time it appears. getCount, getItem and
 * getView all read the same public themes list. Each row shows the theme's icon and name, plus
 * on/off marks for skin, font and icon pack.
 */
package com.jalrinor.metro.lib.theme;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter  extends BaseAdapter {
	
    private static final String TAG = "ThemeAdapter";
	
	final Activity themeListActivity;
	
	/**
	 * Index in this list is both the adapter position and the item id; after construction the
	 * default Metro pack sits at position 0.
	 */
	public List<AbstractTheme> themes = new ArrayList<AbstractTheme>(); 

	public ThemeAdapter(Activity themeListActivity) {
		this.themeListActivity = themeListActivity;
		PackageManager pm = themeListActivity.getPackageManager();
		
		MetroIconPack mip = new MetroIconPack(themeListActivity, "default");
		themes.add(mip);

		// Records entries already turned into themes across all four loops, so a package returned
		// by several retrieval calls becomes one theme of the first type that found it; for
		// example, a package found by both the Metro and the Go query is added once, as a
		// MetroIconPack. The "default" entry is not recorded here.
		List<ResolveInfo> added = new ArrayList<ResolveInfo>();
		
        List<ResolveInfo> iconPacks = MetroIconPack.retrieveIconPacks(pm);
        for (ResolveInfo iconPack : iconPacks) {
            if (!contains(added, iconPack)) {
                added.add(iconPack);
                String packageName  = iconPack.activityInfo.packageName;
                mip = new MetroIconPack(themeListActivity, packageName);
        		themes.add(mip);
            }
        }
        
        iconPacks = ApexIconPack.retrieveIconPacks(pm);
        for (ResolveInfo iconPack : iconPacks) {
            if (!contains(added, iconPack)) {
                added.add(iconPack);
                String packageName  = iconPack.activityInfo.packageName;
                ApexIconPack pack = new ApexIconPack(themeListActivity, packageName);
                themes.add(pack);
            }
        }
        
        iconPacks = ADWIconPack.retrieveIconPacks(pm);
        for (ResolveInfo iconPack : iconPacks) {
            if (!contains(added, iconPack)) {
                added.add(iconPack);
                String packageName  = iconPack.activityInfo.packageName;
                ADWIconPack pack = new ADWIconPack(themeListActivity, packageName);
                themes.add(pack);
            }
        }
        
        iconPacks = GoIconPack.retrieveIconPacks(pm);
        for (ResolveInfo iconPack : iconPacks) {
            if (!contains(added, iconPack)) {
                added.add(iconPack);
                String packageName  = iconPack.activityInfo.packageName;
                GoIconPack pack = new GoIconPack(themeListActivity, packageName);
                themes.add(pack);
            }
        }
        
        // Debug-logs every discovered theme name in list order.
        for (AbstractTheme p : themes) {
         	Logger.d(TAG, p.getName());
        }
	}
	
	/**
	 * Linear search on package name alone, so two activities from one package count as the same
	 * pack.
	 */
	private static boolean contains(List<ResolveInfo> list, ResolveInfo resolveInfo) {
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.equals(resolveInfo.activityInfo.packageName)) {
            	return true;
            }
        }
        return false;
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0..count-1 give null instead of an IndexOutOfBoundsException.
		if (position >= 0 && position < getCount()) {
			return themes.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the themes list is reordered or edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= 0 && position < getCount()) {
			View view = null;
			ThemeHolder holder = null;
			
			// A fresh row is inflated without attaching it, because the list view attaches it, and
			// its child views are cached in a ThemeHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				view = themeListActivity.getLayoutInflater().inflate(R.layout.theme_list_item, parent, false);
				holder = new ThemeHolder();
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.skin = (ImageView) view.findViewById(R.id.skin);
				holder.iconPack = (ImageView) view.findViewById(R.id.iconpack);
				holder.font = (ImageView) view.findViewById(R.id.font);
				holder.iconType = (ImageView) view.findViewById(R.id.icontype);
				view.setTag(holder);
			} else {
				// A recycled row is expected to carry the ThemeHolder set above. Every field below
				// is overwritten, which is why each mark sets both its on and its off image.
				view = convertView;
				holder = (ThemeHolder)convertView.getTag();
			}
			
			AbstractTheme theme = this.themes.get(position);
			Drawable drawable = theme.getIcon();
			
			// Themes without an icon get the abacus drawable, so a recycled row never keeps the
			// previous theme's icon.
			if (drawable != null) {
				holder.icon.setImageDrawable(drawable);
			} else {
				holder.icon.setImageResource(R.drawable.abacus);
			}
			holder.title.setText(theme.getName());
			if (theme.hasSkin()) {
				holder.skin.setImageResource(R.drawable.btn_check_on_holo_dark);
			} else {
				holder.skin.setImageResource(R.drawable.btn_check_off_holo_dark);
			}

			if (theme.hasFont()) {
				holder.font.setImageResource(R.drawable.btn_check_on_holo_dark);
			} else {
				holder.font.setImageResource(R.drawable.btn_check_off_holo_dark);
			}
			
			if (theme.hasIconPack()) {
				holder.iconPack.setImageResource(R.drawable.btn_check_on_holo_dark);
			} else {
				holder.iconPack.setImageResource(R.drawable.btn_check_off_holo_dark);
			}
			return view;
		} else {
			return null;
		}
	}

}
