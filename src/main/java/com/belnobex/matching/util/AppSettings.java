/*
 * Static helpers for app-wide settings. Sound and vibration flags are kept in their own
 * SharedPreferences files and both default to enabled. It also offers a network check, the screen
 * width and a lookup from code to size, plus two public mutable static fields.
 */
package com.belnobex.matching.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class AppSettings {

	public static int pageCount = 2;
	public static int level = 0;

	/**
	 * Code 5 maps to 60 and codes 6 to 9 map to 150. Any other code, such as 4 or 10, gives -1.
	 */
	public static int sizeForCode(int code) {
		switch (code) {
		case 5:
			return 60;
		case 6:
		case 7:
		case 8:
		case 9:
			return 150;
		default:
			return -1;
		}
	}

	public static void setSoundEnabled(boolean enabled, Context context) {
		SharedPreferences p = context.getSharedPreferences("sound", Context.MODE_PRIVATE);
		Editor editor = p.edit();
		editor.putBoolean("sound", enabled);
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	public static boolean isConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();
			if (networkInfo != null) {
				// Returns true as soon as any network reports CONNECTED. It returns false if the
				// service or its list is missing, or if none is connected.
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}

			}
		}
		return false;
	}

	public static void setVibrationEnabled(final boolean enabled, final Context context) {
		SharedPreferences p = context.getSharedPreferences("vibration", Context.MODE_PRIVATE);
		Editor editor = p.edit();
		editor.putBoolean("vibration", enabled);
		editor.commit();
	}

	public static boolean isSoundEnabled(final Context context) {
		SharedPreferences p = context.getSharedPreferences("sound", Context.MODE_PRIVATE);
		// Stays true until setSoundEnabled has stored a value.
		return p.getBoolean("sound", true);
	}

	public static boolean isVibrationEnabled(final Context context) {
		SharedPreferences p = context.getSharedPreferences("vibration", Context.MODE_PRIVATE);
		return p.getBoolean("vibration", true);
	}

	public static int getScreenWidth(final Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width in pixels for the display's current orientation.
		return metrics.widthPixels;
	}
}
