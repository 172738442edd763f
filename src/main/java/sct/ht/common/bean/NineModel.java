/*
 * Holds one shelf grid cell as plain get/set fields with no checks or defaults, so any field never
 * set stays null.
 */
package sct.ht.common.bean;

/**
 * One cell of the shelf grid: the book's id, cover and name.
 */
public class NineModel {

	private String itemId;

	private String itemImg;

	private String itemText;

	/**
	 * The cover's local file name is kept apart from itemImg, which holds the cover as it was
	 * given.
	 */
	private String itemImgLocalSaveName;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemImg() {
		return itemImg;
	}

	public void setItemImg(String itemImg) {
		this.itemImg = itemImg;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public void setItemImgLocalSaveName(String itemImgLocalSaveName) {
		this.itemImgLocalSaveName = itemImgLocalSaveName;
	}
}
