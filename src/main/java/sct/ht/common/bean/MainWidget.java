/*
 * Pairs a widget element's classname text with the Class that AppConfigUtil loads for it via
 * Class.forName.
 */
package sct.ht.common.bean;

public class MainWidget {

	private String className;
	private Class objClass;
	
	
	public Class getObjClass() {
		return objClass;
	}
	public void setObjClass(Class objClass) {
		this.objClass = objClass;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
}
