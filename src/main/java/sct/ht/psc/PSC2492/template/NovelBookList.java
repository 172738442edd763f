/*
 * Lists the stored novels either as a two-per-row grid or as a plain list, depending on the app
 * info's item type, and opens the chosen novel in the reading page. Loading runs on a worker
 * thread that fills three collections and then posts message 0 to the handler, whose callback
 * builds the adapter on the UI thread. The same handler receives messages 7 and 8 from an ad
 * thread to show and hide a centered interstitial banner, and the running flag cleared in
 * onDestroy stops that thread. Grid mode looks novels up by id in novelData, while list mode uses
 * the row position in dataList.
 */
package sct.ht.psc.PSC2492.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

import sct.ht.common.bean.NineModel;
import sct.ht.common.tool.Util;
import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.WebServiceConfigUtil;
import sct.ht.psc.PSC2492.bean.Novel;
import sct.ht.psc.PSC2492.template.NovelBookGridAdapter.ItemCallback;

public class NovelBookList extends BaseActivity implements Callback {

	private Handler handler;
	private ListView list;
	private List<Novel> dataList;
	/**
	 * Novels keyed by id, used by grid clicks, which pass the novel id.
	 */
	private HashMap<String, Novel> novelData;
	/**
	 * Grid cells built from dataList, one per novel.
	 */
	private List<NineModel> data;
	private NovelService service;
	private Novel choiceNovel;
	
	private AdView alertAdView = null;// 微广告
	private LayoutParams alertAdViewParams;// 微广告布局参数
	
	private boolean running = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.novel_book_list);
		handler = new Handler(this);
		service = new NovelService();

		buildRBPhotoTitleContent(NovelMain.appInfo, NovelMain.appInfo.getName());

		novelData = new HashMap<String, Novel>();
		data = new ArrayList<NineModel>();

		list = (ListView) findViewById(R.id.listView_novels);

		// Type 1 is the grid; its background is a color when the value contains #, otherwise a
		// drawable resource looked up by name.
		if (NovelMain.appInfo.getItemType() == 1) {
			String bg = NovelMain.appInfo.getMainBg();
			if (bg.indexOf("#") > -1) {
				list.setBackgroundColor(Util.ConvertColorToInt(bg));
			} else {
				list.setBackgroundResource(Util.GetImageResIDInResources(this, bg));
			}
		} else {
			list.setBackgroundColor(getResources().getColor(android.R.color.white));
		}

		loadData();
	}

	/**
	 * 加载数据
	 */
	protected void loadData() {
		// Ads load only when the network check passes; books load either way.
		if(goodNet()){
			loadAdView();
			getNovelData();
		}else{
			getNovelData();
		}
	}

	/**
	 * 加载书籍信息
	 */
	protected void getNovelData() {
		// The progress dialog stays up until loadFinish cancels it, once message 0 arrives.
		super.createProgressBar(this, "请稍候", "正在加载书籍……");
		LoadNovelData loadThread = new LoadNovelData();
		loadThread.start();
	}

	/**
	 * 加载完成后的处理方法
	 */
	protected void loadFinish() {
		cancelProgressBar();
		// With no novels the adapter is never set and the no_data text stays visible.
		if (NovelMain.appInfo.getItemType() == 1) {
			if (data.size() > 0) {
				TextView tv = (TextView) findViewById(R.id.no_data);
				tv.setVisibility(View.GONE);
				NovelBookGridAdapter adapter = new NovelBookGridAdapter(data,
						WebServiceConfigUtil.loadServerPath(), this, R.drawable.no_cover,
						new ItemCallback() {
							@Override
							public void itemClick(String itemId) {
								onNovelClick(itemId);
							}
						},R.drawable.novel_item_selector);
				list.setAdapter(adapter);
			}
		} else {
			if (dataList.size() > 0) {
				TextView tv = (TextView) findViewById(R.id.no_data);
				tv.setVisibility(View.GONE);
				NovelBookListAdapter adapter = new NovelBookListAdapter(this,
						dataList);
				list.setAdapter(adapter);
				list.setDividerHeight(0);
				// 模式列表 书籍项点击事件
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The row position is passed as text and parsed back in onNovelClick.
						onNovelClick(arg2 + "");
					}
				});
			}
		}
	}

	/**
	 * 书籍项点击事件
	 * 
	 * @param itemId
	 */
	protected void onNovelClick(final String itemId) {
		choiceNovel = null;
		if (NovelMain.appInfo.getItemType() == 1) {
			// Grid ids are novel ids and list ids are positions, so the lookup must match the mode
			// that produced the id.
			choiceNovel = novelData.get(itemId);
		} else {
			choiceNovel = dataList.get(Integer.parseInt(itemId));
		}
		// A novel with saved progress asks whether to restart (whereStart 0) or resume (1); one
		// with none opens from the start directly.
		if (choiceNovel.getCurrentPercent() > 0) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setPositiveButton("重新开始", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							openNovelRead(0, itemId);
						}

					})
					.setNegativeButton("继续阅读", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							openNovelRead(1, itemId);
						}
					}).show();
		} else {
			openNovelRead(0, itemId);
		}
	}

	/**
	 * 打开书籍进行阅读
	 * 
	 * @param whereStart
	 * @param itemId
	 */
	protected void openNovelRead(int whereStart, String itemId) {
		if (whereStart == 0) {
			// Restart clears the progress on the in-memory novel before it is serialized to the
			// reading page; resume leaves it as stored.
			choiceNovel.setCurrentPercent(0);
		}
		try {
			// 打开阅读控制器
			Intent i = new Intent(this, NovelReadPage.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("serNovel", choiceNovel);
			i.putExtras(bundle);
			// Request code 1008 is matched in onActivityResult to refresh the list.
			this.startActivityForResult(i, 1008);
		} catch (Exception e) {
			toast(this, e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1008) {
			// Only list mode reloads on return, since its rows show read progress and last read
			// time while grid cells show only cover and title.
			if (NovelMain.appInfo.getItemType() == 2) {// 列表模式
				// Clearing the adapter first drops the rows cached by the old adapter before fresh
				// data arrives.
				list.setAdapter(null);
				getNovelData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void loadAdView() {
		try {
			int adPosition = NovelMain.appInfo.getAdPosition();// 广告位置
			int adTimer = NovelMain.appInfo.getAdTimer();// 插页间隔
			int adShowTime = NovelMain.appInfo.getAdShowTime();// 插页显示时间
			// AdManager is initialised only when a banner position or an interstitial interval is
			// set.
			if (adPosition > 0 || adTimer > 0) {
				AdManager.init(this, NovelMain.appInfo.getAppId(),
						NovelMain.appInfo.getAppSec(),
						NovelMain.appInfo.getIntervalSecond(), false);
				AdView adViewTop = null;
				AdView adViewBottom = null;
				// Position 1 floats a banner at the top and reveals adSpacing_top; position 2
				// floats one at the bottom; any other value adds no banner.
				switch (adPosition) {
				case 1:// 顶部广告
					LinearLayout topSpacing = (LinearLayout) findViewById(R.id.adSpacing_top);
					// 实例化广告条
					if (NovelMain.appInfo.getAdBgColor().equals("")
							&& NovelMain.appInfo.getAdColor().equals("")
							&& NovelMain.appInfo.getAdTrans() == -1) {
						// Default banner styling applies only when both colors are empty and
						// transparency is -1; any configured value switches to the colored
						// constructor.
						adViewTop = new AdView(this);
					} else {
						adViewTop = new AdView(this,
								Util.ConvertColorToInt(NovelMain.appInfo.getAdBgColor()),
								Util.ConvertColorToInt(NovelMain.appInfo.getAdColor()),
								NovelMain.appInfo.getAdTrans());
					}
					LayoutParams lp_Top = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					// 设置广告条的悬浮位置
					lp_Top.gravity = Gravity.TOP;
					// 将广告条加入到内容视图中
					addContentView(adViewTop, lp_Top);
					topSpacing.setVisibility(View.VISIBLE);
					break;
				case 2:// 底部广告
					// 实例化广告条
					if (NovelMain.appInfo.getAdBgColor().equals("")
							&& NovelMain.appInfo.getAdColor().equals("")
							&& NovelMain.appInfo.getAdTrans() == -1) {
						adViewBottom = new AdView(this);
					} else {
						adViewBottom = new AdView(this,
								Util.ConvertColorToInt(NovelMain.appInfo.getAdBgColor()),
								Util.ConvertColorToInt(NovelMain.appInfo.getAdColor()),
								NovelMain.appInfo.getAdTrans());
					}
					LayoutParams lp_bottom = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					// 设置广告条的悬浮位置
					lp_bottom.gravity = Gravity.BOTTOM;
					// 将广告条加入到内容视图中
					addContentView(adViewBottom, lp_bottom);
					break;
				default:
					break;
				}
				// The interstitial cycle runs on its own thread only when an interval is
				// configured.
				if (adTimer > 0) {
					ShowAdViewThread t = new ShowAdViewThread(adTimer, adShowTime);
					t.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Ends the ad thread's loop the next time it checks the flag, after its current show and
		// hide cycle.
		running = false;
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			loadFinish();
			break;
		case 7:
			// The interstitial view is added to the content once and afterwards only toggled
			// between visible and gone.
			if (alertAdView == null) {// 便于复用，如果为空则新建，否则显示插页即可。
				// 实例化广告条
				if (NovelMain.appInfo.getAdBgColor().equals("")
						&& NovelMain.appInfo.getAdColor().equals("")
						&& NovelMain.appInfo.getAdTrans() == -1) {
					alertAdView = new AdView(this);
				} else {
					alertAdView = new AdView(this,
							Util.ConvertColorToInt(NovelMain.appInfo.getAdBgColor()),
							Util.ConvertColorToInt(NovelMain.appInfo.getAdColor()),
							NovelMain.appInfo.getAdTrans());
				}

				alertAdViewParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				alertAdViewParams.gravity = Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL;
				addContentView(alertAdView, alertAdViewParams);
			} else {
				alertAdView.setVisibility(View.VISIBLE);
			}
			break;
		case 8:
			// Message 8 is always sent after a 7 by the same thread, so alertAdView has been
			// created by the time it is handled.
			alertAdView.setVisibility(View.GONE);
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler.
		return false;
	}

	private class LoadNovelData extends Thread {
		@Override
		public void run() {
			try {
				// Runs off the UI thread, so it only fills collections; views are touched after
				// message 0.
				dataList = service.getAllNovel();
				for (Novel novel : dataList) {
					novelData.put(novel.getId(), novel);
					NineModel bn = new NineModel();
					bn.setItemId(novel.getId());
					bn.setItemImg(novel.getCover());
					bn.setItemText(novel.getName());
					data.add(bn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent even when loading threw, so the progress dialog is always dismissed.
			handler.sendEmptyMessage(0);
			super.run();
		}
	}

	private class ShowAdViewThread extends Thread {

		private int appendTime;
		private int showTime;

		public ShowAdViewThread(int appendTime, int showTime) {
			// Config values are seconds; example: adTimer 30 and adShowTime 5 give waits of 30000
			// and 5000 ms.
			this.appendTime = appendTime * 1000;
			this.showTime = showTime * 1000;
		}

		@Override
		public void run() {
			// The loop ends once the screen is destroyed. wait serves as a timed sleep on the thread's
			// own monitor and needs the synchronized block, or it throws IllegalMonitorStateException.
			while (running) {
				try {
					synchronized (this) {
						this.wait(appendTime);
					}
					// Shows the interstitial once the interval has passed; message 8 below hides
					// it after the show time.
					handler.sendEmptyMessage(7);
					synchronized (this) {
						this.wait(showTime);
					}
					handler.sendEmptyMessage(8);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
