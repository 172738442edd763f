/*
 * Lays a flat list of NineModel items out as rows of two cells for a ListView, filling each cell
 * with a cover, a caption and a click target. Each row view is built once and kept in viewMap by
 * position, so later calls return the cached row and ignore convertView. Cell clicks carry the
 * item id in the cell's tag and reach the ItemCallback only for non-empty ids, which keeps the
 * blank cells that pad an odd-length last row inert.
 */
package sct.ht.psc.PSC2492.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sct.ht.common.bean.NineModel;
import sct.ht.common.tool.Util;
import sct.ht.psc.PSC2492.R;

public class NovelBookGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<NineModel> list;
	
	private int defaultImgResId;
	
	/**
	 * Row cache keyed by row position; nothing in this class clears it, so changed data needs a
	 * new adapter.
	 */
	public Map<Integer,View> viewMap;
	
	private ItemCallback itemCallback;

	// 书籍项点击回调
	public interface ItemCallback {
		public void itemClick(String itemId);
	}
	
	private int backImgResId;
	
	public NovelBookGridAdapter(List<NineModel> list, String pathHead,
			Context context, int defaultImgResId,ItemCallback itemCallback,int backImgResId) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.defaultImgResId = defaultImgResId;
		viewMap = new HashMap<Integer, View>();
		this.itemCallback = itemCallback;
		this.backImgResId = backImgResId;
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows: 5 items give 2 full rows plus 1, so 3 rows.
		int count = list.size() / 2;
		if (list.size() % 2 > 0) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		if (viewMap.containsKey(position)) {
			rowView = viewMap.get(position);
		} else {
			List<LinearLayout> llList = new ArrayList<LinearLayout>();
			List<ImageView> ivList = new ArrayList<ImageView>();
			List<TextView> tvList = new ArrayList<TextView>();

			// Both branches yield position + 1, so start is position * 2. Example with 5 items and
			// row 2: thisPosition 3, start 4, end min(6, 5) = 5, so slot 0 shows item 4 and slot 1
			// is padding.
			int thisPosition = position == 0 ? 1 : position + 1;
			int start = thisPosition * 2 - 2;
			int end = thisPosition * 2 > list.size() ? list.size()
					: thisPosition * 2;

			rowView = inflater.inflate(R.layout.novel_book_grid_item, null);

			llList.add((LinearLayout) rowView.findViewById(R.id.nine_model_ll1));
			llList.add((LinearLayout) rowView.findViewById(R.id.nine_model_ll2));

			ivList.add((ImageView) rowView.findViewById(R.id.nine_model_img1));
			ivList.add((ImageView) rowView.findViewById(R.id.nine_model_img2));

			tvList.add((TextView) rowView.findViewById(R.id.nine_model_tv1));
			tvList.add((TextView) rowView.findViewById(R.id.nine_model_tv2));

			llList.get(0).setBackgroundResource(backImgResId);
			llList.get(1).setBackgroundResource(backImgResId);
			
			NineModel model = null;
			ImageView coverView = null;
			// 每行两项，不足时以空项补齐
			for (int i = start, j = 0; j < 2; j++, i++) {

				if (i < end) {
					model = list.get(i);
				} else {
					model = new NineModel();
					model.setItemId("");
					model.setItemImg("no image");
					model.setItemText("");
					model.setItemImgLocalSaveName("");
				}

				// Padding cells use the "no image" marker, which skips this block and leaves their
				// image view at the layout's default visibility.
				if (!"no image".equals(model.getItemImg())) {
					if (model.getItemImg() != null
							&& !(model.getItemImg()).equals("")) {

						coverView = ivList.get(j);
						Bitmap bitmap = null;
						try {
							// A cover name that matches a bundled resource wins; otherwise the
							// cover is read as a PNG from the sd card cover folder under the same
							// name. Failures are printed and leave the cell without a cover.
							int assRid = Util.GetImageResIDInResources(context,
									model.getItemImg());
							if (assRid!=0) {
								coverView.setBackgroundResource(assRid);
							} else {
								bitmap = BitmapFactory
										.decodeFile("/sdcard/RB_BOOK/COVER/"
												+ model.getItemImg() + ".png");
								Drawable drawable = new BitmapDrawable(bitmap);
								coverView.setBackgroundDrawable(drawable);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else {
						ivList.get(j)
								.setBackgroundResource(defaultImgResId);
					}
					ivList.get(j).setVisibility(View.VISIBLE);
				}
				// Captions take the item title color from the shared app info.
				if (model.getItemText() != null
						&& !(model.getItemText()).equals("")) {
					tvList.get(j).setVisibility(View.VISIBLE);
					tvList.get(j).setText(model.getItemText());
					tvList.get(j).setTextColor(Util.ConvertColorToInt(NovelMain.appInfo.getItemTitleColor()));
				}
				llList.get(j).setTag(model.getItemId());
				llList.get(j).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onItemClick(v.getTag().toString());
					}
				});
			}

			viewMap.put(position, rowView);
		}
		return rowView;
	}

	public void onItemClick(String itemId) {
		// Empty ids come from padding cells, so clicks on them are dropped.
		if (!itemId.equals("")) {
			itemCallback.itemClick(itemId);
		}
	}
}
