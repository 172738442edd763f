/*
 * Shows the chapter list of one novel, scrolled near the chapter currently open in the reading
 * page and with that chapter highlighted. Picking a chapter copies its start percentage into the
 * novel's progress and finishes. finish is overridden to start the reading page with the novel, so
 * leaving this screen by any path that calls finish reopens reading, with the old progress when no
 * chapter was picked.
 */
package sct.ht.psc.PSC2492.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.bean.Novel;
import sct.ht.psc.PSC2492.bean.NovelChapter;

public class NovelChapterList extends BaseActivity {
	private ListView listView;
	private List<NovelChapter> data;
	private NovelService service;
	private String novelId;
	private Novel novel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novel_chapter_list);

		buildRBPhotoTitleContent(NovelMain.appInfo, " 目   录 ");

		Bundle bundle = getIntent().getExtras();
		// The caller must pass novelId; the novel and its chapters are both loaded from the
		// service with it.
		novelId = bundle.getString("novelId");
		service = new NovelService();
		novel = service.getNovelById(novelId);
		data = service.getNovelChapterByNovelId(novelId);
		listView = (ListView) findViewById(R.id.listView_chapterList);
		ChapterListAdapter adapter = new ChapterListAdapter(this, data);

		listView.setAdapter(adapter);
		// 当前章节序号不小于6时，列表定位到其前3章
		int i = NovelReadPage.currentChapterIndex < 6 ? NovelReadPage.currentChapterIndex
				: NovelReadPage.currentChapterIndex - 3;
		listView.setSelection(i);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				returnValue(arg2);
			}
		});
	}

	/**
	 * 更新最后阅读的进度
	 * 
	 * @param position
	 */
	protected void returnValue(int position) {
		// The chapter's percent replaces the novel's progress only in memory; the updated object
		// is what openBook serializes.
		float percent = data.get(position).getChapterPercent();
		novel.setCurrentPercent(percent);//更新进度
		finish();
	}

	@Override
	public void finish() {
		// Runs before super.finish, so the reading page starts on every finish, not only after a
		// chapter pick.
		openBook();
		super.finish();
	}

	/**
	 * 跳到指定书籍、跳转到指定进度
	 */
	protected void openBook() {
		Intent intent = new Intent(this, NovelReadPage.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("serNovel", novel);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 书籍目录Adapter
	 */
	private class ChapterListAdapter extends BaseAdapter {
		private Context context;
		private List<NovelChapter> data;

		public ChapterListAdapter(Context context, List<NovelChapter> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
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
			// A new row is inflated on each call, with no reuse.
			LayoutInflater li = LayoutInflater.from(context);
			View itemView = li.inflate(R.layout.novel_chapter_list_item, null);

			NovelChapter nc = data.get(position);

			TextView name = (TextView) itemView
					.findViewById(R.id.tv_chapter_name);
			TextView time = (TextView) itemView.findViewById(R.id.tv_add_time);

			name.setText(nc.getName());
			time.setText("时间:" + nc.getTime());

			// Matches the row by chapter id against the reading page's current chapter to
			// highlight it.
			if(nc.getId().equals(NovelReadPage.currentChapter.getId())){
				itemView.setBackgroundColor(context.getResources().getColor(R.color.main_nine_pressed));
			}
			return itemView;
		}
	}

}
