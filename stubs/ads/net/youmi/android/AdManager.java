/*
 * Stand-in for the youmi ad SDK's AdManager (an ad service, not rebuilt here): it keeps the
 * settings it is given and fetches nothing.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {

	static String appId;

	public static void init(Context context, String appId, String appSec, int intervalSecond,
			boolean testMode) {
		AdManager.appId = appId;
	}
}
