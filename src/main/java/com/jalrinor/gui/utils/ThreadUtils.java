/*
 * Reports whether the calling thread runs the main looper, which is Android's UI thread.
 */
package com.jalrinor.gui.utils;

import android.os.Looper;

public class ThreadUtils { 
	
	public static boolean isUIThread() {
		if(Looper.getMainLooper().equals(Looper.myLooper())) {
			return true;
		} else {
			return false;
		}
	}

}
