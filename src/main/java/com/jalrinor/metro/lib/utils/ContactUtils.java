/*
 * Looks up a single contact by ID by scanning every row of the contacts provider, not by filtering
 * in the query. It returns a ContactBean holding the display name and ID, or null when nothing
 * matches or the query yields no cursor.
 */
package com.jalrinor.metro.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.jalrinor.metro.lib.tile.bean.ContactBean;

public class ContactUtils {

	public static final ContactBean getContactBean(Context context, String pID) {
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cur!=null && cur.getCount() > 0) {
		    while (cur.moveToNext()) {
		        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
		        if (pID.equals(id)) {
			        String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			        ContactBean contact = new ContactBean(name);
			        contact.setID(id);
			        // The cursor is closed here on a match, and below when there is no match.
			        cur.close();
			        return contact;
		        }
		    }
		}
		if (cur != null) {
			cur.close();
		}
		return null;
	}
}
