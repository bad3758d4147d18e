/*
 * Two app-wide observable values: whether a drag is in progress, starting as false, and the marked
 * tile, starting at -1.
 */
package com.jalrinor.metro.lib.prefs;

import androidx.lifecycle.MutableLiveData;

public class MetroProperties {
    public static MutableLiveData<Boolean> DRAG_ACTIVE = new MutableLiveData<>(false);
    public static MutableLiveData<Integer> TILE_MARKED = new MutableLiveData<>(-1);
}
