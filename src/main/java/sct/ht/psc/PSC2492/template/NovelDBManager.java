/*
 * Wraps one shared helper and database handle in static methods. The constructor must run first to
 * set the helper. Before that, every call fails inside its try block; execSql only prints the
 * error and query returns null. execSql opens the database, runs one statement and closes it.
 * query leaves the database open and returns a live cursor, which the caller must close.
 */
package sct.ht.psc.PSC2492.template;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * 数据库管理工具类
 * 
 */
public class NovelDBManager {
	
	private static NovelDBHelper dbHelper;
	
	private static SQLiteDatabase db;

	public NovelDBManager(Context context) {
		// Each new manager replaces the shared static helper.
		dbHelper  = new NovelDBHelper(context);
	}
	
	/**
	 * 执行SQL
	 * @param sql
	 */
	public static void execSql(String sql){
		execSql(sql, null);
	}
	
	/**
	 * 执行SQL
	 * @param sql
	 */
	public static void execSql(String sql,Object[] args){
		try{
			if(db==null||!db.isOpen()){
				db = dbHelper.getWritableDatabase();
			}
			
			if(args==null){
				db.execSQL(sql);
			}else{
				db.execSQL(sql,args);
			}
				
			// The database is closed after every write, which is why query fetches the database
			// again instead of reusing this handle.
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询，出错时返回null
	 * @param sql
	 * @param args
	 * @return
	 */
	public static Cursor query(String sql,String[] args){
		Cursor cur = null;
		try{
			// Any failure, including having no helper yet, is printed and the method returns null.
			db = dbHelper.getWritableDatabase();
			cur = db.rawQuery(sql, args);
		}catch(Exception e){
			e.printStackTrace();
		}
		return cur;
	}
	
	public static Cursor query(String sql){
		return query(sql,null);
	}
}
