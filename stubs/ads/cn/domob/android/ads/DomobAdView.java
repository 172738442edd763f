/*
 * Stand-in for the domob ad SDK's banner (an ad service, not rebuilt here): a plain view showing
 * the word 广告. No ad is fetched, so the request interval is only kept.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DomobAdView extends TextView {

	private int requestInterval;

	public DomobAdView(Context context) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setMinHeight(50);
		setBackgroundColor(Color.rgb(0, 80, 160));
		setTextColor(Color.WHITE);
	}

	public void setRequestInterval(int requestInterval) {
		this.requestInterval = requestInterval;
	}
}
