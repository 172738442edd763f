/*
 * Carries the titlebg and textcolor strings that AppConfigUtil copies from the first commoditytype
 * element.
 */
package sct.ht.common.bean;

public class CommodityTypeConfig {

	private String titlebg;

	private String textColor;

	public String getTitlebg() {
		return titlebg;
	}

	public void setTitlebg(String titlebg) {
		this.titlebg = titlebg;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
