/*
 * Tile for an installed app entry described by a ResolveInfo. Its label is the activity's label
 * loaded through the package manager. Its icon comes from the home activity's image fetcher or
 * from a direct drawable lookup. A click either opens the preview screen or starts the app,
 * depending on a runtime preference.
 */
package com.jalrinor.metro.lib.tile.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.utils.IntentUtils;
import com.jalrinor.metro.lib.utils.TileUtils;

public class AppResolveInfoTile extends AbstractMetroTileView<ResolveInfo> {

    public AppResolveInfoTile(Context context, ResolveInfo resolveInfo) {
        super(context, resolveInfo);
    }

    public AppResolveInfoTile(Context context, ResolveInfo resolveInfo, ViewGroup parent) {
        super(context, resolveInfo, parent);
    }

    @Override
    protected void handleClick(View view) {
        // With previews turned on, the tile opens PreviewActivity for this entry instead of
        // launching the app.
        if (MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.get().getBoolean()) {
            PreviewActivity.show(getContext(), data);
        } else {
            Intent application = IntentUtils.readApplicationIntent(data);
            Context context = getContext();
            context.startActivity(application);
        }
    }

    @Override
    protected CharSequence getDescription(ResolveInfo resolveInfo) {
        Context ctx = getContext();
        return resolveInfo.activityInfo.loadLabel(ctx.getPackageManager());
    }

    @Override
    protected void initImage(ResolveInfo data, ImageView imgView) {
        // The cast needs the tile to be built with a MetroHomeActivity context. Without a fetcher,
        // the drawable is looked up directly and set at once.
        MetroHomeActivity acti = (MetroHomeActivity) getContext();
        ImageFetcher imgFetcher = acti.getImageFetcher();
        if(imgFetcher!=null){
            imgFetcher.loadImage(data, imgView);
        } else {
            Drawable drawable = TileUtils.getDrawable(getContext(), data);
            imgView.setImageDrawable(drawable);
        }
    }

    @Override
    public int getColumnCount() {
        // Width and height both come from the tile tables at index 1, so every such tile has the
        // same fixed size.
        return Tile.widths[1];
    }

    @Override
    public int getRowCount() {
        return Tile.heights[1];
    }
}
