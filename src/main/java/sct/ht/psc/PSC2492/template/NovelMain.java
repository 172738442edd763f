/*
 * Launch screen of the reader. It stores the AppInfo passed in the intent in a static field that
 * other screens and the database seeding read. If the firstRun config is "0", a RunFirst thread
 * builds the starting data and sends message 0. Otherwise, or after message 0, a LoadNovelData
 * thread loads the novels and sends message 1, and loadFinish shows the first one. An ad thread
 * then builds the ad strip and sends message 2 so it is added on the UI thread. Returning from a
 * child screen started with request 1008 reloads the novels. Finishing this screen asks for
 * confirmation and then kills the process.
 */
package sct.ht.psc.PSC2492.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sct.ht.common.bean.Ad;
import sct.ht.common.bean.AppInfo;
import sct.ht.common.tool.Util;
import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.bean.Novel;

/***
 * 
 * 应用程序主界面
 * 
 */
public class NovelMain extends BaseActivity implements Handler.Callback{

	/**应用程序描述类*/
	public static AppInfo appInfo;
	
	/**首次读取数据等待*/
	private int wait = 1000;
	
	/**用于首次运行加载数据时显示进度条*/
	private Handler handler;
	
	/**小说数据库操作类 */
	private NovelDBManager dbManager;
	
	/**服务层操作句柄*/
	private NovelService service;
	
	/**当前的数据列表*/
	private List<Novel> dataList;
	
	/**加载页面的界面元素*/
	private ImageView iv;
	private TextView tv;
	private Button nowReadBtn;
	private Novel novel;
	private Button againReadBtn;
	
	/**广告条*/
	private View adView = null;
	
	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.novel_main);
		
		// The handler is built on the main thread, so messages sent from worker threads run
		// handleMessage on the UI thread.
		handler = new Handler(this);
		// Constructing the manager sets the shared helper used by NovelDBManager's static methods.
		dbManager = new NovelDBManager(this);
		service = new NovelService();
		
		// NovelDBHelper reads this static field when it seeds the config table, and other screens
		// read it for their title bars.
		appInfo = (AppInfo) getIntent().getSerializableExtra("scthtmainBeanAppInfo");
		
		/**
		 * 加载控件
		 */
		iv = (ImageView) findViewById(R.id.welcome_img);
		tv = (TextView) findViewById(R.id.welcome_desc);
		nowReadBtn = (Button) findViewById(R.id.now_read);
		againReadBtn = (Button) findViewById(R.id.again_read);
		
		LinearLayout root = (LinearLayout) findViewById(R.id.welcome_root);
		
		/**
		 * 背景图片
		 */
		String bg = appInfo.getMainBg();
		// A value containing '#' is treated as a color string, for example "#FFFFFF". Any other
		// value is treated as the name of a drawable resource.
		if(bg.indexOf("#")>-1){
			root.setBackgroundColor(Util.ConvertColorToInt(bg));
		}else{
			root.setBackgroundResource(Util.GetImageResIDInResources(NovelMain.this, bg));
		}
		
		/** 检查是否是首次运行 如果是 则进行数据库初始化 */
		if(service.getSysconfig("firstRun").equals("0")){
			super.createProgressBar(this, "请稍候", "正在初始化数据……");
			RunFirst t = new RunFirst();
			t.start();
		}else{
			getNovelData();
		}
	}
	
	/**
	 * 初始化书籍数据
	 */
	protected void getNovelData(){
		// The progress bar stays up until message 1 arrives.
		super.createProgressBar(this, "请稍候", "正在加载书籍……");
		
		LoadNovelData t = new LoadNovelData();
		t.start();
	}
	
	/**
	 * 书籍查询完毕
	 */
	protected void loadFinish(){
		// With no novel loaded, say so and leave the screen without a book.
		if(dataList==null||dataList.size()==0){
			toast(this, "系统出现错误,请重试……");
			return;
		}
		// Only the first novel in the list is shown on this screen.
		novel = dataList.get(0);
		
		/** 修改Title内容 */
		super.buildRBPhotoTitleContent(appInfo, novel.getName());
		
		// The cover name is first looked up as a bundled image. A result of 0 means there is no
		// such image, so the cover is read as a PNG file from the sdcard folder instead.
		int assRid = Util.GetImageResIDInResources(NovelMain.this, novel.getCover());
		
		if(assRid!=0){
			iv.setBackgroundResource(assRid);
		}else{
			Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/RB_BOOK/COVER/"+novel.getCover()+".png");
			Drawable drawable = new BitmapDrawable(bitmap);
			iv.setBackgroundDrawable(drawable);
		}
		
		iv.setVisibility(View.VISIBLE);
		tv.setText(novel.getDesc());
		tv.setTextColor(Util.ConvertColorToInt(appInfo.getItemTitleColor()));
		
		nowReadBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onButtonClick();
			}
		});
		nowReadBtn.setVisibility(View.VISIBLE);
		
		// With exactly one book, the second button reopens it. With more than one, the main button
		// opens the book list.
		if(dataList.size()==1){
			againReadBtn.setVisibility(View.VISIBLE);
			againReadBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					againRead();
				}
			});
		}
		
		// The ad strip is added once; a reload after reading keeps it.
		if(adView==null){
			// The network check from BaseActivity decides whether ads come from the local table or
			// from initView.
			LoadPSCAdView lt = new LoadPSCAdView(goodNet());
			lt.start();
		}
	}
	
	/**
	 * 用于加载程中广告数据
	 */
	private class LoadPSCAdView extends Thread{
		
		private boolean goodNet;
		
		public LoadPSCAdView(boolean goodNet){
			this.goodNet = goodNet;
		}
		
		@Override
		public void run() {
			// Gives this worker thread a Looper, for any code in initView that needs one on the
			// current thread.
			Looper.prepare();
			
			AdViewFactory af = new AdViewFactory();
			
			List<Ad> adList = null;
			
			/**从本地获取广告条数据*/
			if(goodNet==false){
				adList = service.getPSCAds();
			}
			
			/**初始化广告接口*/
			Object[] v = af.initView(NovelMain.this, adList);
			
			// adView is set on this worker thread, but it is only attached to the window by
			// message 2 on the UI thread.
			adView = (View) v[0];
			
			/**发送广告界面加载完毕消息*/
			handler.sendEmptyMessage(2);
			
			if(goodNet){
				service.updatePSCAd((List<Ad>) v[1]);
			}
			
			super.run();
		}
	}
	
	
	/**
	 * 开始阅读
	 */
	protected void onButtonClick(){
		Intent intent;
		if(dataList.size()>1){
			intent = new Intent(NovelMain.this,NovelBookList.class);
		}else{
			// Starting to read sets the position to 0 before the novel is passed on. againRead
			// passes the novel with its position unchanged.
			novel.setCurrentPercent(0f);
			intent = new Intent(NovelMain.this,NovelReadPage.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("serNovel", novel);
			intent.putExtras(bundle);
		}
		
		// Request code 1008 is the one onActivityResult uses to reload the novels.
		startActivityForResult(intent, 1008);
	}
	
	/**
	 * 重读第一本小说
	 */
	protected void againRead(){
		Intent intent = new Intent(NovelMain.this,NovelReadPage.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("serNovel", novel);
		intent.putExtras(bundle);
		
		startActivityForResult(intent, 1008);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code reloads, including a cancelled child screen.
		if(requestCode==1008){
			getNovelData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 再view中添加广告条
	 */
	protected void addAdViewInView(){
		if(adView!=null){
			try{
				// The strip spans the full width at the bottom of the window, with 20 px side
				// margins and a 30 px bottom margin.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		                FrameLayout.LayoutParams.FILL_PARENT,
		                FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				params.setMargins(20,0,20,30);
				adView.setLayoutParams(params);
				// addContentView lays the strip over the existing layout. The adView null check in
				// loadFinish keeps later reloads from loading and adding a second strip.
				addContentView(adView, params);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		/** 首次运行完毕 */
		case 0:
			super.cancelProgressBar();
			getNovelData();
		break;
		/** 加载书籍完毕 */
		case 1:
			super.cancelProgressBar();
			loadFinish();
		break;
		/** 界面广告条完毕 */
		case 2:
			addAdViewInView();
		break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	/** 读取数据 首次运行初始化 */
	private class RunFirst extends Thread{
		
		@Override
		public void run() {
			
			service.buildStartData(NovelMain.this);
			handler.sendEmptyMessage(0);
			
			super.run();
		}
	}
	
	/** 加载书籍数据 */
	private class LoadNovelData extends Thread{
		
		@Override
		public void run() {
			
			try {
				synchronized(this){
					// Nothing calls notify on this thread, so the timed wait acts as a pause of
					// `wait` milliseconds. The first load waits about 1000 + 1000 ms and later
					// loads about 400 + 400 ms. If an exception is thrown, dataList keeps its old
					// value and message 1 is still sent.
					this.wait(wait);
				}
				
				dataList = service.getAllNovel();
				
				synchronized(this){
					this.wait(wait);
				}
				
				// The shorter pause is stored in the shared field, so it applies to every later
				// load.
				wait=400;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			handler.sendEmptyMessage(1);
			
			super.run();
		}
	}
	
	
	@Override
	public void finish() {
		// Every call to finish, including the back key, shows the exit dialog instead of closing
		// the screen. Confirming kills the whole process.
		exit();
	}
	
	protected void exit(){
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NovelMain.this); 
		alertBuilder.setTitle("提示").setMessage("是否退出"+appInfo.getName()+"？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int nPid = android.os.Process.myPid();
							android.os.Process.killProcess(nPid);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
        alertBuilder.show();
	}
}
