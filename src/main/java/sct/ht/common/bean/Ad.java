package sct.ht.common.bean;

import android.graphics.Bitmap;

/**
 * One ad from GetPSCAds: a text ad carries name, colour and size, an image ad its image path.
 */
public class Ad {

	private String name;

	private String adPath;

	private String textColor;

	private String textSize;

	private String imagePath;

	private Bitmap image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdPath() {
		return adPath;
	}

	public void setAdPath(String adPath) {
		this.adPath = adPath;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getTextSize() {
		return textSize;
	}

	public void setTextSize(String textSize) {
		this.textSize = textSize;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * The file name at the end of imagePath.
	 */
	public String getImageName() {
		return imagePath.substring(imagePath.lastIndexOf("/") + 1);
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
