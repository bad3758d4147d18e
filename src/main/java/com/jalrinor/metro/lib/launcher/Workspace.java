package com.jalrinor.metro.lib.launcher;

/**
 * The paged workspace of a launcher. The tile home screen has one page, so there is no page to
 * restore.
 */
public class Workspace {

	public static final int INVALID_RESTORE_PAGE = -1001;

	public int getRestorePage() {
		return INVALID_RESTORE_PAGE;
	}
}
