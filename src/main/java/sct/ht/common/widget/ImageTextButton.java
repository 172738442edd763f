/*
 * A Button that draws a bitmap icon, scaled to 55 by 55 pixels and centred horizontally, before
 * its normal text. The icon comes from an icon resource attribute when inflated from XML, or from
 * setIcon; haveText 1 puts it 5 px from the top, and any other value centres it vertically.
 */
package sct.ht.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ImageTextButton  extends Button{
	private final String namespace="http://www.javaeye.com/custom";
	private int resourceId=0;
	private int haveText=1;
	private Bitmap bitmap;
	    
	public ImageTextButton(Context context, AttributeSet attrs) {
		 
		super(context, attrs);
		setClickable(true); 
		 
		resourceId = attrs.getAttributeResourceValue(namespace, "icon", 0);
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId); 
	 
	}
	    
	public ImageTextButton(Context context) {
		super(context);
	 
	} 
	 
	@Override
	protected void onDraw(Canvas canvas)
	{    		
		if( bitmap!=null)
		{
			Bitmap mBitmap=Bitmap.createScaledBitmap(bitmap,55, 55,true);			
			int x = (this.getMeasuredWidth()- mBitmap.getWidth()) >> 1;
			int y;
			
			if(haveText==1)
				y=5;
			else
				y = (this.getMeasuredHeight()/ 2 - mBitmap.getHeight() / 2);
			
			canvas.drawBitmap(mBitmap, x, y, null);  
			// Pushes the text down by half the height minus the text size plus 7; a 100 px button
			// with 20 px text shifts 37 px.
			canvas.translate(0, (this.getMeasuredHeight()>> 1) - (int) getTextSize()+7);
		}
		
		super.onDraw(canvas);
	}
	
	public void setIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.invalidate();
	}
	public void setIcon(int resourceId) { 
		this.bitmap = BitmapFactory.decodeResource(getResources(), resourceId); 
		this.invalidate();
	}
	
	public int getHaveText() {
		return haveText;
	}


	public void setHaveText(int haveText) {
		this.haveText = haveText;
	}
	 
}
