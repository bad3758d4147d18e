package com.jalrinor.metro.lib.dummy;

import java.util.HashMap;
import java.util.Map;

/**
 * Items a detail screen may be opened with by the id it receives as ARG_ITEM_ID. No theme screen
 * puts any item here: the themes come from the installed packages, so a lookup finds nothing.
 */
public class DummyContent {

	/**
	 * The items by their id.
	 */
	public static final Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

	/**
	 * One item of the map.
	 */
	public static class DummyItem {
	}
}
