/*
 * Caches the default display and its metrics, fetching each again from the WindowManager when the
 * configuration orientation differs from the one it was last fetched for.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
	
	/**
	 * The orientation each getter last refreshed its cached value for.
	 */
	private static int lastOrientation = -1;
	/**
	 * Tracked apart from lastOrientation, so each getter refreshes on its own first call after a
	 * rotation.
	 */
	private static int lastDisplayOrientation = -1;
	private static volatile DisplayMetrics displayMetrics;
	private static volatile Display display;
	
	public static synchronized DisplayMetrics getDisplayMetrics(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		
		if (null == displayMetrics || orientation != lastOrientation) {
			// A fresh DisplayMetrics is filled rather than the cached one, so an object a caller
			// already holds keeps its old values.
			displayMetrics = new DisplayMetrics();
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(displayMetrics);

			lastOrientation = orientation;
		}
		
		return displayMetrics;
	}
	
	public static Display getDisplay(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		
		if (null == display || orientation != lastDisplayOrientation) {
			display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			
			lastDisplayOrientation = orientation;
		}
		
		return display;
	}
}
