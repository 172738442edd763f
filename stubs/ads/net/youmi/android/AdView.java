/*
 * Stand-in for the youmi ad SDK's banner (an ad service, not rebuilt here): a plain view showing
 * the word 广告 in the colours it is given. No ad is fetched.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		this(context, Color.DKGRAY, Color.WHITE, 255);
	}

	public AdView(Context context, int backgroundColor, int textColor, int alpha) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setMinHeight(50);
		setBackgroundColor(backgroundColor);
		setTextColor(textColor);
		if (alpha >= 0) {
			getBackground().setAlpha(alpha);
		}
	}
}
