/*
 * Shows the bookmarks of the novel whose id arrives in the "novelId" extra, using the chapter list
 * layouts. Tapping a mark sets the novel's current position to that mark's percent. Every finish,
 * whether from a tap, the back key or an empty list, opens NovelReadPage with the novel.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.bean.Novel;
import sct.ht.psc.PSC2492.bean.NovelMark;

/**
 * 
 * 书签显示Activity
 * 
 */
public class NovelMarkList extends BaseActivity{
	
	
	private ListView listView;
	private NovelService service;
	private String novelId;
	private List<NovelMark> data;
	private Novel novel;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content view is set, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.novel_chapter_list);

		/** 创建通用头部Title */
		super.buildRBPhotoTitleContent(NovelMain.appInfo," 书   签 ");
		
		novelId = this.getIntent().getExtras().getString("novelId");
		
		
		service = new NovelService();
		
		novel = service.getNovelById(novelId);
		
		data = service.getNovelMarks(novelId);
		
		// With no marks, the screen shows a message and finishes, which opens the reader at the
		// novel's stored position. The rest of onCreate still runs and sets up an empty list.
		if(data.size()==0){
			toast(this,"您还未在本书中添加书签~");
			this.finish();
		}
		
		listView = (ListView) this.findViewById(R.id.listView_chapterList);
		
		MarkListAdapter adapter = new MarkListAdapter(this,data);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				returnValue(arg2);
			}
        });
	}
	
	protected void returnValue(int position){
		// Each row is one mark, so the clicked position indexes data directly.
		float percent = data.get(position).getPercent();
		novel.setCurrentPercent(percent);
		this.finish();
	}
	
	private class MarkListAdapter extends BaseAdapter{

		private Context context;
		private List<NovelMark> data;
		
		public MarkListAdapter(Context context,List<NovelMark> data) {
			this.context = context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click listener only uses the
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// A new row view is inflated on every call, and the recycled view passed in is never
			// reused.
			View itemView = LayoutInflater.from(context).inflate(R.layout.novel_chapter_list_item, null);
			
			NovelMark nm = data.get(position);
			
			
			TextView name = (TextView) itemView.findViewById(R.id.tv_chapter_name);
			TextView time = (TextView) itemView.findViewById(R.id.tv_add_time);
			name.setText(nm.getName());
			time.setText("时间:" + nm.getTime()); 
			
			return itemView;
		}
	}
	
	
	@Override
	public void finish() {
		// openBook runs before super.finish, so every path that closes this screen starts the
		// reader with the novel as it stands.
		openBook();
		super.finish();
	}
	
	protected void openBook(){
		Intent intent = new Intent(this,NovelReadPage.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("serNovel", novel);
		intent.putExtras(bundle);
		
		this.startActivity(intent);
	}
}
