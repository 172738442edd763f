/*
 * Feeds a fixed list of ads to a gallery that appears to scroll without end. It reports
 * Integer.MAX_VALUE items and maps each position back to one of its prebuilt image views by
 * modulo. createReflectedImages must be called before the gallery asks for views, since getView
 * only returns entries from the array that method fills.
 */
package sct.ht.psc.PSC2492.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import sct.ht.common.bean.Ad;

public class AdViewImageAdapter extends BaseAdapter {
	int mGalleryItemBackground;
	private Context mContext;
	private List<Ad> adList;


	// 用于保存各个转的图片
	private ImageView[] mImages;

	public AdViewImageAdapter(Context c, List<Ad> adList) {
		mContext = c;

		this.adList = adList;
		// The array is sized once from the list, so ads added to the list later get no slot.
		mImages = new ImageView[adList.size()];
	}

	public boolean createReflectedImages() {

		int index = 0;
		for (Ad ad : adList) {
			Bitmap originalImage = ad.getImage();

			ImageView imageView = new ImageView(mContext);
			// Fixed width of 277 pixels; the height matches the parent.
			imageView.setLayoutParams(new Gallery.LayoutParams(277, Gallery.LayoutParams.MATCH_PARENT));//设置适应
			
			Drawable dw = new BitmapDrawable(originalImage);
			imageView.setBackgroundDrawable(dw);

			mImages[index++] = imageView;
		}
		return true;
	}

	public int getCount() {
		// 返回一个较大的正整数，使其可以循环滚动
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// With 3 ads, position 7 maps to 7 % 3 = 1. The same ImageView instances are returned each
		// time, and convertView is not used.
		return mImages[position % adList.size()];
	}

	public float getScale(boolean focused, int offset) {
		// Offset 0 gives 1.0, offset 1 gives 0.5, and offset 2 gives 0.25, halving with each step
		// away from the center.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
}
