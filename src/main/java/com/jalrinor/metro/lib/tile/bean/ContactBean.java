package com.jalrinor.metro.lib.tile.bean;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

/**
 * A contact of the address book: its display name and its ContactsContract id.
 */
public class ContactBean {

	private final String name;

	private String id;

	public ContactBean(String name) {
		this.name = name;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Opens the contact in the contacts app.
	 */
	public void performClick(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
