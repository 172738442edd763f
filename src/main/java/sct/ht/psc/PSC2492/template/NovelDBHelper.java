/*
 * Builds and upgrades the reader's SQLite store. On first creation, onCreate builds six tables
 * (config, download tasks, novels, chapters, bookmarks, ad strip) and seeds three config rows. On
 * a version change, onUpgrade drops all six tables and calls onCreate again, so every stored row
 * is lost and the config seeds return to their starting values. The seeds read NovelMain.appInfo,
 * so that static field must be set before the database is first created or upgraded.
 */
package sct.ht.psc.PSC2492.template;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 数据库操作类
 * 
 */
public class NovelDBHelper extends SQLiteOpenHelper {

	/**书籍数据库名称*/
	private static final String NOVEL_DB_NAME = "PhoneSoftCenterNovel";
	
	/**当前数据库版本*/
	private static final int NOVEL_VERSION = 34;
	
	public NovelDBHelper(Context context) {
		// Opening a database stored under a lower version than this one runs onUpgrade, which
		// wipes and rebuilds every table.
		super(context, NOVEL_DB_NAME, null, NOVEL_VERSION);
	}
	
	/**
	 * 初始化系统配置表
	 * 
	 * *********************************************************************
	 * 1.firstRun 首次运行标记 为0时需要初始化数据
	 * 2.localVersion 该软件对应的书籍数据版本
	 * 3.lastUpdateTime 最后检查更新时间
	 * *********************************************************************
	 * @param db
	 */
	protected void createSysconfig(SQLiteDatabase db){
		// Columns are declared without types, so SQLite stores each value in whatever form it is
		// given.
		StringBuffer sb = new StringBuffer();
		sb.append("create table Novel_Sysconfig(");
		sb.append("key,value,soft_id");
		sb.append(")");
		db.execSQL(sb.toString());
		
		
		// A firstRun value of '0' is what NovelMain checks to decide whether to build the starting
		// data. Every seed row gets the app id as soft_id, read from the static NovelMain.appInfo.
		String sql = "insert into Novel_Sysconfig (key,value,soft_id) values ('firstRun','0',?)";
		db.execSQL(sql, new Object[]{String.valueOf(NovelMain.appInfo.getId())});
		sql = "insert into Novel_Sysconfig (key,value,soft_id) values ('localVersion','0',?)";
		db.execSQL(sql, new Object[]{String.valueOf(NovelMain.appInfo.getId())});
		// lastUpdateTime starts at a fixed early timestamp.
		sql = "insert into Novel_Sysconfig (key,value,soft_id) values ('lastUpdateTime','2010-01-01 00:00:00',?)";
		db.execSQL(sql, new Object[]{String.valueOf(NovelMain.appInfo.getId())});
	}
	
	/**
	 * 初始化书籍下载任务表
	 * @param db
	 */
	protected void createNovelDownTaskTable(SQLiteDatabase db){
		StringBuffer sb = new StringBuffer();
		sb.append("create table Novel_Down_Task(");
		sb.append("path,soft_id");
		sb.append(")");

		db.execSQL(sb.toString());
	}
	
	/**
	 * 书籍表
	 * 
	 * name		书籍名称
	 * author	作者
	 * type		书籍类别
	 * cover	封面
	 * src		书籍存放位置
	 * buffer_count		本地缓冲章节数量
	 * buffer_percent	本地缓冲百分比
	 * 
	 * @param db
	 */
	protected void createNovelTable(SQLiteDatabase db){
		StringBuffer sb = new StringBuffer();
		sb.append("create table Novel(");
		sb.append("id,name,author,type,cover,src,buffer_count,buffer_percent,last_read_time,desc,soft_id");
		sb.append(")");
		db.execSQL(sb.toString());
	}
	
	/**
	 * 书籍章节表
	 * 
	 * 
	 * name					章节名称
	 * time					章节更新时间
	 * orders				章节排列顺序
	 * src					章节存放位置
	 * id					章节编号
	 * novel_id				书籍表外键
	 * chapter_percent		章节百分比
	 * chapter_percent_end	章节结束百分比
	 * chatper_start		章节起始点		
	 * chatper_end			章节结束点
	 * 
	 * @param db
	 */
	protected void createNovelChapterTable(SQLiteDatabase db){
		StringBuffer sb = new StringBuffer();
		sb.append("create table Novel_Chapter(");
		// Queries against this table must use these column names exactly as spelled here,
		// including chatper_start and chatper_end.
		sb.append("id,name,time,orders,src,novel_id,buffer_count,chapter_percent,chapter_percent_end,chatper_start,chatper_end,soft_id");
		sb.append(")");
		db.execSQL(sb.toString());
	}
	
	/**
	 * 书籍书签表
	 * 
	 * name					章节名称
	 * orders				章节排列顺序
	 * percent				当前书签所在位置
	 * 
	 * @param db
	 */
	protected void createNovelMark(SQLiteDatabase db){
		StringBuffer sb = new StringBuffer();
		sb.append("create table Novel_Mark(");
		sb.append("orders,name,percent,time,novel_id,soft_id");
		sb.append(")");
		db.execSQL(sb.toString());
	}
	
	
	/**
	 * psc app 广告表
	 * @param db
	 */
	protected void createPSCADTable(SQLiteDatabase db){
		StringBuffer sb = new StringBuffer();
		sb.append("create table Novel_PSC_Ad(");
		sb.append("name,ad_path,color,size,soft_id");
		sb.append(")");
		db.execSQL(sb.toString());
	}	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The config table is created and seeded first; the other five tables start empty.
		createSysconfig(db);
		createNovelTable(db);
		createNovelChapterTable(db);
		createNovelDownTaskTable(db);
		createNovelMark(db);
		createPSCADTable(db);
	}
	
	/**
	 * 更新数据表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each drop uses "if exists", so an upgrade also works when some tables are missing.
		db.execSQL("drop table if exists Novel_Sysconfig");
		
		db.execSQL("drop table if exists Novel_Down_Task");
		
		db.execSQL("drop table if exists Novel");
		
		db.execSQL("drop table if exists Novel_Chapter");
		
		db.execSQL("drop table if exists Novel_Mark");
		
		db.execSQL("drop table if exists Novel_PSC_Ad");
		
		// Recreating the tables seeds firstRun as '0' again, so after an upgrade the app rebuilds
		// its starting data.
		onCreate(db);
	}

}
