/*
 * A Gallery with only the layout-inflation constructor, so it can be made from XML but not from
 * code with a Context alone.
 */
package sct.ht.psc.PSC2492.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片广告转盘：布局 adview_gallery 中的 ad_gallery
 */
public class AdViewGalleryFlow extends Gallery {

	public AdViewGalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
