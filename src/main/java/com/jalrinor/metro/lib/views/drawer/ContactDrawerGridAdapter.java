/*
 * Reads the device's contacts once, sorts them and shows them in a filterable RecyclerView grid
 * with a tap action and a long-press popup that can pin a contact as a tile. The constructor fills
 * mData from the contacts provider. mFiltered is a copy that the Filter clears and refills, and it
 * is the list that getItemCount and onBindViewHolder read. Each bind sets the name, a random
 * palette color and per-item listeners.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.bean.ContactBean;
import com.jalrinor.metro.lib.tile.compare.ContactBeanComparator;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.gardabex.win8.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactDrawerGridAdapter extends RecyclerView.Adapter<ContactDrawerGridAdapter.ViewHolder> implements Filterable {
    //  =======================================================================
    //  Nested Class
    //  =======================================================================
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        ImageView imageView;
        ImageView imageContainer;
        public ViewHolder(View v) {
            super(v);
            // This listener only logs. onBindViewHolder sets a new click listener on the same
            // view, and that replaces this one.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element " + getPosition() + " clicked.");
                }
            });
            rootView = v;
            titleView = (TextView) v.findViewById(R.id.view_app_small_text);
            imageView = (ImageView) v.findViewById(R.id.view_app_small_image);
        }
    }
    //  =======================================================================
    //  Members
    //  =======================================================================
    private static final String TAG = "ContactDrawerAdapter";
    /**
     * mData keeps every contact in its final sorted order. mFiltered holds the contacts currently
     * shown.
     */
    private List<ContactBean> mData, mFiltered;
    // Context
    private Context context;
    private Filter mFilter;
    //  =======================================================================
    //  Constructor
    //  =======================================================================
    public ContactDrawerGridAdapter(Context context) {
        this.context = context;
        List<ContactBean> contacts = new ArrayList<ContactBean>();
        ContentResolver cr = getContext().getContentResolver();
        // Passing null for projection, selection and sort order returns every column of every
        // contact in no set order, so the comparator below decides the order.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // A null cursor, or one with no rows, leaves the list empty. The cursor is closed below
        // whenever it is non-null.
        if ((cur != null ? cur.getCount() : 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String phoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (Integer.parseInt(phoneNumber) > 0) {
                }
                // Each bean keeps the display name for showing and filtering, and the _ID, which
                // becomes the tile content when the contact is pinned.
                ContactBean bean = new ContactBean(name);
                String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                bean.setID(contactId);
                contacts.add(bean);
            }
        }
        if (cur != null) {
            cur.close();
        }
        Comparator<ContactBean> comp  = new ContactBeanComparator();
        try {
            // A failure while sorting is swallowed, and loading continues with the list as it
            // stands.
            Collections.sort(contacts, comp);
        } catch(Throwable t) {
            // Do nothing
        }
        int drawerSort = MetroRuntimeProperty.DRAWER_SORT.get().getInt();
        // Setting value 1 reverses the comparator order, so [A, B, C] becomes [C, B, A]. Any other
        // value keeps the comparator order.
        if(drawerSort == 1) {
            contacts = new ArrayList<>(contacts);
            Collections.reverse(contacts);
        }
        this.mData = contacts;
        // A separate copy, so the clear() in publishResults never empties mData.
        mFiltered = new ArrayList<>(this.mData);
        mFilter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the main thread. Only the contact name is matched, as a lowercased
                // substring test, so an empty constraint keeps every contact.
                FilterResults f = new FilterResults();
                // A null constraint returns a zero count and an empty grid.
                if (constraint != null) {
                    ArrayList<ContactBean> res = new ArrayList<>();
                    for (int x=0; x<mData.size(); x++) {
                        ContactBean tile = mData.get(x);
                        getContext().getPackageManager();
                        CharSequence appName = tile.getName();
                        String lowerConstraint = constraint.toString().toLowerCase();
                        String lowerAppName = TextUtils.toEmptyNullable(appName).toLowerCase();
                        if(lowerAppName.contains(lowerConstraint)) {
                            res.add(tile);
                        }
                    }
                    f.values=res;
                    f.count = res.size();
                }
                return f;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A zero count empties mFiltered, so the grid shows nothing.
                if (results.count>0) {
                    // Runs on the main thread. results.values is read only when at least one name
                    // matched.
                    Log.println(Log.INFO,"Results","FOUND");
                    mFiltered.clear();
                    mFiltered.addAll((ArrayList<ContactBean>) results.values);
                    notifyDataSetChanged();
                } else {
                    Log.println(Log.INFO,"Results","-");
                    mFiltered.clear();
                    notifyDataSetChanged();
                }
            }
        };
    }
    //  =======================================================================
    //  Adapter Methods
    //  =======================================================================
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the layout
        View view = inflater.inflate(R.layout.view_tile_contact_small, parent, false);
        // Return a new holder instance
        ViewHolder result = new ViewHolder(view);
        return result;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View rootView = holder.rootView;
        TextView titleView = holder.titleView;
        ImageView photoView = holder.imageView;
        ImageView imageContainer = holder.imageContainer;
        final ContactBean info = mFiltered.get(position);
        MetroRuntimeProperty.TEXT_COLOR.get().getInt();
        CharSequence text = info.getName();
        titleView.setText(text);
        Context context = getContext();
        // The application context is cast to reach the shared color palette, so it must be a
        // MetroLauncherLibApplication.
        MetroLauncherLibApplication application = (MetroLauncherLibApplication) context.getApplicationContext();
        List<Integer> colors = application.getColors();
        if (!colors.isEmpty()) {
            // Math.random() is in [0,1), so with 4 colors the cast gives an index from 0 to 3. A
            // rebind can pick a different color.
            int colorIndex = (int) (Math.random() * colors.size());
            int newColor = colors.get(colorIndex).intValue();
            // When the holder has no imageContainer, the color is painted behind the photo view
            // instead.
            if(imageContainer != null) {
                imageContainer.setBackgroundColor(newColor);
            } else {
                photoView.setBackgroundColor(newColor);
            }
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
                String category = "Drawer";
                String action = "Contact";
                String label = null;
                // The event carries a null label, so it records only that some contact was opened.
                AnalyticsManager.sendEvent(category, action, label, 0L);
                // The tap action itself is delegated to the bean, with the adapter's context.
                info.performClick(getContext());
            }
        });
        rootView.setClickable(true);
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the tap action does not also run.
                showPopupMenu(v, info);
                return true;
            }
        });
    }
    //  =======================================================================
    //  Getters / Setters
    //  =======================================================================
    protected Context getContext() {
        return context;
    }
    //  =======================================================================
    //  Implementation
    //  =======================================================================
    @Override
    public int getItemCount() {
        return mFiltered.size();
    }
    // =======================================================================
    // Call-Back
    // =======================================================================
    private void showPopupMenu(View v, final ContactBean contactBean) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.contact_drawer_popupmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = true;
                // This menu handles only hide and add. Any other item returns false, so the click
                // is not treated as consumed.
                if(item.getItemId() == R.id.mainapp_popup_hide) {
                    // TODO: Not yet completely implemented
                    Toast.makeText(getContext(), "Sorry, not yet completely integrated", Toast.LENGTH_LONG).show();
                } else if(item.getItemId() == R.id.mainapp_popup_add) {
                    result = performPopupAdd(contactBean);
                } else {
                    result = false;
                }
                return result;
            }
        });
        popupMenu.show();
    }
    /**
     * Sends a pin event with no label, then inserts a contact tile. Here the Activity and
     * application casts sit inside the try, so a context of the wrong type is logged and shown as
     * a toast rather than thrown. No update broadcast follows the insert, and the method always
     * returns true.
     */
    private boolean performPopupAdd(final ContactBean contactBean) {
        AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
        String category = "Pin";
        String action = "Contact";
        String label = null;
        AnalyticsManager.sendEvent(category, action, label, 0L);
        try {
            Activity activity = (Activity) context;
            MetroLauncherLibApplication application = (MetroLauncherLibApplication) activity.getApplication();
            MetroSQLDataSource datasource = application.getDatasource();
            MetroDao tileTable = datasource.getTileTable();
            Tile entity = TileUtils.createNewTile(getContext());
            entity.setTType((long) Tile.TYPE_CONTACT);
            // The tile content is the contact's _ID read in the constructor, not its display name.
            entity.setTContent(contactBean.getId());
            tileTable.addData(entity.toEntity());
        } catch(Throwable t) {
            Log.e(TAG, "Error adding Tile", t);
            Toast.makeText(this.context, "Error adding Tile. Please contact developer", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
