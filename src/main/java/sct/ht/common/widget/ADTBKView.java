/*
 * Builds a vertical ad strip of a grey rule, a centred title line and a second rule, and rotates
 * the title through title and link pairs fetched for a soft id. init starts the LoadAdData thread,
 * which fills adList and posts message 1 so the handler calls startAd. The timer task then posts
 * message 2 to slide the title out and, 200 ms later, message 3 to advance currentShow and slide
 * the next title in; a tap opens the link at currentShow.
 */
package sct.ht.common.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sct.ht.common.tool.GetWebService;
import sct.ht.common.tool.Util;
import sct.ht.common.tool.WebService;

public class ADTBKView {
	
	private String bgColor="";
	private String textColor="";
	/**
	 * Rotation period; it must be positive when startAd runs, since Timer.schedule rejects a
	 * period of zero or less.
	 */
	private int intervalMillis=0;
	private String softId;
	private int width;
	
	private TextView topRule=null;
	private TextView titleView=null;
	private Context context=null;
	private LinearLayout adLL=null;
	private int currentShow=0;
	
	private List<TbkAD> adList=null;
	private LinearLayout view=null;
	/**
	 * Non-null only while rotation runs; startAd tests it so a repeated attach or load message
	 * never adds a second timer.
	 */
	private Timer mTimer=null;
	
	/**
	 * Stores its settings on every call but builds the view only once; the interval takes effect
	 * at the next startAd, while colours and width keep their first values.
	 */
	public View initView(Context context,String bgColor,String textColor,int intervalSecond,String softId,int width)
	{
		this.context=context;
		this.bgColor=bgColor;
		this.textColor=textColor;
		this.softId=softId;
		this.width=width;
		
		this.intervalMillis=intervalSecond*1000;
		
		if(view==null)
		{
			init();
		}
		return view;
	}
	
	protected void init() {
		
		view=new LinearLayout(context);
    	ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	view.setLayoutParams(params);
    	view.setOrientation(LinearLayout.VERTICAL);
    	
    	view.setBackgroundColor(Util.ConvertColorToInt(bgColor));
    	
    	topRule=new TextView(context);
    	topRule.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 1)));
    	topRule.setBackgroundColor(Util.ConvertColorToInt("#CDCDCD"));
    	
    	view.addView(topRule);
    	
		
		
		titleView=new TextView(context);
    	titleView.setLayoutParams(new ViewGroup.LayoutParams(width, Util.dip2px(context, 50)));
    	titleView.setTextSize(16);
    	titleView.setTextColor(Util.ConvertColorToInt(textColor));
    	titleView.setGravity(Gravity.CENTER);
    	
    	view.addView(titleView);
    	
    	TextView bottomRule=new TextView(context);
    	bottomRule.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 1)));
    	bottomRule.setBackgroundColor(Util.ConvertColorToInt("#CDCDCD"));
    	
    	view.addView(bottomRule);
    	
    	// Loading starts before the view is attached, so whichever comes last, the load's message
    	// 1 or the attach callback, starts the timer.
    	LoadAdData t=new LoadAdData();
    	t.start();
    	
    	view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// nothing to open until ads have been loaded
				if(adList==null||adList.isEmpty())
				{
					return;
				}
				
				String url=adList.get(currentShow).getUrl();
				// A link without an http or https scheme gets an http prefix so the ACTION_VIEW
				// intent receives a web address.
				if(!url.startsWith("http://")&&!url.startsWith("https://"))
				{
					url="http://"+url;
				}
				Uri uri = Uri.parse(url); 
				Intent it = new Intent(Intent.ACTION_VIEW,uri); 
				context.startActivity(it); 
			}
		});
		
		// The rotation runs only while the strip is in a window: leaving it stops the timer and
		// coming back starts it again.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			
			@Override
			public void onViewAttachedToWindow(View v) {
				startAd();
			}
			
			@Override
			public void onViewDetachedFromWindow(View v) {
				if(mTimer!=null)
				{
					mTimer.cancel();
					mTimer=null;
				}
			}
		});
		
	}

	protected void startAd() {
		// The timer starts only when at least one ad was loaded, the strip is in a window and no
		// timer runs yet. After an empty or failed load the text line stays blank.
		if(adList!=null&&adList.size()>0&&mTimer==null&&view.getWindowToken()!=null)
		{
			mTimer = new Timer();
	    	AdChangeTimer mTimerTask = new AdChangeTimer();
	    	// The first change happens at once, then one every intervalMillis milliseconds.
	    	mTimer.schedule(mTimerTask, 0, intervalMillis);
		}
		
    }

	public class TbkAD
	{
		private String title;
		private String url;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
	
	private class LoadAdData extends Thread
	{
		@Override
		public void run() {
			
			try
 			{
				List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		        params.add(new BasicNameValuePair("softId", softId));
		        
				String url= GetWebService.loadGetAllTBKAdBySoftId();
				String json= WebService.GetResponse(url,params);
				
				// A null or empty reply leaves adList untouched, null on a first load, so startAd
				// does nothing.
				if(json!=null&&json.length()>0)
				{
					adList=new ArrayList<ADTBKView.TbkAD>();
					
					// A missing array member, a non-object item or a missing T or U key throws and
					// is caught below, leaving adList with the items parsed so far; an empty array
					// gives an empty list, which startAd treats as no ads.
					JSONArray jsonArray=new JSONObject(json).getJSONArray("PSC_Soft_TBKAd");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item=(JSONObject)jsonArray.opt(i);
						
						TbkAD ad=new TbkAD();
						ad.setTitle(item.getString("T"));
						ad.setUrl(item.getString("U"));
						adList.add(ad);
					}
					
				}
				
				
			}
 			catch(Exception e)
 	 		{
 	 			e.printStackTrace();
 	 		}
			
			
			// This is sent even after an exception. startAd decides from adList and the window
			// whether anything runs.
			handler.sendEmptyMessage(1);
			super.run();
		}
		
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, normally the main
	 * thread, so every view change posted by the worker threads runs there.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			case 1:
				startAd();
				break;
			case 2:
				titleView.startAnimation(outToRightAnimation());
				break;
			case 3:
				// With three ads and currentShow starting at 0, successive ticks show indexes 1,
				// 2, 0, 1; with one ad it stays 0.
				if(currentShow>=adList.size()-1)
				{
					currentShow=0;
				}
				else
				{
					currentShow++;
				}
				// The title shown is the one a tap opens.
				titleView.setText(adList.get(currentShow).getTitle());
				titleView.startAnimation(inFromLeftAnimation());
				break;
			}
			
			
			super.handleMessage(msg);
		}
		
	};
	
	//定时器
    private class AdChangeTimer extends TimerTask 
    {
         public void run (){
        	 handler.sendEmptyMessage(2);
        	 
              synchronized (this) {
            	  try {
       				// Nothing notifies this monitor, so this is a 200 ms pause matching the
       				// slide-out duration before the text changes.
       				this.wait(200);
       			} catch (InterruptedException e) {
       				e.printStackTrace();
       			}
              }
              
              handler.sendEmptyMessage(3);
             
         }
    }
    
    //动画
    protected Animation inFromLeftAnimation() {   
        // Slides in from one parent width to the left over 200 ms.
        Animation inFromLeft = new TranslateAnimation(   
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,   
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,   
                Animation.RELATIVE_TO_PARENT, 0.0f   
                );   
        inFromLeft.setDuration(200);   
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        
        return inFromLeft;   
    }  
    
    //动画
    protected Animation outToRightAnimation() {   
        // No fill-after is set, so the view snaps back when this ends, about when message 3 sets
        // the new text and starts the slide-in.
        Animation outtoRight = new TranslateAnimation(   
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,   
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,   
                Animation.RELATIVE_TO_PARENT, 0.0f);   
        outtoRight.setDuration(200);   
        outtoRight.setInterpolator(new AccelerateInterpolator());   
        
        return outtoRight;   
    }    

}
