/*
 * Classifies the device's connectivity from ConnectivityManager's per-type NetworkInfo, looking
 * only at mobile and Wi-Fi. getNetworkState reduces the two to one of the MOBILE, WIFI or NONE
 * codes, while the boolean helpers report availability or connection for either type or both.
 */
package com.fenlaro.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetworkUtils {
	
	/**
	 * These codes are what getNetworkState returns and what LogUtils.getSysAppInfo compares
	 * against.
	 */
	public static final int MOBILE = 2;
	public static final int WIFI = 1;
	public static final int NONE = 0;

	/**
	 * 获得当前网络状态
	 * 
	 * @param context
	 * @return 1 wifi 2 手机网络 0 none
	 */
	public static int getNetworkState(Context context) {
		// 获得网络连接服务
		int netType = NONE;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo mobileInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// A missing mobile NetworkInfo, as on a device without that radio, leaves state null so
		// the Wi-Fi branch is taken.
		NetworkInfo.State state = mobileInfo == null ? null : mobileInfo.getState();

		// Mobile is checked first and wins: with both mobile and Wi-Fi up the result is MOBILE
		// (2). CONNECTING counts the same as CONNECTED.
		if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
			netType = MOBILE;// 手机网络
		} else {
			// wifi
			state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				netType = WIFI;// Wifi
			}
		}
		return netType;
	}

	/**
	 * 网络是否可用
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Available means usable, not necessarily connected; Wi-Fi is queried only when mobile is
		// not available.
		return (mobileInfo != null && mobileInfo.isAvailable())
				|| connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
	}

	/**
	 * 网络是否已连接
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Same shape as isNetworkAvailable but with isConnected; Wi-Fi is consulted only when
		// mobile is not connected.
		return (mobileInfo != null && mobileInfo.isConnected())
				|| connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
	}

	/**
	 * 手机网络是否已连接
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isMobileConnected(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
	}

	/**
	 * Wifi是否已连接
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isWifiConnected(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
	}
}
