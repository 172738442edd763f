/*
 * Stand-in for the domob ad SDK's DomobAdManager (an ad service, not rebuilt here): it keeps the
 * publisher id and fetches nothing.
 */
package cn.domob.android.ads;

public class DomobAdManager {

	static String publisherId;

	public static void setPublisherId(String publisherId) {
		DomobAdManager.publisherId = publisherId;
	}
}
