/*
 * Builds an ad view either from ads the caller passes in or from a web service reply. initView
 * returns a two-element array holding the view and the ad list. The view is null when parsing or
 * layout fails or when no ads parse. The reply has the form "type,json": type 1 picks the
 * text-label layout and any other type picks the image gallery. Both layouts send clicks to
 * onAdClick, which opens the ad's link with an ACTION_VIEW intent. The adList field is shared:
 * parsing or the caller fills it, and the click handlers read it later.
 */
package sct.ht.psc.PSC2492.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sct.ht.common.bean.Ad;
import sct.ht.common.tool.Util;
import sct.ht.common.tool.WebService;
import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.WebServiceConfigUtil;

public class AdViewFactory {


	private List<Ad> adList = new ArrayList<Ad>();
	private Context context;
	private LayoutInflater inflater;
	private View view;

	private AdViewGalleryFlow gallery;// 广告转盘滚动

	private TextView a1, a2, a3, a4, a5, a6, a7, a8, a9;
	private TextView[] tvs;

	public Object[] initView(Context context, List<Ad> ad) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		try {
			if (ad == null) {
				String result = WebService.GetResponse(
						WebServiceConfigUtil.loadGetPSCAds(), null);
				// A null or empty reply builds nothing, so the view stays as it was, which is null
				// on a fresh instance.
				if (result != null && !result.equals("")) {
					// For a reply such as "1,{...}", first_index is 1, ad_type is 1, and jsonStr
					// is everything after the comma. With no comma, substring(0, -1) throws, and
					// the catch sets the view to null.
					int first_index = result.indexOf(",");
					int ad_type = Integer.valueOf(result.substring(0,
							first_index));
					String jsonStr = result.substring(first_index + 1);
					if (ad_type == 1) {// adView
						this.view = inflater.inflate(R.layout.adview_label,
								null);
						this.initLabelAdView(jsonStr);
					} else {// adGallery
						this.view = inflater.inflate(R.layout.adview_gallery,
								null);
						this.initGalleryAdView(jsonStr);
					}
				}
			} else {
				this.adList = ad;
				this.view = inflater.inflate(R.layout.adview_label, null);
				// "-123" is a marker that tells initLabelAdView to keep the list just assigned
				// instead of parsing.
				this.initLabelAdView("-123");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.view = null;
		}

		return new Object[] { this.view, this.adList };
	}

	// 获取到JSON字符串后，整理文字广告布局
	protected void initLabelAdView(String bundle) {

		a1 = (TextView) view.findViewById(R.id.ad1);
		a2 = (TextView) view.findViewById(R.id.ad2);
		a3 = (TextView) view.findViewById(R.id.ad3);
		a4 = (TextView) view.findViewById(R.id.ad4);
		a5 = (TextView) view.findViewById(R.id.ad5);
		a6 = (TextView) view.findViewById(R.id.ad6);
		a7 = (TextView) view.findViewById(R.id.ad7);
		a8 = (TextView) view.findViewById(R.id.ad8);
		a9 = (TextView) view.findViewById(R.id.ad9);
		// There are only nine label slots, so any ads past the ninth are not shown.
		tvs = new TextView[] { a1, a2, a3, a4, a5, a6, a7, a8, a9 };

		LinearLayout line2 = (LinearLayout) view.findViewById(R.id.ad_line_2);
		LinearLayout line3 = (LinearLayout) view.findViewById(R.id.ad_line_3);

		if (!bundle.equals("-123")) {
			adList = this.parseJsonToAd(1, bundle);
		}
		if (adList.size() > 0) {
			for (int i = 0; i < tvs.length; i++) {
				if (i < adList.size()) {
					Ad ad = adList.get(i);
					// An ad with a null or empty name leaves its label untouched. A non-numeric
					// size makes parseInt throw, and when called from initView that sets the view
					// to null.
					if (ad != null && ad.getName() != null
							&& !ad.getName().equals("")) {
						tvs[i].setText(ad.getName());
                        // The tag holds the list index that LabelAdClickListener reads back on click.
                        tvs[i].setTag(i);
                        tvs[i].setTextColor(Util.ConvertColorToInt(ad.getTextColor()));
                        tvs[i].setTextSize(Integer.parseInt(ad.getTextSize()));
                        tvs[i].setOnClickListener(new LabelAdClickListener());
					}
				}
			}
			// 用于控制显示的行数
			if (adList.size() > 3)
				line2.setVisibility(View.VISIBLE);
			// Each row holds three labels. With 5 ads only the second row is made visible, and
			// with 7 ads the third row is made visible as well.
			if (adList.size() > 6)
				line3.setVisibility(View.VISIBLE);
		} else {
			// With no ads, the null view tells the caller there is nothing to show.
			this.view = null;
		}
	}

	class LabelAdClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tag set in initLabelAdView holds the position in adList.
			int clickIndex = Integer.parseInt(v.getTag().toString());
			onAdClick(clickIndex);
		}
	}
	
	// 获取JSON字符串后，整理图片广告布局
	protected void initGalleryAdView(String jsonStr) {
		try {
			gallery = (AdViewGalleryFlow) view.findViewById(R.id.ad_gallery);
			adList = this.parseJsonToAd(2, jsonStr);

			for (int i = 0; i < adList.size(); i++) {
				// Each image is first looked up at /sdcard/cache/psc/psc_ad_<imageName>. On a miss
				// it is downloaded from the server root plus the ad's image path and saved under
				// that same name.
				String cacheFileName = "psc_ad_" + adList.get(i).getImageName();
				Bitmap cache_b = BitmapFactory
						.decodeFile("/sdcard/cache/psc/" + cacheFileName);
				if (cache_b == null) {
					cache_b = WebService.downloadHttpBitmap(
							WebServiceConfigUtil.loadServerPath()
									+ adList.get(i).getImagePath(),
							"/sdcard/cache/psc/", cacheFileName);
				}
				adList.get(i).setImage(cache_b);
			}
			AdViewImageAdapter galleryAdapter = new AdViewImageAdapter(context,
					adList);
			// This must run before setAdapter, because getView returns the views built here.
			galleryAdapter.createReflectedImages();
			gallery.setAdapter(galleryAdapter);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Gallery positions can run far past the list size, and onAdClick wraps them.
					onAdClick(position);
				}

			});
		} catch (Exception ex) {
			ex.printStackTrace();
			this.view = null;
		}
	}

	// 将JSON解析成Ad对象 ad_type：1，文字广告； 2：图片广告
	protected List<Ad> parseJsonToAd(int ad_type, String jsonStr){
		// Reads the "PSC_Ad" array, where every entry needs "N" and "AP". Text ads also need "TC"
		// and "TS", and image ads need "IP". If an entry fails, the entries before it are still
		// returned.
		List<Ad> list = new ArrayList<Ad>();
		try {
		    JSONObject jsonStrObject = new JSONObject(jsonStr);  
		    JSONArray jsonStrVal = jsonStrObject.getJSONArray("PSC_Ad"); 
	        for(int i = 0; i < jsonStrVal.length(); i++){
	        	 JSONObject j = (JSONObject) jsonStrVal.opt(i);
	        	 Ad nowAd = new Ad();
	        	 nowAd.setName(j.getString("N"));
	        	 nowAd.setAdPath(j.getString("AP"));
	        	 if(ad_type == 1){// 文字广告
	        		 nowAd.setTextColor(j.getString("TC"));
	    			   nowAd.setTextSize(j.getString("TS"));
	        	 }else if(ad_type == 2){// 图片广告
	        		 nowAd.setImagePath(j.getString("IP"));
	        	 }
	        	 list.add(nowAd);
	        }	     
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return list;
	}
	
    protected void onAdClick(int pos){
    	try{
	        Toast t = Toast.makeText(context, "正在进入", Toast.LENGTH_SHORT);
	        t.show();
	        
	        // With 4 ads, gallery position 10 becomes 10 % 4 = 2. With an empty list the modulo
	        // throws, the catch swallows it, and nothing opens.
	        if(pos >= adList.size()){
	        	pos = pos % adList.size();
	        }
	        String url = adList.get(pos).getAdPath();
	        Uri uri = Uri.parse(url);
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);
	        context.startActivity(it);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
}
