/*
 * Stand-in for the wooboo ad SDK's banner (an ad service, not rebuilt here): a plain view showing
 * the word 广告 in the colours it is given. No ad is fetched.
 */
package com.wooboo.adlib_android;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class WoobooAdView extends TextView {

	public WoobooAdView(Context context, String appId, int backgroundColor, int textColor,
			boolean testMode, int refreshInterval, String keywords) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setMinHeight(50);
		setBackgroundColor(backgroundColor);
		setTextColor(textColor);
	}
}
