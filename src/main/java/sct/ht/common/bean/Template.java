/*
 * Describes one template or tbk-template element: its class name, the Class loaded from that name,
 * and its title text and colours, all filled by AppConfigUtil.
 */
package sct.ht.common.bean;

public class Template {

	private String className;

	/**
	 * Set last, so when Class.forName fails it stays null while the title fields are already
	 * filled.
	 */
	private Class objClass;
	
	private String titleName;
	
	private String titleBg;
	
	private String titleTextColor;
	
	public Class getObjClass() {
		return objClass;
	}

	public void setObjClass(Class objClass) {
		this.objClass = objClass;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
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

	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
}
