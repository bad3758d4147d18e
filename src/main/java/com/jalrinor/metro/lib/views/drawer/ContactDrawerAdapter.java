/*
 * Loads the device's contacts once, in the constructor, sorts them and shows them as small tiles
 * in a RecyclerView grid. A Filter narrows the full list mData into the visible list mFiltered,
 * and getItemCount and onBindViewHolder read only mFiltered, so the grid follows the last
 * published search. Tapping a tile logs an analytics event and hands the context to the contact's
 * performClick. A long press opens a popup whose add item waits for a rewarded video, then stores
 * a contact tile through performPopupAdd.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.reward.RewardItem;
import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.ad.RewardedVideoAdListenerAdapter;
import com.jalrinor.gui.utils.CrashReporting;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.bean.ContactBean;
import com.jalrinor.metro.lib.tile.compare.ContactBeanComparator;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.jalrinor.metro.lib.views.general.Win8RecyclerView;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactDrawerAdapter extends Win8RecyclerView.Adapter<ContactDrawerAdapter.ViewHolder> implements Filterable {

    private static final String TAG = Logger.makeLogTag(ContactDrawerAdapter.class);
    /**
     * Full contact list, built and sorted in the constructor and not changed afterwards; the
     * filter reads it on its worker thread.
     */
    private List<ContactBean> mData;
    /**
     * Visible subset that the grid binds; it starts as a separate copy of mData so every contact
     * shows before any search, and publishResults clears and refills it in place without touching
     * mData.
     */
    private List<ContactBean> mFiltered;
    private Filter mFilter;
    private Context context;

    public ContactDrawerAdapter(Context context) {
        this.context = context;
        List<ContactBean> mDataT = new ArrayList<>();
        final ContentResolver contentResolver = context.getContentResolver();
        // Any exception while reading rows, such as a missing column or an unparsable value, ends
        // loading; contacts added before it stay in the list.
        try {
            // Queries every column of every contact row; a null cursor leaves the list empty.
            final Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                        ContactBean contact = new ContactBean(name);
                        // The contact row id stored here is what performPopupAdd later writes as
                        // the tile content.
                        contact.setID(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                        mDataT.add(contact);
                    }
                }
                cursor.close();
            }
        } catch (Throwable ignore) {
            Logger.e(TAG, ignore.getMessage(), ignore);
        }

        ContactBeanComparator comp = new ContactBeanComparator();
        try {
            // A failure while sorting is ignored and leaves the list in query order.
            Collections.sort(mDataT, comp);
        } catch (Throwable ignore) {

        }

        // A DRAWER_SORT value of 1 flips the comparator's order, e.g. A, B, C becomes C, B, A; any
        // other value keeps it.
        if (MetroRuntimeProperty.DRAWER_SORT.get().getInt() == 1) {
            mDataT = new ArrayList<ContactBean>(mDataT);
            Collections.reverse(mDataT);
        }
        mData = mDataT;

        mFiltered = new ArrayList<>(mData);
        // performFiltering runs on the Filter's worker thread and publishResults on the UI thread,
        // so only publishResults touches mFiltered and notifies the grid.
        mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                // When a search finds nothing, publishResults leaves the visible list empty, so
                // the grid shows no contacts.
                // A null constraint returns count 0, which also results in an empty list.
                if (constraint != null) {
                    ArrayList<Object> results = new ArrayList<Object>();
                    // case-insensitive match on the contact name
                    for (int i = 0; i < mData.size(); i++) {
                        ContactBean contact = mData.get(i);
                        String name = contact.getName();
                        // An empty query is contained in every name, so searching for an empty
                        // string shows all contacts; the query "an" would match both "Anna" and
                        // "Dan".
                        String query = constraint.toString().toLowerCase();
                        if (TextUtils.toEmptyNullable(name).toLowerCase().contains(query)) {
                            results.add(contact);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();//update counter here
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clears the visible list and refills it only when there are matches. Otherwise
                // the list stays empty.
                mFiltered.clear();
                if (results.count > 0) {
                    Logger.d(TAG, "Result - FOUND");
                    // The unchecked cast holds because performFiltering puts only ContactBean
                    // objects into the results list.
                    mFiltered.addAll((ArrayList<ContactBean>) results.values);
                } else {
                    Logger.d(TAG, "Results -");
                }
                try {
                    // Notifying while RecyclerView is computing a layout can throw
                    // IllegalStateException; it is logged and this refresh is skipped.
                    notifyDataSetChanged();
                } catch (IllegalStateException e) {
                    Logger.e(TAG, e.getMessage(), e);
                }

            }
        };

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every contact uses the same small tile layout; viewType is not consulted.
        View testView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_tile_contact_small, parent, false);
        return new ViewHolder(testView);
    }

    @Override
    public void onBindViewHolder(ViewHolder vHolder, int position) {
        final View rootView = vHolder.rootView;
        final TextView titleView = vHolder.titleView;
        final ImageView imageView = vHolder.imageView;
        final View imageContainer = vHolder.imageContainer;

        // Position indexes mFiltered, not mData, so it refers to the current search result.
        final ContactBean info = mFiltered.get(position);

        MetroRuntimeProperty.TEXT_COLOR.get().getInt();
        titleView.setText(info.getName());
        final Context appContext = this.getContext().getApplicationContext();
        // The application must be a MetroLauncherLibApplication and its color list must be
        // non-empty, otherwise the cast or colors.get throws.
        final List<Integer> colors = ((MetroLauncherLibApplication) appContext).getColors();
        // Picks a random tile color on every bind, so a contact's color can change when it scrolls
        // back into view. With 5 colors, rand * 5 truncated gives an index from 0 to 4.
        double rand = Math.random();
        int colorIndex = (int) (rand * colors.size());
        final int backgroundColor = colors.get(colorIndex);
        if (imageContainer != null) {
            imageContainer.setBackgroundColor(backgroundColor);
        } else {
            imageView.setBackgroundColor(backgroundColor);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context appContext = ContactDrawerAdapter.this.getContext().getApplicationContext();
                AnalyticsManager.initializeAnalyticsTracker(appContext);
                AnalyticsManager.sendEvent("Drawer", "Contact", null, 0L);
                // The tracker is initialized before each event is sent; the contact then handles
                // the tap with the adapter's context.
                info.performClick(ContactDrawerAdapter.this.getContext());
            }
        });
        rootView.setClickable(true);


        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupMenu(view, info);
                // Returning true consumes the long press so the click listener does not also fire
                // for the same touch.
                return true;
            }
        });
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return mFiltered.size();
    }


    private void showPopupMenu(View v, final ContactBean contactBean) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        // The menu is inflated anew for each long press.
        inflater.inflate(R.menu.contact_drawer_popupmenu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(final MenuItem item) {

                if (item.getItemId() == R.id.mainapp_popup_hide) {
                    Toast.makeText(getContext(), R.string.feature_not_implemented, Toast.LENGTH_LONG).show();
                    return true;
                } else if (item.getItemId() == R.id.mainapp_popup_add) {
                    // The adapter's context must be a MetroHomeActivity here, or this cast throws.
                    final MetroHomeActivity homeActivity = ((MetroHomeActivity) getContext());
                    // Pinning runs only when onRewarded is called, so closing the video without a
                    // reward adds no tile.
                    homeActivity.requestReward(new RewardedVideoAdListenerAdapter(){
                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            super.onRewarded(rewardItem);
                            performPopupAdd(contactBean);
                        }
                    });
                    return true;
                }
                // Unhandled items return false so the menu's default handling can continue.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Builds a new tile of contact type whose content is the contact id and saves it through the
     * tile table's DAO. Any failure, including the Activity cast, is sent to crash reporting,
     * logged and shown as a short toast; the method returns true in both cases.
     */
    private boolean performPopupAdd(ContactBean info) {
        final Context appContext = this.getContext().getApplicationContext();
        AnalyticsManager.initializeAnalyticsTracker(appContext);
        AnalyticsManager.sendEvent("Pin", "Contact", null, 0L);
        try {
            MetroLauncherLibApplication application = (MetroLauncherLibApplication) ((Activity) context).getApplication();
            MetroDao dao = application.getDatasource().getTileTable();
            Tile tile = TileUtils.createNewTile(this.getContext());
            tile.setTType((long) Tile.TYPE_CONTACT);
            tile.setTContent(info.getId());
            dao.addData(tile.toEntity());
        } catch (Throwable ignore) {
            CrashReporting.logException(ignore);
            Logger.e(TAG, "Error adding Tile", ignore);
            Toast.makeText(context, context.getString(R.string.error_add_tile), Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    // RecyclerView's ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView titleView;
        ImageView imageView;
        /**
         * The constructor does not set this field, so onBindViewHolder colors imageView instead.
         */
        ImageView imageContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d(TAG, "Element " + getPosition() + " clicked.");
                }
            });

            this.rootView = itemView;
            // Both ids must exist in view_tile_contact_small; a missing id leaves the field null
            // and binding then throws.
            this.titleView = (TextView) itemView.findViewById(R.id.view_app_small_text);
            this.imageView = (ImageView) itemView.findViewById(R.id.view_app_small_image);
        }

    }

}
