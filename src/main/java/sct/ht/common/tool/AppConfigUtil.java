/*
 * Loads app_config.xml from the app assets into a DOM Document once and hands out its contents as
 * beans. Every public method first calls createDocument, then finds elements by tag name and
 * copies their attributes into AppInfo, Template, MainWidget, Navigation or DeskNavigation
 * objects. The Document is shared static state, kept for the life of the process, so later calls
 * reuse the first parse. DOM getAttribute returns "" for an absent attribute, so string fields
 * come back blank rather than null, while numeric ones throw NumberFormatException when parsed.
 */
package sct.ht.common.tool;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sct.ht.common.bean.AppInfo;
import sct.ht.common.bean.CommodityTypeConfig;
import sct.ht.common.bean.DeskNavigation;
import sct.ht.common.bean.MainWidget;
import sct.ht.common.bean.Navigation;
import sct.ht.common.bean.Template;

public class AppConfigUtil {

	/**
	 * Shared parsed config; null until the first successful load.
	 */
	private static Document appConfigDocument = null;

	/**
	 * Loads only while the field is null, so repeated calls cost only a null check. If opening the
	 * asset throws IOException, the trace is printed and the field stays null. The query that
	 * follows then throws NullPointerException, and a later call tries the load again.
	 */
	private static void createDocument(Context context) {
		if (appConfigDocument == null) {
			try {
				appConfigDocument = Util.loadXml(context.getResources()
						.getAssets().open("app_config.xml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the first soft element and branches on its type attribute, which must parse as an int.
	 * For example, type 4 reads the title fields, the welcome, bg and widget fields and the tbk
	 * attributes, then the first tbk-navs element. Type 6 reads only mainbg, version,
	 * itemtitlecolor, verticalbg and createtime after the title fields. With no soft element,
	 * item(0) is null and the first getAttribute call throws NullPointerException.
	 */
	public static AppInfo getAppInfo(Context context) {
		createDocument(context);
		AppInfo app = new AppInfo();
		NodeList nodes = appConfigDocument.getElementsByTagName("soft");
		Element ele = (Element) nodes.item(0);
		int type = Integer.parseInt(ele.getAttribute("type"));
		app.setType(type);
		app.setId(ele.getAttribute("id"));
		app.setName(ele.getAttribute("name"));
		app.setHomeClassName(ele.getAttribute("homeclass"));
		if (type == 5) { // 如果是跳转地址
			app.setUrl(ele.getAttribute("url"));
		} else {
			app.setTitleBg(ele.getAttribute("titlebg"));
			app.setTitleTextColor(ele.getAttribute("titletextcolor"));
			// Calling equals on "" is safe for an absent attribute; only the exact text "1" turns
			// the title on.
			app.setShowTitle(ele.getAttribute("showtitle").equals("1"));
			if (type == 1 || type == 4) {
				app.setWelcomePageType(ele.getAttribute("welcome"));
				app.setMainBg(ele.getAttribute("bg"));
				app.setWidget(ele.getAttribute("widget"));
				if (type == 4) { // 如果是淘客APP
					app.setTbNick(ele.getAttribute("tbnick"));
					app.setIntervalSecond(Integer.parseInt(ele
							.getAttribute("intervalSecond")));
					app.setAdBgColor(ele.getAttribute("adbgcolor"));
					app.setAdColor(ele.getAttribute("adcolor"));
				}
				// Types 1 and 4 share the nav reading below but take it from different elements:
				// tbk-navs for 4, navs for 1. Only the first matching element is used.
				if (type == 4) {
					nodes = appConfigDocument.getElementsByTagName("tbk-navs");
				} else {
					nodes = appConfigDocument.getElementsByTagName("navs");
				}
				ele = (Element) nodes.item(0);
				app.setBtnTextcolor(ele.getAttribute("textcolor"));
				app.setNavBg(ele.getAttribute("bg"));
				app.setShowText(ele.getAttribute("showtext").equals("1"));
				app.setBtnSelector(ele.getAttribute("selector"));
				app.setIndexBtnIcon(ele.getAttribute("indexicon"));
				app.setIndexBtnText(ele.getAttribute("indexiconname"));
			} else if (type != 6){
				app.setMainBg(ele.getAttribute("mainbg"));
				app.setVersion(ele.getAttribute("version"));
				app.setItemTitleColor(ele.getAttribute("itemtitlecolor"));
				app.setAdPosition(Integer.parseInt(ele
						.getAttribute("adposition")));
				app.setAdTimer(Integer.parseInt(ele.getAttribute("adtimer")));
				app.setAdShowTime(Integer.parseInt(ele
						.getAttribute("adshowtime")));
				app.setAppId(ele.getAttribute("appid"));
				app.setAppSec(ele.getAttribute("appsec"));
				app.setAdView(ele.getAttribute("adView"));
				app.setIntervalSecond(Integer.parseInt(ele
						.getAttribute("intervalSecond")));
				app.setAdBgColor(ele.getAttribute("adbgcolor"));
				app.setAdColor(ele.getAttribute("adcolor"));
				// A blank adtrans becomes "-1" before parsing, so "" gives -1 while "80" gives 80.
				app.setAdTrans(Integer.parseInt(ele.getAttribute("adtrans")
						.equals("") ? "-1" : ele.getAttribute("adtrans")));
				if (type == 2) {
					app.setShowType(Integer.parseInt(ele
							.getAttribute("showtype")));
					app.setVerticalBg(ele.getAttribute("verticalbg"));
				} else if (type == 3) { //小说
					app.setReadPageBg(ele.getAttribute("readpagebg"));
					app.setFontSize(ele.getAttribute("fontsize"));
					app.setTextColor(ele.getAttribute("textcolor"));
					app.setFootFontSize(ele.getAttribute("footfontsize"));
					app.setFootTextColor(ele.getAttribute("foottextcolor"));
					app.setTurnType(ele.getAttribute("turntype"));
					app.setItemType(ele.getAttribute("itemtype"));
				}
			} else {
				app.setMainBg(ele.getAttribute("mainbg"));
				app.setVersion(ele.getAttribute("version"));
				app.setItemTitleColor(ele.getAttribute("itemtitlecolor"));
				app.setVerticalBg(ele.getAttribute("verticalbg"));
				app.setCreatetime(ele.getAttribute("createtime"));
			}
		}
		return app;
	}

	/**
	 * Builds one MainWidget per widget element, in document order. An entry whose class fails to
	 * load, such as one with a blank classname, is printed and left out of the list.
	 */
	public static List<MainWidget> getAppMainWidget(Context context) {
		createDocument(context);
		List<MainWidget> list = new ArrayList<MainWidget>();
		MainWidget temp;
		NodeList templateNodes = appConfigDocument
				.getElementsByTagName("widget");
		for (int i = 0; i < templateNodes.getLength(); i++) {
			Element ele = (Element) templateNodes.item(i);
			temp = new MainWidget();
			try {
				temp.setClassName(ele.getAttribute("classname"));
				temp.setObjClass(Class.forName(temp.getClassName()));
				list.add(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Returns the first template element whose id attribute equals id, or null when none matches.
	 * A matching entry is returned even if its class fails to load, with objClass left null.
	 */
	public static Template getAppTemplate(Context context, String id) {
		createDocument(context);
		Template temp = null;
		NodeList templateNodes = appConfigDocument
				.getElementsByTagName("template");
		for (int j = 0; j < templateNodes.getLength(); j++) {
			Element ele = (Element) templateNodes.item(j);
			if (ele.getAttribute("id").equals(id)) {
				temp = new Template();
				try {
					temp.setClassName(ele.getAttribute("classname"));
					temp.setTitleBg(ele.getAttribute("titlebg"));
					temp.setTitleName(ele.getAttribute("title"));
					temp.setTitleTextColor(ele.getAttribute("titletextcolor"));
					temp.setObjClass(Class.forName(temp.getClassName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return temp;
	}

	/**
	 * Same lookup as getAppTemplate but over tbk-template elements; tag names match exactly, so
	 * template and tbk-template sets never mix.
	 */
	public static Template getTBKAppTemplate(Context context, String id) {
		createDocument(context);
		Template temp = null;
		NodeList templateNodes = appConfigDocument
				.getElementsByTagName("tbk-template");
		for (int j = 0; j < templateNodes.getLength(); j++) {
			Element ele = (Element) templateNodes.item(j);
			if (ele.getAttribute("id").equals(id)) {
				temp = new Template();
				try {
					temp.setClassName(ele.getAttribute("classname"));
					temp.setTitleBg(ele.getAttribute("titlebg"));
					temp.setTitleName(ele.getAttribute("title"));
					temp.setTitleTextColor(ele.getAttribute("titletextcolor"));
					temp.setObjClass(Class.forName(temp.getClassName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return temp;
	}

	/**
	 * Uses the first commoditytype element only; if none exists, item(0) is null and getAttribute
	 * throws NullPointerException.
	 */
	public static CommodityTypeConfig getCommodityTypeTitleBg(Context context) {
		createDocument(context);
		Element ele = (Element) appConfigDocument.getElementsByTagName(
				"commoditytype").item(0);
		CommodityTypeConfig ctc = new CommodityTypeConfig();
		ctc.setTitlebg(ele.getAttribute("titlebg"));
		ctc.setTextColor(ele.getAttribute("textcolor"));
		return ctc;
	}

	/**
	 * Lists every template element whose class loads, in document order. Unlike getAppTemplate, a
	 * failing entry is dropped rather than returned with a null class.
	 */
	public static List<Template> getAllTemplate(Context context) {
		createDocument(context);
		List<Template> list = new ArrayList<Template>();
		Template temp;
		NodeList templateNodes = appConfigDocument
				.getElementsByTagName("template");
		for (int j = 0; j < templateNodes.getLength(); j++) {
			Element ele = (Element) templateNodes.item(j);
			temp = new Template();
			try {
				temp.setClassName(ele.getAttribute("classname"));
				temp.setTitleBg(ele.getAttribute("titlebg"));
				temp.setTitleName(ele.getAttribute("title"));
				temp.setTitleTextColor(ele.getAttribute("titletextcolor"));
				temp.setObjClass(Class.forName(temp.getClassName()));
				list.add(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Same as getAllTemplate, over tbk-template elements.
	 */
	public static List<Template> getTBKAllTemplate(Context context) {
		createDocument(context);
		List<Template> list = new ArrayList<Template>();
		Template temp;
		NodeList templateNodes = appConfigDocument
				.getElementsByTagName("tbk-template");
		for (int j = 0; j < templateNodes.getLength(); j++) {
			Element ele = (Element) templateNodes.item(j);
			temp = new Template();
			try {
				temp.setClassName(ele.getAttribute("classname"));
				temp.setTitleBg(ele.getAttribute("titlebg"));
				temp.setTitleName(ele.getAttribute("title"));
				temp.setTitleTextColor(ele.getAttribute("titletextcolor"));
				temp.setObjClass(Class.forName(temp.getClassName()));
				list.add(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Builds one Navigation per nav element with no class loading, so nothing is skipped; tbk-nav
	 * elements are not matched by the nav tag.
	 */
	public static List<Navigation> getAppNavs(Context context) {
		createDocument(context);
		List<Navigation> list = new ArrayList<Navigation>();
		Navigation nav;
		NodeList navNodes = appConfigDocument.getElementsByTagName("nav");
		for (int i = 0; i < navNodes.getLength(); i++) {
			Element ele = (Element) navNodes.item(i);
			nav = new Navigation();
			nav.setText(ele.getAttribute("text"));
			nav.setIcon(ele.getAttribute("icon"));
			nav.setTemplateid(ele.getAttribute("templateid"));
			list.add(nav);
		}
		return list;
	}

	public static List<Navigation> getTBKAppNavs(Context context) {
		createDocument(context);
		List<Navigation> list = new ArrayList<Navigation>();
		Navigation nav;
		NodeList navNodes = appConfigDocument.getElementsByTagName("tbk-nav");
		for (int i = 0; i < navNodes.getLength(); i++) {
			Element ele = (Element) navNodes.item(i);
			nav = new Navigation();
			nav.setText(ele.getAttribute("text"));
			nav.setIcon(ele.getAttribute("icon"));
			nav.setTemplateid(ele.getAttribute("templateid"));
			list.add(nav);
		}
		return list;
	}

	/**
	 * Like getAppNavs but over desk elements, adding each one's textcolor.
	 */
	public static List<DeskNavigation> getAppNavsOnWelcome(Context context) {
		createDocument(context);
		List<DeskNavigation> list = new ArrayList<DeskNavigation>();
		DeskNavigation nav;
		NodeList navNodes = appConfigDocument.getElementsByTagName("desk");
		for (int i = 0; i < navNodes.getLength(); i++) {
			Element ele = (Element) navNodes.item(i);
			nav = new DeskNavigation();
			nav.setText(ele.getAttribute("text"));
			nav.setIcon(ele.getAttribute("icon"));
			nav.setTemplateid(ele.getAttribute("templateid"));
			nav.setTextColor(ele.getAttribute("textcolor"));
			list.add(nav);
		}
		return list;
	}
}
