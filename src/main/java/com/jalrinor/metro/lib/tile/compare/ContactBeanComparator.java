/*
 * Orders contacts by name with case-sensitive String.compareTo, and sorts contacts with null names
 * after all named ones.
 */
package com.jalrinor.metro.lib.tile.compare;

import com.jalrinor.metro.lib.tile.bean.ContactBean;

import java.util.Comparator;

public class ContactBeanComparator implements Comparator<ContactBean> {

	@Override
	public int compare(ContactBean c1, ContactBean c2) {
		String a = c1.getName();
		String b = c2.getName();
		if (a == null) {
			return b == null ? 0 : 1;
		}
		if (b == null) {
			return -1;
		}
		return a.compareTo(b);
	}

}
