/*
 * Holds one app's settings as read by AppConfigUtil.getAppInfo from the first soft element of
 * app_config.xml, with nav attributes added for types 1 and 4. Which fields are filled depends on
 * type, so any field outside the branch for that type keeps its default. Most values are stored as
 * given. A few getters turn stored strings into ints on each call, so a missing or non-numeric
 * value fails at read time rather than when set.
 */
package sct.ht.common.bean;

import java.io.Serializable;

import sct.ht.common.tool.Util;

public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/**
	 * Read from the bg attribute for types 1 and 4, and from mainbg for every other type except 5.
	 */
	private String mainBg;

	private String version;

	/**
	 * True only when the showtext attribute of the nav element is exactly "1"; any other text,
	 * blank included, gives false.
	 */
	private boolean showText;
	
	private String navBg;

	private String btnSelector;
	
	private String indexBtnIcon;	
	
	private String indexBtnText;	

	private String btnTextcolor;

	private String homeClassName;

	/**
	 * Chooses the branch in getAppInfo: 5 fills only url, 1 and 4 fill welcome and nav fields, and
	 * 6 fills createtime. The rest fill the ad fields, with 2 and 3 adding their own.
	 */
	private int type;

	private boolean showTitle;
	
	private String titleTextColor;

	private String titleBg;

	private String itemTitleColor;
	
	private String verticalBg;

	/**
	 * Set only in the type 6 branch of getAppInfo, as the raw attribute text.
	 */
	private String createtime;
	
	private String welcomePageType;

	private String readPageBg;

	/**
	 * Kept as text and parsed by getFontSize; getAppInfo fills it, along with the other
	 * reading-page fields, only for type 3.
	 */
	private String fontSize;

	private String textColor;

	private String footFontSize;

	private String footTextColor;

	private String adBgColor;

	private String adColor;

	private String adView;
	
	/**
	 * getAppInfo stores -1 here when the adtrans attribute is blank; otherwise the attribute must
	 * parse as an int or loading fails.
	 */
	private int adTrans;

	private String turnType;

	private String itemType;

	private String widget;

	private String appId;

	private String appSec;

	/**
	 * Starts as the empty string and getAppInfo sets it only for type 5, so other types read back
	 * "".
	 */
	private String url = "";
	
	private String tbNick;
	
	/**
	 * Filled for type 4 and for the ad branch (types other than 1, 4, 5 and 6); both parse it as
	 * an int.
	 */
	private int intervalSecond;

	private int adPosition;

	private int adTimer;

	private int adShowTime;

	private int showType;
	
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTbNick() {
		return tbNick;
	}

	public void setTbNick(String tbNick) {
		this.tbNick = tbNick;
	}

	public String getIndexBtnText() {
		return indexBtnText;
	}

	public void setIndexBtnText(String indexBtnText) {
		this.indexBtnText = indexBtnText;
	}

	public String getWidget() {
		return widget;
	}

	public void setWidget(String widget) {
		this.widget = widget;
	}

	public String getItemTitleColor() {
		return itemTitleColor;
	}

	public void setItemTitleColor(String itemTitleColor) {
		this.itemTitleColor = itemTitleColor;
	}

	/**
	 * Parses the stored text on every call. When itemType was never set it is null and
	 * Integer.parseInt throws NumberFormatException, as it does for text like "a".
	 */
	public int getItemType() {
		return Integer.parseInt(itemType);
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public int getTurnType() {
		return Integer.parseInt(turnType);
	}

	public void setTurnType(String turnType) {
		this.turnType = turnType;
	}

	public String getReadPageBg() {
		return readPageBg;
	}

	public void setReadPageBg(String readPageBg) {
		this.readPageBg = readPageBg;
	}

	/**
	 * Parses the stored text on each call, e.g. "16" gives 16; a null or blank value throws
	 * NumberFormatException.
	 */
	public int getFontSize() {
		return Integer.parseInt(fontSize);
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * String concatenation turns a null field into the text "null" before it reaches
	 * Util.ConvertColorToInt, so the converter never receives null.
	 */
	public int getTextColor() {
		return Util.ConvertColorToInt(textColor + "");
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public int getFootFontSize() {
		return Integer.parseInt(footFontSize);
	}

	public void setFootFontSize(String footFontSize) {
		this.footFontSize = footFontSize;
	}

	public int getFootTextColor() {
		return Util.ConvertColorToInt(footTextColor + "");
	}

	public void setFootTextColor(String footTextColor) {
		this.footTextColor = footTextColor;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getVerticalBg() {
		return verticalBg;
	}

	public void setVerticalBg(String verticalBg) {
		this.verticalBg = verticalBg;
	}

	public String getAdBgColor() {
		return adBgColor;
	}

	public void setAdBgColor(String adBgColor) {
		this.adBgColor = adBgColor;
	}

	public String getAdColor() {
		return adColor;
	}

	public void setAdColor(String adColor) {
		this.adColor = adColor;
	}

	public int getAdTrans() {
		return adTrans;
	}

	public void setAdTrans(int adTrans) {
		this.adTrans = adTrans;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSec() {
		return appSec;
	}

	public void setAppSec(String appSec) {
		this.appSec = appSec;
	}

	public int getIntervalSecond() {
		return intervalSecond;
	}

	public void setIntervalSecond(int intervalSecond) {
		this.intervalSecond = intervalSecond;
	}

	public int getAdShowTime() {
		return adShowTime;
	}

	public void setAdShowTime(int adShowTime) {
		this.adShowTime = adShowTime;
	}

	public int getAdPosition() {
		return adPosition;
	}

	public void setAdPosition(int adPosition) {
		this.adPosition = adPosition;
	}

	public int getAdTimer() {
		return adTimer;
	}

	public void setAdTimer(int adTimer) {
		this.adTimer = adTimer;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getHomeClassName() {
		return homeClassName;
	}

	public void setHomeClassName(String homeClassName) {
		this.homeClassName = homeClassName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitleBg() {
		return titleBg;
	}

	public void setTitleBg(String titleBg) {
		this.titleBg = titleBg;
	}

	public String getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(String titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public String getIndexBtnIcon() {
		return indexBtnIcon;
	}

	public void setIndexBtnIcon(String indexBtnIcon) {
		this.indexBtnIcon = indexBtnIcon;
	}

	public String getBtnSelector() {
		return btnSelector;
	}

	public void setBtnSelector(String btnSelector) {
		this.btnSelector = btnSelector;
	}

	public String getMainBg() {
		return mainBg;
	}

	public void setMainBg(String mainBg) {
		this.mainBg = mainBg;
	}

	public boolean isShowText() {
		return showText;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public String getNavBg() {
		return navBg;
	}

	public void setNavBg(String navBg) {
		this.navBg = navBg;
	}

	public String getBtnTextcolor() {
		return btnTextcolor;
	}

	public void setBtnTextcolor(String btnTextcolor) {
		this.btnTextcolor = btnTextcolor;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWelcomePageType() {
		return welcomePageType;
	}

	public void setWelcomePageType(String welcomePageType) {
		this.welcomePageType = welcomePageType;
	}

	public String getAdView() {
		return adView;
	}

	public void setAdView(String adView) {
		this.adView = adView;
	}

}
