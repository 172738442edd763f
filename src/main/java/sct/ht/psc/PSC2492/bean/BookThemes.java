package sct.ht.psc.PSC2492.bean;

/**
 * One reader theme: the text colour, the grid's icon, and the page background, a drawable id
 * when isimg and a colour otherwise.
 */
public class BookThemes {

	private int textColor;

	private int icon;

	private int background;

	private boolean isimg;

	public BookThemes(int textColor, int icon, int background, boolean isimg) {
		this.textColor = textColor;
		this.icon = icon;
		this.background = background;
		this.isimg = isimg;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getIcon() {
		return icon;
	}

	public int getBackground() {
		return background;
	}

	public boolean isIsimg() {
		return isimg;
	}
}
