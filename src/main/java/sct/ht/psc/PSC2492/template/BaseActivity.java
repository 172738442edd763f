/*
 * A base Activity offering helpers to subclasses: a network check, a spinner progress dialog kept
 * in pBar, short and long toasts, and title-bar styling from an AppInfo. initView returns null
 * here, and subclasses supply the real view. createProgressBar and cancelProgressBar work as a
 * pair through pBar. A second create call overwrites pBar, so only the newest dialog can later be
 * cancelled through it.
 */
package sct.ht.psc.PSC2492.template;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import sct.ht.common.bean.AppInfo;
import sct.ht.common.tool.Util;
import sct.ht.psc.PSC2492.R;

/**
 * 功能描述：一般功能模板类
 */
public class BaseActivity extends Activity {
 
	// 页面进度条
    public ProgressDialog pBar;
	
 
	public View initView(Context parentContext) {
		return null;
	};
	
 
	/**
	 * 判断网络是否连通
	 */
	public boolean goodNet()
	{
		boolean result = false;
		try
		{
			ConnectivityManager manager;
			NetworkInfo networkinfo;
			
			// Any exception during the lookup counts as no network.
			manager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkinfo = manager.getActiveNetworkInfo();
			// A null NetworkInfo means no network is currently active.
			if((networkinfo != null) && networkinfo.isAvailable())
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		catch(Exception e)
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 创建一个app页面加载进度条
	 * @param context : 调用者Activity的Context上下文
	 * @param title ： 进度条的标题.
	 * @param text ： 进度条显示的Message（内容信息）
	 */
	public void createProgressBar(Context context,String title,String text){
	
		pBar = new ProgressDialog(context);
		pBar.setTitle(title);// 标题
		pBar.setMessage(text);// 内容Message
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 类型
		pBar.show();
		pBar.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}
	
	/**
	 * 取消当前进度
	 */
	public void cancelProgressBar(){
		// This does nothing if no dialog exists, and pBar is cleared either way.
		if(pBar!=null)
			pBar.cancel();
		pBar=null;
	}
   
	/**
	 * 弹出消息
	 * @param context ： 调用者Activity的Context上下文
	 * @param text  : String文本消息内容信息
	 */
    public void toast(Context context,String text){
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
    }
    
    /**
     * 弹出更长时间的消息
     * @param context ： 调用者Activity的Context上下文
	 * @param text  : String文本消息内容信息
     */
    public void toast_long(Context context,String text){
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
    }

 
    /**
     * When the title is shown, the text is set first, so it stays even if the styling below
     * throws. Styling errors are printed and skipped. When the title is hidden, both the root
     * layout and the title layout are set to GONE.
     */
    public void buildRBPhotoTitleContent(AppInfo app,String title){
        LinearLayout rootLay = (LinearLayout)findViewById(R.id.linearLayout1);
		RelativeLayout lay = (RelativeLayout)findViewById(R.id.title_content);
		String titleBg = app.getTitleBg();
		String textColor = app.getTitleTextColor();
		
		if (app.isShowTitle())
		{
			TextView tv = (TextView)findViewById(R.id.tv_title); 
			tv.setText(title);
			try
			{
				// "#FF0000" contains '#' and is parsed as a color. "fill" keeps the layout's own
				// background. Any other value goes to Util.GetImageResIDInResources to get a
				// drawable resource ID. A null value throws here and is caught below.
				if (titleBg.indexOf("#") > -1)
				{
					lay.setBackgroundColor(Util.ConvertColorToInt(titleBg));
				}
				else
				{
					if (!titleBg.equals("fill"))
						lay.setBackgroundDrawable(getResources().getDrawable(Util.GetImageResIDInResources(this, titleBg)));
				}
				tv.setTextColor(Util.ConvertColorToInt(textColor));
			}
			catch(Exception e){e.printStackTrace();}
		}
		else
		{
			rootLay.setVisibility(View.GONE);
			lay.setVisibility(View.GONE);
		}
    }
}
