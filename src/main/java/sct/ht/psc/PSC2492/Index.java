/*
 * Startup screen that shows the app name and then decides what opens next. With a network,
 * CheckVersionThread posts message 0 and compareVersion either offers an update download or calls
 * CheckLogInstall; without one, it calls CheckLogInstall at once. CheckLogInstall reports a first
 * install through LogInstall, and each of its branches ends in loadMain, which starts the home
 * class named in appInfo and finishes this activity. Worker threads report back through one
 * Handler whose callback is handleMessage.
 */
package sct.ht.psc.PSC2492;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import sct.ht.common.bean.AppInfo;
import sct.ht.common.tool.AppConfigUtil;
import sct.ht.common.tool.WebService;

public class Index extends Activity  implements Handler.Callback
{
	private boolean isFirstInstall;
	public ProgressDialog pBar;  
    private String apkName;
    /**
     * Content length cast to int, negative when the server sends no length; written by the
     * download thread before message 1 sets the progress maximum.
     */
    private int fileSize;
    private int downLoadFileSize;
    private String serverPath;

	private TextView tv;
	private Handler handler;
	private AppInfo appInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.index);
    
        tv=(TextView)findViewById(R.id.tv_index);
        // Bound to the main Looper with this activity as callback, so thread messages reach
        // handleMessage on the UI thread.
        handler=new Handler(this);
        
        appInfo=AppConfigUtil.getAppInfo(this);
        tv.setText(appInfo.getName()+"\n\n正在进入系统……");
        
        if(goodNet())
        {
        	CheckVersionThread t=new CheckVersionThread();
            t.start();
        }
        else
        {
        	CheckLogInstall();
        }
                
	}
	
	/**
	 * Pauses 500 ms, then posts version and path strings as message 0; if the wait is interrupted,
	 * both stay "0".
	 */
	private class CheckVersionThread extends Thread
	{
		@Override
		public void run() {
			String version="0";
			String apkPath="0";
			try {
				synchronized (this) {
					this.wait(500);
					version="1";
					apkPath="1";
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			Message msg=new Message();
			msg.what=0;
			Bundle data = new Bundle();
			data.putString("version", version);
			data.putString("apkPath", apkPath);
			msg.setData(data);
			handler.sendMessage(msg);
			super.run();
		}
	}

	/**
	 * An update is offered only when server is greater than local; any exception falls back to
	 * CheckLogInstall so startup goes on.
	 */
	protected void compareVersion(String serverVersion,String apkPath) {
		    try 
		    {
		    	int local=1;
		    	
		    	int server=1;
         		
         		if(server>local)
         		{
         			serverPath=WebServiceConfigUtil.loadApkFilePath();
         			apkName=apkPath;
         			doNewVersionUpdate(); // 更新版本
         		}
         		else
         		{
         			CheckLogInstall();
         		}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				CheckLogInstall();
			}
		}

	private void doNewVersionUpdate() {
        String msg="发现新版本，是否更新？";
        Dialog dialog = new AlertDialog.Builder(Index.this)
        .setTitle("软件更新")
        .setMessage(msg)
        .setPositiveButton("更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    	// pBar must exist before downFile, which shows it, and before messages 1
                    	// and 2, which set its maximum and progress.
                    	pBar = new ProgressDialog(Index.this);   
                        pBar.setTitle("正在下载");   
                        pBar.setMessage("请稍候...");   
                        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   
                        downFile(serverPath+apkName);
                    }
                })
        .setNegativeButton("暂不更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	CheckLogInstall();
                    }
                }).create();// 创建
        // 显示对话框
        dialog.show();
    }
	
	/**
	 * Until the download finishes, dismissing the progress dialog, whether by the user or by the
	 * error paths below, returns to CheckLogInstall.
	 */
	void downFile(final String url) {   
        pBar.setOnDismissListener(new DialogInterface.OnDismissListener() 
        {    
            public void onDismiss(DialogInterface dialog) {   
            	CheckLogInstall();
            }   
        });   
        pBar.show();   
        new Thread() {   
            public void run() {   
                HttpClient client = new DefaultHttpClient();   
                HttpGet get = new HttpGet(url);   
                HttpResponse response;   
                try {   
                    response = client.execute(get);   
                    
                    HttpEntity entity = response.getEntity();   
                    long length = entity.getContentLength();   
                    fileSize=(int)length;
                    InputStream is = entity.getContent();   
                    FileOutputStream fileOutputStream = null;   
                    if (is != null) {   
                    	
                    	// The file takes apkName in the root of external storage, the same
                    	// location update later hands to the installer.
                    	File file = new File(Environment.getExternalStorageDirectory(),apkName);
                        fileOutputStream = new FileOutputStream(file);
                        downLoadFileSize=0;
                        handler.sendEmptyMessage(1);
                        
                        byte[] buf = new byte[1024];   
                        int ch = -1;   
                        while ((ch = is.read(buf)) != -1) {   
                            fileOutputStream.write(buf, 0, ch);   
                            
                            downLoadFileSize+=ch;
                            // One message per read: reads return at most 1024 bytes, so a 1 MB
                            // file posts at least 1024 progress messages.
                            handler.sendEmptyMessage(2);
                            						
                        }   
                        is.close();
                    }   
                    if (fileOutputStream != null) {   
                        fileOutputStream.flush();   
                        fileOutputStream.close();   
                    }   
                    down();   
                } catch (ClientProtocolException e) {   
                    e.printStackTrace();   
                    // Dialog.dismiss may be called from this worker thread; its listener then runs
                    // CheckLogInstall.
                    pBar.dismiss();
                } catch (IOException e) {   
                    e.printStackTrace();   
                    pBar.dismiss();
                }   
            }   
   
        }.start();   
    }   
   
    void down() {   
        handler.post(new Runnable() {   
            public void run() {   
                // The fall-back listener is replaced with an empty one before cancel, so closing
                // the dialog after a complete download opens the installer instead of continuing
                // startup.
                pBar.setOnDismissListener(new DialogInterface.OnDismissListener() { 

                    public void onDismiss(DialogInterface dialog) {   
                    	
                    }   
                });   
                pBar.cancel();   
                update();   
            }   
        });   
    }   

    void update() {
    	{
	        // The package-archive MIME type makes ACTION_VIEW go to the package installer; this
	        // activity stays open.
	        Intent intent = new Intent(Intent.ACTION_VIEW);      
	        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),apkName)),      
	                "application/vnd.android.package-archive");
	        startActivity(intent);
    	}
    }
    
    protected void CheckLogInstall() 
    {
    	SharedPreferences spf=this.getSharedPreferences("PSC", MODE_PRIVATE);
        
		// A missing install key counts as not yet reported, so the report is tried on each launch
		// until message 3 stores "1".
		if(spf.getString("install", "0").equals("0"))
		{
			isFirstInstall=true;
			try
			{
				TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
				// getDeviceId can throw, for example a SecurityException without phone-state
				// permission; the catch then goes straight to loadMain.
				String imei = telephonyManager.getDeviceId();
				
				// When this holds, the report is skipped without storing the flag, so the next
				// launch checks again.
				if("000000000000000".equals(imei)||!goodNet())
				{
					loadMain();
				}
				else
				{
					// A null or empty id is replaced by a fixed placeholder so the request always
					// carries an imei value.
					if(imei==null||imei.equals(""))
					{
						imei="badStr";
					}
					
					LogInstall t=new LogInstall(imei);
		            t.start();
				}
			}
			catch (Exception e) 
			{
				loadMain();
			}
		}
		else
		{
			loadMain();
		}
		
	}
	
	/**
	 * Sends the soft id and device id; a failure or null reply is passed on as an empty string, so
	 * message 3 always holds a non-null result.
	 */
	private class LogInstall extends Thread 
	{
		private String imei="";
		
		public LogInstall(String imei)
		{
			this.imei=imei;
		}
		
		@Override
		public void run() 
		{
			String json="";
			try 
			{
		        List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		        params.add(new BasicNameValuePair("softId", appInfo.getId()));
		        params.add(new BasicNameValuePair("imei", imei));
				json=WebService.GetResponse(WebServiceConfigUtil.loadLogInstall(),params);
				if(json==null)
				{
					json="";
				}
			}
			catch (Exception e) 
			{
					e.printStackTrace();
			}
			
			Message msg=new Message();
			msg.what=3;
			Bundle data = new Bundle();
			data.putString("result", json);
			msg.setData(data);
			handler.sendMessage(msg);
			
			super.run();
		}
		
	}
	
	protected void loadMain() 
    {
		
		try
    	{
    		// The home activity is loaded by the class name in appInfo, and appInfo travels with
    		// it as a serializable extra.
    		Class<?> objClass=Class.forName(appInfo.getHomeClassName());
            
            Intent intent=new Intent(Index.this,objClass);
            
            Bundle mBundle = new Bundle(); 
            mBundle.putSerializable("scthtmainBeanAppInfo", appInfo);
            intent.putExtras(mBundle);
            
            startActivity(intent);
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	
        // Outside the try, so this activity finishes even when the home class cannot be loaded or
        // started.
        finish();
	}

    //获取版本信息
    protected int getVerCode() {
    	int verCode = -1;
    	try {
    		verCode = this.getPackageManager().getPackageInfo(
    		this.getApplicationContext().getPackageName(), 0).versionCode;
    	}
    	catch (PackageManager.NameNotFoundException e) {

    	}
	
    	return verCode;
	}

    @Override
	public boolean handleMessage(Message msg) 
    {
    	Bundle b=msg.getData();
		// Codes: 0 is the version result, 1 the progress maximum, 2 the progress value and 3 the
		// install report.
		switch (msg.what)
		{
			case 0:
				compareVersion(b.getString("version"),b.getString("apkPath"));
				break;
			case 1:
				pBar.setMax(fileSize);
				break;
			case 2:
				pBar.setProgress(downLoadFileSize);
				break;
			case 3:
				// The flag is stored only when the reply equals this fixed string exactly; any
				// other reply still goes on to loadMain.
				if(b.getString("result").equals("Hello World"))
				{
					SharedPreferences preference = this.getSharedPreferences("PSC",MODE_PRIVATE);
					SharedPreferences.Editor editor = preference.edit();
					
					editor.putString("install", "1");
					editor.commit();
				}
				
				loadMain();
				
				break;
		}
		
		return false;
	}

	/**
	 * True only when an active network exists and reports itself available; any exception gives
	 * false.
	 */
	public boolean goodNet(){
    	boolean result=false;
    	try
    	{
    		ConnectivityManager connectivitymanager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
    		if(networkinfo != null &&networkinfo.isAvailable())
    		{
    			return true;
    		}
    	}
    	catch(Exception e)
    	{
    	  	return false;
    	}
    
    	return result;
	}

}
