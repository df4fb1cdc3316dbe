/*
 * Removes every notification this app has posted through the system NotificationManager; LogUtils
 * calls it on uncaught exceptions.
 */
package com.fenlaro.library.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

	public static void cancelAll(Context context) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(ns);
		nm.cancelAll();

	}

}
