/*
 * Renders a stored Tile record on the home screen. An adapter looked up for that record supplies
 * the image, description and click action, while the tile itself handles marking, colour and size.
 * The runtime TILE_MARKED value holds the int gid of the marked tile, or -1 when none is marked.
 * Clicks and long clicks write it, and isMarked compares against it. Column count, row count,
 * sequence and small index come straight from the record.
 */
package com.jalrinor.metro.lib.tile.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.data.TileEntityUtils;
import com.jalrinor.metro.lib.prefs.MetroProperties;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.container.ITileAdapter;
import com.jalrinor.win8.lib.R;
import com.gardabex.matrix.data.IMetroViewContainer;

public class TileEntityTile extends AbstractMetroTileView<Tile> implements IMetroViewContainer<Tile>,
        IMarkListener {

    private ITileAdapter<Tile> adapter;

    public TileEntityTile(final Context context,
                          final Tile data) {
        super(context, data);
    }

    @Override
    protected void performInit() {
        adapter = TileEntityUtils.retrieveContainer(getContext(), data);
        super.performInit();
    }

    @Override
    protected void handleClick(View v) {
        // While any tile is marked, a click only moves the mark to this tile and launches nothing.
        // The mark is written both to the runtime property and to the posted observable value. The
        // long gid is cast to int, so only its low 32 bits are stored.
        if (MetroRuntimeProperty.TILE_MARKED.get().getInt() != -1) {
            long gid = this.data.getGid();
            MetroRuntimeProperty.TILE_MARKED.get().setInt((int) gid);
            MetroProperties.TILE_MARKED.postValue((int) gid);
            return;
        }
        if (adapter != null) {
            AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
            AnalyticsManager.sendEvent("Home", "App", data.getTContent(), data.getTType());
            adapter.handleClick(v);
        } else {
            Toast.makeText(getContext(), "Click could not be handled. Please contact developer", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String toString() {
        return data.toString() + "," + super.toString();
    }

    @Override
    protected void performVisibilityChanged() {
        configureColor();
    }

    @Override
    protected void configureColor() {
        // The stored background is parsed as a decimal int, e.g. "-16776961" gives colour
        // 0xFF0000FF. A hex string such as "#FF0000" throws and falls back to the base colour, as
        // does an empty value.
        String tileColor = getContainer().getBackground();
        if (!TextUtils.isEmpty(tileColor)) {
            try {
                int color = Integer.valueOf(tileColor);
                setTileColor(color);
            } catch (Throwable e) {
                super.configureColor();
            }
        } else {
            super.configureColor();
        }
    }

    @Override
    protected void configureLongClick() {
        tileView.setLongClickable(true);
            tileView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A locked home screen refuses the long click. Otherwise the container's gid
                    // becomes the mark before the event is passed on to the parent view, but only
                    // when the parent itself listens for long clicks.
                    if (MetroRuntimeProperty.HOME_DRAG_LOCKED.get().getBoolean()) {
                        return false;
                    }
                    if (MetroRuntimeProperty.TILE_MARKED.get().getInt() != -1) {
                        long gid = TileEntityTile.this.data.getGid();
                        MetroRuntimeProperty.TILE_MARKED.get().setInt((int) gid);
                    }

                    long gid = getContainer().getGid();
                    MetroRuntimeProperty.TILE_MARKED.get().setInt((int) gid);
                    if (TileEntityTile.this.parentView instanceof OnLongClickListener) {
                        OnLongClickListener listener = (OnLongClickListener) TileEntityTile.this.parentView;

                        return listener.onLongClick(v);
                    }
                    return false;
                }
            });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected CharSequence getDescription(Tile data) {
        return adapter != null ? adapter.getDescription() : getContext().getString(R.string.tile_error_description);
    }

    @Override
    protected void initImage(Tile data, ImageView imageView) {
        if (adapter != null) {
            adapter.initImage(imageView);
        }
    }

    @Override
    public void setTileColor(int color) {
        super.setTileColor(color);
    }

    @Override
    public int getColumnCount() {
        return data.getWidth().intValue();
    }

    @Override
    public int getRowCount() {
        return data.getHeight().intValue();
    }


    @Override
    protected boolean isMarked() {
        // Both sides are int-truncated gids, so the tile counts as marked when the low 32 bits of
        // its gid equal the stored value. A stored -1 means no tile is marked.
        int gid = MetroRuntimeProperty.TILE_MARKED.get().getInt();
        return (int) getContainer().getGid().longValue() == gid;
    }

    @Override
    public int getIndex() {
        return (int) data.getSequence().longValue();
    }

    @Override
    public void setIndex(int value) {
        data.setSequence((long) value);
    }

    @Override
    public int getSmallIndex() {
        return (int) data.getSmallIndex().longValue();
    }

    @Override
    public void markChanged() {
        updateTileColor();
    }
}
