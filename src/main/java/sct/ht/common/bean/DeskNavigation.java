package sct.ht.common.bean;

/**
 * One desk element: a navigation with its own text colour.
 */
public class DeskNavigation extends Navigation {

	private String textColor;

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
