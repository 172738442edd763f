/*
 * Shows a book as full-screen bitmap pages that a NovelPageFactory draws and a NovelPageView
 * displays and animates. onCreate reads the Novel from the intent and opens its source. It
 * restores the saved reading percent and, for chaptered books, the chapter that percent falls in,
 * then draws the first pages and installs the touch listener. A custom dialog opened from the menu
 * key leads to bookmarks, the chapter list, a theme grid and one shared SeekBar dialog used for
 * percent jump, brightness and text size. Chapter position and book name live in static fields
 * that the static helpers and the factory's static chapter bounds share. Ad views sit over the
 * page, and a background thread posts messages 7 and 8 to the Handler to show and hide a centred
 * ad on a timer.
 */
package sct.ht.psc.PSC2492.template;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.wooboo.adlib_android.WoobooAdView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

import sct.ht.common.tool.Util;
import sct.ht.common.widget.ADTBKView;
import sct.ht.common.widget.ImageTextButton;
import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.bean.BookThemes;
import sct.ht.psc.PSC2492.bean.Novel;
import sct.ht.psc.PSC2492.bean.NovelChapter;

public class NovelReadPage extends BaseActivity implements Handler.Callback {
	private Animation inFromRight = null;

	private Animation inFromLeft = null;

	private Animation inFromTop = null;

	private Animation inFromBottom = null;

	private float x = 0;
	private float x1 = 0;
	private float y = 0;
	private float y1 = 0;

	/**
	 * Screen size in pixels, taken from dm in onCreate; it is also the size of both page bitmaps
	 * and the width of the dialogs.
	 */
	private int height;
	private int width;
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * The full-screen view that shows the page bitmaps and runs the page-turn animation; it is the
	 * activity's whole content view.
	 */
	private NovelPageView mPageWidget;
	/**
	 * Two off-screen pages: during a turn the factory draws the page being left into the current
	 * bitmap and the page being turned to into the next one, each through its matching Canvas.
	 */
	Bitmap mCurPageBitmap, mNextPageBitmap;
	Canvas mCurPageCanvas, mNextPageCanvas;
	/**
	 * Holds the open book and the reading position; every page change and redraw goes through it.
	 */
	NovelPageFactory pagefactory;

	/**
	 * Built once by initMenu and toggled from onMenuOpened; its buttons dismiss it before opening
	 * what they lead to.
	 */
	private Dialog menuDialog = null;
	private View menuView = null;

	/**
	 * One dialog, label and SeekBar serve three modes picked by seekbartype: 0 jumps to a percent,
	 * 1 sets brightness, 2 sets text size.
	 */
	private View jumpView = null;
	private TextView tvJump;
	private SeekBar sb;
	private Dialog jumpDialog = null;

	private Dialog themeDialog = null;
	/**
	 * Themes currently in the grid, rebuilt by initTheme and indexed by grid position in both the
	 * adapter and the click handler.
	 */
	private List<BookThemes> list;
	private Novel novel;// 当前书籍

	/**
	 * Chapters of the open book, loaded only for books whose type is not 1; static so the static
	 * chapter helpers can reach it.
	 */
	private static List<NovelChapter> chapterList;
	/**
	 * Type 1 books are opened straight from their source; the static helpers only act for type 2.
	 */
	public static int novelType;
	/**
	 * Index into chapterList of the chapter being read, kept matched with currentChapter.
	 */
	public static int currentChapterIndex;
	public static NovelChapter currentChapter;
	/**
	 * Loads chapter lists and stores the reading percent when the page closes.
	 */
	private NovelService service;

	/**
	 * Bound to this activity's handleMessage and created on the UI thread in onCreate, so the ad
	 * thread's messages are handled there.
	 */
	private Handler handler;
	/**
	 * adView is the banner and alertAdView the timed centred ad; getAdView sets one of them
	 * according to its type argument.
	 */
	private View adView = null;
	private View alertAdView = null;

	/**
	 * lly wraps the banner and alertLLy the timed ad; alertLLy is created on the first show
	 * message and reused after that.
	 */
	private LinearLayout lly;
	private FrameLayout.LayoutParams alertAdViewParams;
	private LinearLayout alertLLy = null;

	/**
	 * Loop flag of ShowAdViewThread; cleared in finish and onDestroy so the thread leaves its loop
	 * after its current wait.
	 */
	private boolean running = true;

	public static String novelName;// 当前书名
	public static String novelId;

	// 广告条高
	public static int adViewHeight = 0;

	/**
	 * Order matters here: window features must be requested before setContentView, and pagefactory
	 * must exist before initThemes applies saved settings to it and before the book is opened.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除顶部标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		novel = (Novel) getIntent().getExtras().getSerializable("serNovel");
		novelType = novel.getType();
		novelId = novel.getId();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// 50 dp converted to pixels for this screen's density, e.g. 75 px at density 1.5.
		adViewHeight = Util.dip2px(this, 50F);
		service = new NovelService();
		handler = new Handler(this);
		mPageWidget = new NovelPageView(this, width, height);
		setContentView(mPageWidget);

		// Both bitmaps cover the whole screen; ARGB_8888 takes four bytes per pixel, so a 480 by
		// 800 screen costs about 1.5 MB per bitmap.
		mCurPageBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		mNextPageBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);
		pagefactory = new NovelPageFactory(width, height, dm.scaledDensity);
		// 设置背景
		initThemes();
		try {
			// Saved reading position as a fraction of the whole book, where 0 means never read.
			float percent = novel.getCurrentPercent();
			if (novel.getType() == 1) {
				pagefactory.openbook(novel.getSrc());
				novelName = novel.getName();
			} else {
				// A null result is retried once with the same call before the list is used.
				chapterList = service.getNovelChapterByNovelId(novel.getId());
				chapterList = chapterList == null ? service
						.getNovelChapterByNovelId(novel.getId()) : chapterList;
				if (percent == 0F) {
					currentChapterIndex = 0;
				} else {
					// Finds the chapter whose start percent is at or below the saved percent while
					// the next chapter's start is above it; e.g. starts 0, 0.3, 0.6 with percent
					// 0.45 give index 1. When no pair brackets the percent, the last iteration
					// picks the final chapter.
					for (int i = 0; i < chapterList.size(); i++) {
						if (i < chapterList.size() - 1) {
							if (chapterList.get(i).getChapterPercent() <= percent
									&& chapterList.get(i + 1)
											.getChapterPercent() > percent) {
								currentChapterIndex = i;
								break;
							}
						} else {
							currentChapterIndex = chapterList.size() - 1;
						}
					}
				}
				currentChapter = chapterList.get(currentChapterIndex);// 当前章节
				// For chaptered books novelName holds the chapter name; for type 1 it holds the
				// book name.
				novelName = currentChapter.getName();
				pagefactory.openbook(novel.getSrc());
				// Must run after currentChapterIndex is set, since it copies that chapter's start
				// and end into the factory's static bounds.
				getChapterBuffersPosition();
			}
			// Positions the factory at the saved percent and draws that page.
			pagefactory.onDraw(mCurPageCanvas, percent);
			// For a resumed position, steps back one page and forward again while drawing into
			// both canvases; any failure is only logged and the page already drawn remains.
			if (percent > 0F) {
				try {
					pagefactory.onDraw(mCurPageCanvas);
					pagefactory.prePage();
					pagefactory.onDraw(mNextPageCanvas);
					pagefactory.onDraw(mCurPageCanvas);
					pagefactory.nextPage();
					pagefactory.onDraw(mCurPageCanvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// An IOException while opening the book shows an error toast and closes the page;
			// finish still tries to save the percent.
			toast(this, "系统出现错误,请重试……");
			finish();
		}
		// Both slots start with the current page, so nothing differs until a touch draws a next
		// page.
		mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);

		// The page-turn listener is installed only for turn type 1; for other types this method
		// adds no touch handling.
		if (NovelMain.appInfo.getTurnType() == 1) {// 左右
			mPageWidget.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					boolean ret = false;
					if (v == mPageWidget) {
						// On touch down the turn is prepared: any running animation stops, the
						// corner is picked from the touch point, and the page being left is drawn
						// before the factory moves.
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							mPageWidget.abortAnimation();
							mPageWidget.calcCornerXY(e.getX(), e.getY());

							pagefactory.onDraw(mCurPageCanvas);
							// From now on, theme and text-size redraws go to the next-page canvas.
							isone = false;
							// Dragging right goes back a page; otherwise the book moves forward.
							if (mPageWidget.DragToRight()) {
								try {
									pagefactory.prePage();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								// At the first or last page the down event is refused, so under
								// Android touch dispatch the rest of that gesture no longer
								// reaches this listener and no turn animates.
								if (pagefactory.isfirstPage())
									return false;
								pagefactory.onDraw(mNextPageCanvas);
							} else {
								try {
									pagefactory.nextPage();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								if (pagefactory.islastPage())
									return false;
								pagefactory.onDraw(mNextPageCanvas);
							}
							// The current bitmap holds the page being left and the next bitmap the
							// page being turned to.
							mPageWidget.setBitmaps(mCurPageBitmap,
									mNextPageBitmap);
						}
						// Every event of an accepted gesture, the down event included, goes to the
						// view's own drag and animation handling.
						ret = mPageWidget.doTouchEvent(e);
					}
					return ret;
				}
			});
		}
		initMenu();
		
		// Ads are only loaded when goodNet reports a usable connection.
		if (goodNet()) {
			loadAdView();
		}
	}

	/**
	 * Applies the saved theme and text size from "bookconfig"; with no saved theme the default
	 * novel_read_bg image is used, and the text color is left as the factory's own.
	 */
	private void initThemes() {
		// 主题记忆
		SharedPreferences sp = this.getSharedPreferences("bookconfig",
				Context.MODE_PRIVATE);
		int background = sp.getInt("theme_background", -1);
		boolean isimg = sp.getBoolean("theme_isimg", true);
		// White is -1 too, so a saved setting is told by its key. When theme_isimg is true the
		// stored background is a drawable resource id; otherwise it is a color.
		if (sp.contains("theme_background")) {
			if (isimg) {
				pagefactory.setBgBitmap(BitmapFactory.decodeResource(
						this.getResources(), background));
			} else {
				pagefactory.setBgBitmap(null);
				pagefactory.setBackColor(background);
			}
		} else {
			pagefactory.setBgBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.novel_read_bg));
		}

		// Applied only when a color was saved, using the same contains test as the background.
		int textcolor = sp.getInt("theme_textcolor", -1);
		if (sp.contains("theme_textcolor")) {
			pagefactory.setTextColor(textcolor);
		}

		// 文字大小记忆
		int textsize = sp.getInt("textsize", -1);
		// -1 marks that no size was saved; a saved size sets both the paint and the factory's own
		// size before invali.
		if (textsize != -1) {
			pagefactory.getmPaint().setTextSize(textsize);
			pagefactory.setFontSize(textsize);
			pagefactory.invali();
		}
	}

	/**
	 * Finds the chapter whose range from start percent up to but not including end percent holds
	 * the given percent, e.g. 0.45 falls in a chapter running from 0.3 to 0.6. If none matches,
	 * the current chapter stays unchanged.
	 */
	public static void getChapterInPercent(float percent) {
		if (novelType == 2) {
			for (int i = 0; i < chapterList.size(); i++) {
				NovelChapter nc = chapterList.get(i);
				if (percent >= nc.getChapterPercent()
						&& percent < nc.getChapterPercentEnd()) {
					currentChapterIndex = i;
					currentChapter = nc;
					break;
				}
			}
		}
	}

	/**
	 * Copies the current chapter's start and end into NovelPageFactory's static bounds, first
	 * clamping an index past the end to the last chapter, e.g. index 12 with 10 chapters becomes
	 * 9.
	 */
	public static void getChapterBuffersPosition() {
		if (novelType == 2) {
			if (currentChapterIndex >= chapterList.size()) {
				currentChapterIndex = chapterList.size() - 1;
			} else if (chapterList.size() <= 0) {
				currentChapterIndex = 0;
			}
			currentChapter = chapterList.get(currentChapterIndex);
			NovelPageFactory.currentChapterStart = currentChapter
					.getChapterStart();
			NovelPageFactory.currentChapterEnd = currentChapter.getChapterEnd();
		}
	}

	/**
	 * Stops the ad loop, saves the factory's shown percent as this book's reading position, then
	 * removes the ad views. If the banner layout was never made, the exception is caught and
	 * logged after the percent is saved, and super.finish still runs.
	 */
	@Override
	public void finish() {
		try {
			running = false;
			service
					.updateNovelRead(novel.getId(),
							NovelPageFactory.toShowPercent);
			lly.removeView(adView);
			lly.removeAllViewsInLayout();
			lly.removeAllViews();
			if (alertLLy != null && alertAdView != null) {
				alertLLy.setVisibility(View.VISIBLE);
				alertLLy.removeView(alertAdView);
				alertLLy.removeAllViewsInLayout();
				alertLLy.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	/**
	 * Builds an ad view for the provider string from appInfo.getAdView; type 1 stores it as the
	 * banner and any other type as the timed ad. Strings other than the three named ones fall
	 * through to an ADTBKView sized to the screen width. The local adView shadows the field and is
	 * what gets returned.
	 */
	protected View getAdView(int type) {
		View adView;
		String adFrom = NovelMain.appInfo.getAdView();

		if (adFrom.equals("domob")) {
			if (type == 1) {
				this.adView = new DomobAdView(this);
				DomobAdManager.setPublisherId(NovelMain.appInfo.getAppId());
				((DomobAdView) this.adView).setRequestInterval(20);
				adView = this.adView;
			} else {
				alertAdView = new DomobAdView(this);
				DomobAdManager.setPublisherId(NovelMain.appInfo.getAppId());
				((DomobAdView) alertAdView).setRequestInterval(20);
				adView = alertAdView;
			}
		} else if (adFrom.equals("youmi")) {
			// For this provider the ad manager is initialised with the app id, secret and interval
			// on every call, before either kind of view is made.
			AdManager.init(this, NovelMain.appInfo.getAppId(), NovelMain.appInfo
					.getAppSec(), NovelMain.appInfo.getIntervalSecond(), false);
			if (type == 1) {
				this.adView = null;
				this.adView = new AdView(this);
				adView = this.adView;
			} else {
				alertAdView = null;
				alertAdView = new AdView(this);
				adView = alertAdView;
			}
		} else if (adFrom.equals("wooboo")) {
			if (type == 1) {
				this.adView = new WoobooAdView(this, NovelMain.appInfo
						.getAppId(), Color.BLACK, Color.WHITE, false, 40, null);
				adView = this.adView;
			} else {
				alertAdView = new WoobooAdView(this, NovelMain.appInfo
						.getAppId(), Color.BLACK, Color.WHITE, false, 40, null);
				adView = alertAdView;
			}
		} else {
			ADTBKView view = new ADTBKView();
			View v = view.initView(this, NovelMain.appInfo.getAdBgColor(),
					NovelMain.appInfo.getAdColor(), NovelMain.appInfo
							.getIntervalSecond(),
					NovelMain.appInfo.getId(), dm.widthPixels);
			if (type == 1) {
				this.adView = v;
				adView = this.adView;
			} else {
				alertAdView = v;
				adView = alertAdView;
			}
		}
		return adView;
	}

	/**
	 * Banner placement comes from appInfo: position 1 is top, 2 is bottom, and any other value
	 * builds the layout but adds nothing. A positive timer starts ShowAdViewThread even when no
	 * banner is placed. When both values are 0, nothing is added, although getAdView(1) has
	 * already made the view.
	 */
	protected void loadAdView() {
		try {
			int adPosition = NovelMain.appInfo.getAdPosition();
			int adTimer = NovelMain.appInfo.getAdTimer();
			int adShowTime = NovelMain.appInfo.getAdShowTime();
			View adView = getAdView(1);
			if (adPosition > 0 || adTimer > 0) {
				lly = new LinearLayout(this);
				lly.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				lly.setGravity(Gravity.CENTER_HORIZONTAL);
				switch (adPosition) {
				case 2:
					FrameLayout.LayoutParams lp_bottom = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp_bottom.gravity = Gravity.BOTTOM;
					lly.addView(adView);
					// addContentView layers the banner over mPageWidget in the activity's frame,
					// so the FrameLayout gravity places it.
					addContentView(lly, lp_bottom);
					break;
				case 1:
					FrameLayout.LayoutParams lp_Top = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp_Top.gravity = Gravity.TOP;
					lly.addView(adView);
					addContentView(lly, lp_Top);
					break;
				default:
					break;
				}
				if (adTimer > 0) {
					ShowAdViewThread t = new ShowAdViewThread(adTimer,
							adShowTime);
					t.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the ad thread's messages on the UI thread: 7 shows the centred ad, creating it the
	 * first time, and 8 hides it with GONE. Returning false lets the Handler fall through to its
	 * own empty handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 7:
			if (alertLLy == null) {
				alertLLy = new LinearLayout(this);
				alertAdViewParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				alertAdViewParams.gravity = Gravity.CENTER;
				alertLLy.setGravity(Gravity.CENTER_HORIZONTAL);
				alertLLy.addView(getAdView(2));
				addContentView(alertLLy, alertAdViewParams);
			} else {
				alertLLy.setVisibility(View.VISIBLE);
			}
			break;
		case 8:// 隐藏AdView
			// The thread always posts 8 after a 7, so alertLLy exists by the time this runs.
			alertLLy.setVisibility(View.GONE);
			break;
		}
		return false;
	}

	/**
	 * True until the first touch-down; it picks which canvas the theme and text-size changes
	 * redraw.
	 */
	private boolean isone = true;
 
	// 初始化主题
	protected void initTheme() {
		// Builds a new theme dialog with a grid of the themes from getBookTheme; onCheckThemeClick
		// calls this on every click.
		View themeView = LayoutInflater.from(this).inflate(
				R.layout.novel_theme, null);
		themeDialog = new Dialog(this, R.style.FullScreenDialog);
		GridView gv_theme = (GridView) themeView.findViewById(R.id.gv_theme);
		list = getBookTheme();
		ThemeAdapter adapter = new ThemeAdapter(this);
		gv_theme.setAdapter(adapter);

		// 选择引用事件
		gv_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 主题切换
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes list directly, since the adapter's getItem returns
				// null; the handler applies the text color and then either a background image or a
				// color.
				BookThemes bt = list.get(arg2);

				// The text color is set on the paint directly; saveTheme stores it, so next time
				// initThemes restores it through setTextColor.
				pagefactory.getmPaint().setColor(bt.getTextColor());
				if (bt.isIsimg()) {
					pagefactory.setBgBitmap(BitmapFactory.decodeResource(
							NovelReadPage.this.getResources(), bt
									.getBackground()));
				} else {
					pagefactory.setBgBitmap(null);
					pagefactory.setBackColor(bt.getBackground());
				}
				// 刷新画面
				if (isone)
					pagefactory.onDraw(mCurPageCanvas);
				else
					pagefactory.onDraw(mNextPageCanvas);
				// invalidate makes mPageWidget redraw from its bitmaps, which the canvas drawing
				// above has just changed.
				mPageWidget.invalidate();
				saveTheme(bt);
			}
		});
		// The dialog content is as wide as the screen and as tall as the grid needs.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		themeDialog.addContentView(themeView, params);
	}

	// 主题适配器
	private class ThemeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ThemeAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The count follows the outer list, so initTheme must set list before the grid asks for
		 * it.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 主题图标
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is given and only replaces its icon.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.book_theme_item, null);
			}
			ImageView iv_theme_icon = (ImageView) convertView
					.findViewById(R.id.iv_theme_icon);
			BookThemes bt = list.get(position);
			iv_theme_icon.setImageResource(bt.getIcon());
			return convertView;
		}
	}

	/**
	 * Returns sixteen themes in grid order: eight built with true as the last argument and eight
	 * with false. The false ones pass a color parsed from hex where the true ones pass a drawable
	 * id.
	 */
	protected List<BookThemes> getBookTheme() {
		List<BookThemes> list = new ArrayList<BookThemes>();
		BookThemes bt_1 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_1, R.drawable.theme_1, true);
		BookThemes bt_2 = new BookThemes(Util.ConvertColorToInt("#88886f"),
				R.drawable.theme_demo_2, R.drawable.theme_2, true);
		BookThemes bt_3 = new BookThemes(Util.ConvertColorToInt("#8b8b90"),
				R.drawable.theme_demo_3, R.drawable.theme_3, true);
		BookThemes bt_4 = new BookThemes(Util.ConvertColorToInt("#563d29"),
				R.drawable.theme_demo_4, R.drawable.theme_4, true);
		BookThemes bt_5 = new BookThemes(Util.ConvertColorToInt("#7a818c"),
				R.drawable.theme_demo_5, R.drawable.theme_5, true);
		BookThemes bt_6 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_6, R.drawable.theme_6, true);
		BookThemes bt_7 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_7, R.drawable.theme_7, true);
		BookThemes bt_8 = new BookThemes(Util.ConvertColorToInt("#FFFFFF"),
				R.drawable.theme_demo_8, R.drawable.theme_8, true);
		BookThemes bt_9 = new BookThemes(Util.ConvertColorToInt("#FFFFFF"),
				R.drawable.theme_demo_9, Util.ConvertColorToInt("#000000"),
				false);
		BookThemes bt_10 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_10, Util.ConvertColorToInt("#ffffff"),
				false);
		BookThemes bt_11 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_11, Util.ConvertColorToInt("#dfdfdf"),
				false);
		BookThemes bt_12 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_12, Util.ConvertColorToInt("#d2d1bc"),
				false);
		BookThemes bt_13 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_13, Util.ConvertColorToInt("#c8c8c8"),
				false);
		BookThemes bt_14 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_14, Util.ConvertColorToInt("#f8e9be"),
				false);
		BookThemes bt_15 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_15, Util.ConvertColorToInt("#dad1bf"),
				false);
		BookThemes bt_16 = new BookThemes(Util.ConvertColorToInt("#000000"),
				R.drawable.theme_demo_16, Util.ConvertColorToInt("#fee2d7"),
				false);
		list.add(bt_1);
		list.add(bt_2);
		list.add(bt_3);
		list.add(bt_4);
		list.add(bt_5);
		list.add(bt_6);
		list.add(bt_7);
		list.add(bt_8);
		list.add(bt_9);
		list.add(bt_10);
		list.add(bt_11);
		list.add(bt_12);
		list.add(bt_13);
		list.add(bt_14);
		list.add(bt_15);
		list.add(bt_16);
		return list;
	}

	/**
	 * Wires the seven menu buttons and builds the shared SeekBar dialog. The jump, light and
	 * text-size buttons set seekbartype before onTextJumpClick, so the single listener knows which
	 * mode is active.
	 */
	protected void initMenu() {
		menuView = LayoutInflater.from(this).inflate(R.layout.novel_menu, null);
		menuDialog = new Dialog(this, R.style.FullScreenDialog);

		ImageTextButton add = (ImageTextButton) menuView
				.findViewById(R.id.btn_addmark);
		ImageTextButton mark = (ImageTextButton) menuView
				.findViewById(R.id.btn_marklist);
		ImageTextButton jump = (ImageTextButton) menuView
				.findViewById(R.id.btn_textjump);
		ImageTextButton theme = (ImageTextButton) menuView
				.findViewById(R.id.btn_theme);
		ImageTextButton light = (ImageTextButton) menuView
				.findViewById(R.id.btn_light);
		ImageTextButton textsize = (ImageTextButton) menuView
				.findViewById(R.id.btn_textsize);
		ImageTextButton dir = (ImageTextButton) menuView
				.findViewById(R.id.btn_dir);

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddMarkClick();
			}
		});
		mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMarkListClick();
			}
		});
		jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seekbartype = 0;
				onTextJumpClick();
			}
		});
		theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckThemeClick();
			}
		});
		light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seekbartype = 1;
				onTextJumpClick();
			}
		});
		textsize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seekbartype = 2;
				onTextJumpClick();
			}
		});
		dir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChapterListClick();
			}
		});

		// The same screen-wide params are reused for the SeekBar dialog below.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuDialog.addContentView(menuView, params);

		jumpView = LayoutInflater.from(this).inflate(R.layout.novel_text_jump,
				null);
		tvJump = (TextView) jumpView.findViewById(R.id.tv_percent);
		sb = (SeekBar) jumpView.findViewById(R.id.seek_percent);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// This also fires when onTextJumpClick sets the progress from code and the value
			// changes, so opening a mode applies its current value once.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				switch (seekbartype) {
				case 0:
					onPercentChanged(progress);
					tvJump.setText(seekBar.getProgress() + "%");
					break;
				case 1:
					// Progress 0 becomes brightness 0.01 and shows as 1%; otherwise, e.g.,
					// progress 55 sets 0.55.
					if (seekBar.getProgress() <= 0) {
						setScreenBrightness(0.01f);
						tvJump.setText("1%");
					} else {
						setScreenBrightness(seekBar.getProgress() / (float) 100);
						tvJump.setText(seekBar.getProgress() + "%");
					}
					break;
				case 2:
					// Text size is 0.4 of progress rounded to a whole number, with a floor of 10;
					// e.g. progress 50 gives 20, and progress 20 gives 8, which is raised to 10.
					DecimalFormat df = new DecimalFormat("##");
					int textsize = Integer.valueOf(df
							.format(progress * 0.4));
					if (textsize <= 10) {
						textsize = 10;
					}
					CheckTextSize(textsize);
					tvJump.setText(textsize + "P");
					break;
				}
			}
		});
		jumpDialog = new Dialog(this, R.style.FullScreenDialog);
		jumpDialog.addContentView(jumpView, params);
	}

	/**
	 * Passes the book id and the shown percent to the add-bookmark screen; this page stays open.
	 */
	protected void onAddMarkClick() {
		menuDialog.dismiss();
		Intent i = new Intent(this, DialogNovelAddMark.class);
		Bundle b = new Bundle();
		b.putString("novelId", novelId);
		b.putFloat("percent", NovelPageFactory.toShowPercent);
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * Unlike adding a mark, this closes the reading page, and finish saves the percent.
	 */
	protected void onMarkListClick() {
		menuDialog.dismiss();
		Intent i = new Intent(this, NovelMarkList.class);
		Bundle b = new Bundle();
		b.putString("novelId", novelId);
		i.putExtras(b);
		startActivity(i);
		finish();
	}

	/**
	 * This also closes the page; the chapter list is opened with only the book id.
	 */
	protected void onChapterListClick() {
		menuDialog.dismiss();
		Intent i = new Intent(this, NovelChapterList.class);
		Bundle b = new Bundle();
		b.putString("novelId", novelId);
		i.putExtras(b);
		startActivity(i);
		finish();
	}

	/**
	 * initTheme runs on each click, so the theme dialog and its list are rebuilt every time.
	 */
	protected void onCheckThemeClick() {
		initTheme();
		menuDialog.dismiss();
		themeDialog.show();
	}

	/**
	 * Stores the three values initThemes reads; commit writes them synchronously.
	 */
	private void saveTheme(BookThemes bt) {
		SharedPreferences sp = this.getSharedPreferences("bookconfig",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("theme_background", bt.getBackground());
		edit.putInt("theme_textcolor", bt.getTextColor());
		edit.putBoolean("theme_isimg", bt.isIsimg());
		edit.commit();
	}

	private void saveTextSize(int textsize) {
		SharedPreferences sp = this.getSharedPreferences("bookconfig",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("textsize", textsize);
		edit.commit();
	}

	/**
	 * Set by the menu buttons before onTextJumpClick and read by the SeekBar listener.
	 */
	private int seekbartype = 0;// jump,light,textsize

	/**
	 * Loads the label and SeekBar with the current value for the active mode, then shows the
	 * shared dialog.
	 */
	protected void onTextJumpClick() {
		menuDialog.dismiss();
		DecimalFormat df = new DecimalFormat("##");
		String pro;
		int textsize;
		switch (seekbartype) {
		case 0:
			// The shown fraction becomes a whole percent string, e.g. 0.42 becomes "42".
			pro = df.format((NovelPageFactory.toShowPercent) * 100);
			tvJump.setText(pro + "%");
			sb.setProgress(Integer.parseInt(pro));
			break;
		case 1:
			// -1 means no brightness has been chosen on this page yet, so the system setting is
			// scaled instead, e.g. 225 shows as 100.
			if (Brightness == -1) {
				pro = df.format((getScreenBrightness() / 2.25));
			} else {
				pro = df.format(Brightness);
			}
			tvJump.setText(pro + "%");
			sb.setProgress(Integer.parseInt(pro));
			break;
		case 2:
			// This is the inverse of the listener's 0.4 factor, e.g. font size 20 gives progress
			// 50.
			textsize = Integer.parseInt(df.format((pagefactory.getFontSize() / 0.4)));
			tvJump.setText(textsize + "p");
			sb.setProgress(textsize);
			break;
		}
		jumpDialog.show();
	}

	/**
	 * Applies a new text size to the factory and paint, then steps forward and back one page after
	 * invali. It redraws the visible canvas and saves the size. An IOException while stepping is
	 * logged, and the redraw still happens.
	 */
	private void CheckTextSize(int textsize) {
		pagefactory.setFontSize(textsize);
		pagefactory.getmPaint().setTextSize(textsize);
		pagefactory.invali();
		try {
			pagefactory.nextPage();
			pagefactory.prePage();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 刷新画面
		if (isone)
			pagefactory.onDraw(mCurPageCanvas);
		else
			pagefactory.onDraw(mNextPageCanvas);
		saveTextSize(textsize);
		mPageWidget.invalidate();
	}

	/**
	 * The last brightness set on this page, as a percent; it stays -1 until setScreenBrightness
	 * runs.
	 */
	private float Brightness = -1;

	/**
	 * Reads the system brightness setting; if it cannot be read, the error is logged and 0 is
	 * returned.
	 */
	public int getScreenBrightness() {
		int brightnessValue = 0;
		ContentResolver contentResolver = getContentResolver();
		try {
			brightnessValue = Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brightnessValue;
	}

	/**
	 * Turns SeekBar progress into a fraction by building a decimal string, e.g. 5 gives "0.05" and
	 * 45 gives "0.45"; 100 and above is divided by 100, so 100 gives 1.0.
	 */
	protected void onPercentChanged(int progress) {
		tvJump.setText(progress + "%");
		float percent;
		if (progress < 10) {
			percent = Float.parseFloat("0.0" + progress);
		} else if (progress >= 100) {
			percent = progress / 100F;
		} else {
			percent = Float.parseFloat("0." + progress);
		}
		jumpPercent(percent);
	}

	/**
	 * Sets brightness for this window only, through screenBrightness in the range 0 to 1, and
	 * remembers it as a percent, e.g. 0.55 stores 55.
	 */
	private void setScreenBrightness(float num) {
		Brightness = num * 100;
		WindowManager.LayoutParams layoutParams = super.getWindow()
				.getAttributes();
		layoutParams.screenBrightness = num;
		super.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Both result codes carry a "percent" to jump to; other codes and missing extras are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (data.getExtras() != null) {
				Bundle b = data.getExtras();
				float percent;
				switch (resultCode) {
				case 1001:
					percent = b.getFloat("percent");
					jumpPercent(percent);
					break;
				case 1002:
					percent = b.getFloat("percent");
					jumpPercent(percent);
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets the shared shown percent and, for chaptered books, moves to the chapter holding it and
	 * updates the factory's bounds. It then redraws with the same back-and-forward steps as
	 * onCreate and hands both bitmaps to the view.
	 */
	protected void jumpPercent(float percent) {
		NovelPageFactory.toShowPercent = percent;
		if (novelType == 2) {
			getChapterInPercent(percent);
			getChapterBuffersPosition();
		}
		pagefactory.onDraw(mCurPageCanvas, percent);

		try {

			pagefactory.onDraw(mCurPageCanvas);
			pagefactory.prePage();
			pagefactory.onDraw(mNextPageCanvas);
			pagefactory.onDraw(mCurPageCanvas);
			pagefactory.nextPage();
			pagefactory.onDraw(mCurPageCanvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
		mPageWidget.invalidate();
	}

	/**
	 * A blank item is needed so that the menu key reaches onMenuOpened.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Toggles the custom menu dialog; returning false stops the system menu from showing.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog == null) {
			initMenu();
		}
		if (menuDialog.isShowing()) {
			menuDialog.dismiss();
		} else {
			menuDialog.show();
		}
		return false;
	}

	/**
	 * Removes the ad views and clears the loop flag; exceptions are logged, and super.onDestroy
	 * still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			lly.removeView(adView);
			lly.removeAllViewsInLayout();
			lly.removeAllViews();
			running = false;
			if (alertLLy != null && alertAdView != null) {
				alertLLy.setVisibility(View.VISIBLE);
				alertLLy.removeView(alertAdView);
				alertLLy.removeAllViewsInLayout();
				alertLLy.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}


	/**
	 * Cycles the timed ad: it waits the timer, posts 7 to show, waits the show time, posts 8 to
	 * hide, and repeats while running. Seconds from appInfo become milliseconds, so timer 30 and
	 * show time 10 show the ad 30 s after start for 10 s, a 40 s cycle.
	 */
	private class ShowAdViewThread extends Thread {

		private int appendTime;
		private int showTime;

		public ShowAdViewThread(int appendTime, int showTime) {
			super();
			this.appendTime = appendTime * 1000;
			this.showTime = showTime * 1000;
		}

		@Override
		public void run() {

			while (running) {
				try {
					// wait serves as a timed pause here and requires holding this thread's own
					// monitor.
					synchronized (this) {
						this.wait(appendTime);
					}
					// 显示AdView
					handler.sendEmptyMessage(7);
					synchronized (this) {
						this.wait(showTime);
					}
					// 隐藏AdView
					handler.sendEmptyMessage(8);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
