/*
 * Supplies one row per novel, showing the cover, title, author with read percentage, and time
 * since last read. Rows are built once per position and kept in viewMap, so later calls return the
 * cached row and ignore convertView; changed data needs a new adapter, as NovelBookList builds on
 * each reload.
 */
package sct.ht.psc.PSC2492.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sct.ht.common.tool.Util;
import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.bean.Novel;

public class NovelBookListAdapter extends BaseAdapter {

	private Context context;
	private List<Novel> list;
	private LayoutInflater inflater;
	public Map<Integer, View> viewMap;

	public NovelBookListAdapter(Context context, List<Novel> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		viewMap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, matching how NovelBookList identifies list clicks by row
		// position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		if (viewMap.containsKey(position)) {
			view = viewMap.get(position);
		} else {
			Novel novel = list.get(position);
			view = inflater.inflate(R.layout.novel_book_list_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.cover);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
			TextView tv_last_read = (TextView) view
					.findViewById(R.id.tv_last_read);

			Bitmap bitmap = null;
			// A cover name matching a bundled drawable is used directly; otherwise it is read as a
			// PNG from the sd card cover folder under the same name.
			int assRid = Util.GetImageResIDInResources(context, novel.getCover());
			if (assRid != 0) {
				iv.setBackgroundResource(assRid);
			} else {
				bitmap = BitmapFactory.decodeFile("/sdcard/RB_BOOK/COVER/"
						+ novel.getCover() + ".png");
				Drawable drawable = new BitmapDrawable(bitmap);
				iv.setBackgroundDrawable(drawable);
			}

			tv_name.setText(novel.getName());
			// Shows the author followed by the read percentage in parentheses, both formatted
			// through Util helpers.
			tv_author.setText(novel.getAuthor() + " (已阅："
					+ Util.returnPercent(novel.getCurrentPercent()) + ")");
			tv_last_read
					.setText("最后阅读：" + Util.computeData(novel.getLastReadTime()) + "前");

			viewMap.put(position, view);
		}
		return view;
	}

}
