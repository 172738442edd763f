/*
 * Seeds and serves a novel reader's local library. On a first run, buildStartData reads novel and
 * chapter entries from app_config.xml in assets, writes each book's text under
 * /sdcard/RB_NOVEL/BOOK/, measures byte lengths and chapter offsets, and stores the rows through
 * NovelDBManager. The other methods read and write Novel, Novel_Chapter, Novel_Mark,
 * Novel_Down_Task, Novel_Sysconfig and Novel_PSC_Ad rows, most of them filtered by or stamped with
 * NovelMain.appInfo's id as soft_id. The parsed config Document sits in a static field shared by
 * every instance. Most methods catch and print exceptions, so callers get null, empty lists or
 * defaults instead of a throw.
 */
package sct.ht.psc.PSC2492.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sct.ht.common.bean.Ad;
import sct.ht.common.tool.Util;
import sct.ht.psc.PSC2492.bean.Novel;
import sct.ht.psc.PSC2492.bean.NovelChapter;
import sct.ht.psc.PSC2492.bean.NovelMark;

/**
 * 小说业务类
 */
public class NovelService {

	//app配置文件信息
	private static Document appConfigDocument = null;
	/**
	 * 初始化应用基础数据
	 */
	public void buildStartData(Context context){
		// getSysconfig returns "" rather than null when no row exists, so equals is never called
		// on null; only a stored "0" starts seeding, and an absent firstRun row skips it entirely.
		String isFirstRun = getSysconfig("firstRun");
		if(isFirstRun.equals("0")){
			try{				
				String path = "/sdcard/RB_NOVEL/";
				String dstPath = "/sdcard/RB_NOVEL/BOOK/";
				
				// mkdir creates one level only, so the RB_NOVEL folder must be made before its
				// BOOK child below.
				File dir = new File(path);
				if(!dir.exists()){
					dir.mkdir();
				}
				
				File dstDir = new File(dstPath);
				if(!dstDir.exists()){
					dstDir.mkdir();
				}
				AssetManager assetManager = context.getAssets();
				List<Novel> novelList = buildNovelData(context);
				for(int i = 0; i< novelList.size();i++){
					// Running byte offset inside the current novel; after the chapter loop it
					// holds the whole book's length.
					int novelBufferCount = 0;
					Novel n = novelList.get(i);
					//归结章节列表
					if(n.getType()==2){
						List<NovelChapter> ncList = getNovelChapterByNovelIdFromXml(context, n.getId());
						byte[] buffer = new byte[1024];
						// For type 2, every chapter asset is appended in XML order to one combined
						// file named by the novel's src.
						File dstFile = new File(dstPath+n.getSrc());
						// The stream stays open across all chapters and is closed only after the
						// loop.
						FileOutputStream out =new FileOutputStream(dstFile);
						for(int j = 0;j<ncList.size();j++){
							NovelChapter nc = ncList.get(j);
							InputStream in = assetManager.open(nc.getSrc());
							
							int readLen = 0;
							// Copies in 1024-byte blocks until read reports -1 at end of stream,
							// writing only readLen bytes of the last, possibly partial, block.
							while ((readLen = in.read(buffer)) != -1) {
								out.write(buffer, 0, readLen);
							}
							out.flush();

							in.close();
							//复制章节文件
							Util.copyFileToSdcard(context, nc.getSrc(), dstPath);
							//计算章节长度
							int chapterBufferCount = computeFileLength(nc.getSrc());
							// The chapter length comes from the separate per-chapter copy just
							// made in BOOK/. Chapters of 100 and 50 bytes get starts 0 and 100,
							// ends 100 and 150, and novelBufferCount finishes at 150.
							ncList.get(j).setChapterBufferCount(chapterBufferCount);
							//计算章节起点
							ncList.get(j).setChapterStart(novelBufferCount);
							//计算小说全本长度
							novelBufferCount += chapterBufferCount;

							//计算章节指针
							ncList.get(j).setChapterEnd(novelBufferCount);
							
							//删除临时文件
							File file = new File(dstPath+nc.getSrc());
							// The per-chapter copy is removed only after its length was measured,
							// leaving just the combined file on disk.
							try{
								file.delete();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						out.close();
						//计算章节比例
						for(int j = 0;j<ncList.size();j++){
							// A chapter's percent is its start offset divided by the whole novel's
							// length. A first chapter of 100 bytes in 150 gives the second 100/150 ≈
							// 0.667. A total of 0 gives NaN here, because float division does not
							// throw.
							float percent = (float)ncList.get(j).getChapterStart()/novelBufferCount;
							// Each chapter's end percent is the next chapter's start percent. With
							// starts 0 and 100 of 150, percents are 0 and 0.667, and the first
							// chapter ends at 0.667.
							ncList.get(j).setChapterPercent(percent);
							if(j>0)ncList.get(j-1).setChapterPercentEnd(percent);
						}
						// Guards an empty chapter list; the last chapter always ends at 1.
						if(ncList.size()>0){
							ncList.get(ncList.size()-1).setChapterPercentEnd(1);
						}
						novelList.get(i).setChapterList(ncList);
					}else{
						// Other types are copied as one whole file, and their length is the size
						// of that copy.
						Util.copyFileToSdcard(context, n.getSrc(), "/sdcard/RB_NOVEL/BOOK/");
						novelBufferCount = computeFileLength(n.getSrc());
					}
					// Stored as buffer_count and later read back by getNovelById and getAllNovel.
					novelList.get(i).setBufferCount(novelBufferCount);
				}
				
				//将Novel和NovelChapter插入数据库
				for (Novel no : novelList) {
					// Rows are written only after all files exist. XML chapters carry no novel id,
					// so each gets its novel's id before insertion.
					insertNovel(no);
					if(no.getType()==2){
						for(NovelChapter nc : no.getChapterList()){
							nc.setNovelId(no.getId());
							insertNovelChapter(nc);
						}
					}
				}
				
				// Reached only when nothing above threw; this update changes an existing firstRun
				// row and adds none.
				updateSysConfig("firstRun", "1");	
			}catch(Exception e){
				// One exception stops the remaining novels and leaves firstRun at "0".
				e.printStackTrace();
			}
		}
	}
	/**
	 * 计算文件的总长度
	 * @param fileName
	 */
	private int computeFileLength(String fileName){
		// Always resolves against the BOOK folder, whatever folder the name was copied to.
		File book_file = new File("/sdcard/RB_NOVEL/BOOK/" + fileName);
		
		// File.length gives 0 for a missing file, and the int cast keeps only the low 32 bits of
		// larger sizes.
		return (int)book_file.length();
	}
	
	/////////////////////////NOVEL START////////////////////////
	/**
	 * 根据id获取一本完整的小说
	 * @param novelId
	 */
	public Novel getNovelById(String novelId){
		Novel novel = null;
		try{
			// novelId and soft_id are spliced into the SQL text as quoted literals.
			String sql = "select * from Novel where soft_id = '"+NovelMain.appInfo.getId()+"' and " +
					"id='"+novelId+"' order by last_read_time desc";
			Cursor cur = NovelDBManager.query(sql);
			// Only the first matching row is read.
			if(cur!=null && cur.moveToNext()){
				novel = new Novel();
				novel.setId(getCurValue(cur,"id"));
				novel.setName(getCurValue(cur,"name"));
				novel.setAuthor(getCurValue(cur,"author"));
				novel.setType(getCurValue(cur,"type"));
				novel.setCover(getCurValue(cur, "cover"));
				novel.setSrc(getCurValue(cur,"src"));
				// An empty buffer_count makes parseInt throw; the catch then returns the partly
				// filled Novel.
				novel.setBufferCount(Integer.parseInt(getCurValue(cur, "buffer_count")));
				novel.setCurrentPercent(Float.parseFloat(getCurValue(cur, "buffer_percent")));
				novel.setLastReadTime(getCurValue(cur, "last_read_time"));
				novel.setDesc(getCurValue(cur,"desc"));
			}
			if(cur!=null)cur.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return novel;
	}
	
	/**
	 * 获取所有小说列表
	 * 
	 * 注意：小说列表的结果不包含小说章节信息
	 */
	public List<Novel> getAllNovel(){
		List<Novel> list = new ArrayList<Novel>();
		try{
			// Most recently read novels come first, since updateNovelRead stamps last_read_time.
			String sql = "select * from Novel where soft_id = '"+NovelMain.appInfo.getId()+"' order by last_read_time desc";
			Cursor cur = NovelDBManager.query(sql);
			if(cur!=null){
				while(cur.moveToNext()){
					Novel novel = new Novel();
					novel.setId(getCurValue(cur,"id"));
					novel.setName(getCurValue(cur,"name"));
					novel.setAuthor(getCurValue(cur,"author"));
					novel.setType(getCurValue(cur,"type"));
					novel.setCover(getCurValue(cur, "cover"));
					novel.setSrc(getCurValue(cur,"src"));
					// A parse failure ends the loop, and the novels read so far are still
					// returned.
					novel.setBufferCount(Integer.parseInt(getCurValue(cur, "buffer_count")));
					novel.setCurrentPercent(Float.parseFloat(getCurValue(cur, "buffer_percent")));
					novel.setLastReadTime(getCurValue(cur, "last_read_time"));
					novel.setDesc(getCurValue(cur,"desc"));
					
					list.add(novel);
				}
				cur.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * 添加小说
	 * @param novel
	 */
	public void insertNovel(Novel novel){
		try{
			String sql = "insert into Novel(id,name,author,type,cover,src,buffer_count,buffer_percent,last_read_time,desc,soft_id)" +
					"values(?,?,?,?,?,?,?,?,?,?,?)";
			// last_read_time is set to the insert time, not taken from the Novel.
			Object[] params = {
					novel.getId(),novel.getName(),novel.getAuthor(),novel.getType(),
					novel.getCover(),novel.getSrc(),novel.getBufferCount(),
					novel.getCurrentPercent(),Util.CurrentTimeStr(true),novel.getDesc(),
					NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql, params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新小说缓存量
	 * 
	 * @param novel 小说
	 */
	public void updateNovel(Novel novel){
		try{
			// Matches on id alone, without soft_id.
			String sql = "update Novel set buffer_count=?,buffer_percent=? where id = ?";
			Object[] params = {
					novel.getBufferCount(),novel.getCurrentPercent(),novel.getId()
			};
			NovelDBManager.execSql(sql, params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 更新小说阅读信息
	 * 
	 * @param novelId 小说Id
	 */
	public void updateNovelRead(String novelId,float percent){
		try{
			// Refreshing last_read_time moves this novel to the head of getAllNovel's order.
			String sql = "update Novel set last_read_time=?,buffer_percent=? where id = ?";
			Object[] params = {
					Util.CurrentTimeStr(true),percent,novelId
			};
			NovelDBManager.execSql(sql, params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除小说
	 * @param id
	 */
	public void removeNovel(String id){
		try{
			String sql = "delete from Novel where id = ? and soft_id = ?";
			Object[] params = {id,NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql,params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	////////////////////////NOVEL END//////////////////////////
	
	////////////////////////NOVEL CHAPTER START//////////////////////////
	/**
	 * 根据小说id，获取该小说的章节列表
	 * 
	 * @param novelId 小说Id
	 */
	public List<NovelChapter> getNovelChapterByNovelId(String novelId){
		List<NovelChapter> list = new ArrayList<NovelChapter>();
		try{
			// Chapters come back in ascending orders; the chatper_start and chatper_end columns
			// below are read by the same names insertNovelChapter writes.
			String sql = "select * from Novel_Chapter where novel_id = '"+novelId+"' and soft_id ='"+NovelMain.appInfo.getId()+"' order by orders asc";
			Cursor cur = NovelDBManager.query(sql);
			if(cur!=null){
				while(cur.moveToNext()){
					NovelChapter nc = new NovelChapter();
					nc.setId(getCurValue(cur, "id"));
					nc.setName(getCurValue(cur, "name"));
					nc.setTime(getCurValue(cur, "time"));
					nc.setOrder(Integer.parseInt(getCurValue(cur, "orders")));
					nc.setSrc(getCurValue(cur, "src"));
					nc.setNovelId(getCurValue(cur, "novel_id"));
					nc.setChapterBufferCount(Integer.parseInt(getCurValue(cur, "buffer_count")));
					nc.setChapterPercent(Float.parseFloat(getCurValue(cur, "chapter_percent")));
					nc.setChapterPercentEnd(Float.parseFloat(getCurValue(cur, "chapter_percent_end")));
					// A chapter's byte range is chatper_start up to chatper_end within the
					// combined book file.
					nc.setChapterStart(Integer.parseInt(getCurValue(cur, "chatper_start")));
					nc.setChapterEnd(Integer.parseInt(getCurValue(cur, "chatper_end")));
					list.add(nc);
				}
				cur.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;	
	}
	/**
	 * 添加小说章节
	 * @param nc
	 */
	public void insertNovelChapter(NovelChapter nc){
		try{
			String sql = "insert into Novel_Chapter(id,name,time,orders,src,novel_id,buffer_count,chapter_percent," +
					"chapter_percent_end,chatper_start,chatper_end,soft_id)" +
					"values(?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] params = {
					nc.getId(),nc.getName(),nc.getTime(),
					nc.getOrder(),nc.getSrc(),nc.getNovelId(),
					nc.getChapterBufferCount(),nc.getChapterPercent(),nc.getChapterPercentEnd(),
					nc.getChapterStart(),nc.getChapterEnd(),
					NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql, params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 移除小说章节
	 * @param id
	 */
	public void removeNovelChapter(String id){
		try{
			String sql = "delete from Novel_Chapter where id = ? and soft_id = ?";
			Object[] params = {id,NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql,params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 更新小说章节
	 * 
	 * @param nc 小说章节
	 */
	public void updateNovelChapter(NovelChapter nc){
		try{
			// Leaves chapter_percent_end and chatper_end as they were.
			String sql = "update Novel_Chapter set buffer_count=?,chapter_percent=?,chatper_start=? where id = ?";
			Object[] params = {
					nc.getChapterBufferCount(),
					nc.getChapterPercent(),
					nc.getChapterStart(),
					nc.getId()};
			NovelDBManager.execSql(sql, params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	////////////////////////NOVEL CHAPTER END//////////////////////////
	
	/////////////////////////TASK PHOTO START///////////////////////////
	/**
	 * 获取加载图片的任务列表
	 */
	public List<String> getPhotoTasks(){
		List<String> list = new ArrayList<String>();
		try{
			// Each task is just a path string; other columns are not read.
			String sql = "select * from Novel_Down_Task where soft_id = '"+NovelMain.appInfo.getId()+"'";
			Cursor cur = NovelDBManager.query(sql);
			if(cur!=null){
				while(cur.moveToNext()){
					list.add(getCurValue(cur, "path"));
				}
				cur.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	/**
	 * 添加图片下载任务记录
	 * @param path
	 */
	public void insertPhotoTask(String path){
		try{
			String sql = "insert into Novel_Down_Task(path,soft_id)"
					+ "values(?,?)";
			Object[] params = {path,NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql,params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 删除图片下载任务记录
	 * @param path
	 */
	public void deletePhotoTask(String path){
		try{
			// Removes every task row with this path for the current soft_id.
			String sql = "delete from Novel_Down_Task where path = ? and soft_id = ?";
			Object[] params = {path,NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql,params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/////////////////////////TASK PHOTO END///////////////////////////
	
	//////////////////////////NOVEL MARK START////////////////////////////////
	/**
	 * 获取一本小说所有的书签
	 * @param novelId
	 */
	public List<NovelMark> getNovelMarks(String novelId){
		List<NovelMark> list = new ArrayList<NovelMark>();
		try{
			String sql = "select * from Novel_Mark where novel_id = '"+novelId+"' and soft_id ='"+NovelMain.appInfo.getId()+"' order by orders asc";
			Cursor cur = NovelDBManager.query(sql);
			if(cur!=null){
				while(cur.moveToNext()){
					// The novel id is not copied into the mark; only orders, name, percent and
					// time are read.
					NovelMark nm = new NovelMark();
					nm.setOrders(Integer.parseInt(getCurValue(cur, "orders")));
					nm.setName(getCurValue(cur, "name"));
					nm.setPercent(Float.parseFloat(getCurValue(cur, "percent")));
					nm.setTime(getCurValue(cur, "time"));
					list.add(nm);
				}
				cur.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 插入mark
	 * @param mark
	 */
	public void insertNovelMark(NovelMark mark){
		try{
			String sql = "insert into Novel_Mark(orders,name,percent,time,novel_id,soft_id)"
					+ "values(?,?,?,?,?,?)";
			// The mark's time is set to now, ignoring any value already on the mark.
			Object[] params = {mark.getOrders(),mark.getName(),mark.getPercent(),
					Util.CurrentTimeStr(true),mark.getNovelId(),NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql,params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 删除mark
	 * @param orders
	 * @param novelId
	 */
	public void deleteNovelMark(int orders,String novelId){
		try{
			String sql = "delete from Novel_Mark where orders = ? and novel_id = ?" +
					" and soft_id = ?";
			Object[] params = {orders,novelId,NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql,params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 从Mark获取一本小说里面最大的orders
	 */
	public int getMaxOrderFromNovelMark(String novelId){
		// Returns the next free order: highest existing plus one, or 1 with no marks. Orders 1 and
		// 3 give 4.
		int order = 1;
		try{
			String sql = "select orders from Novel_Mark where novel_id = '"+novelId+"' and soft_id = '"+NovelMain.appInfo.getId()+"' order by orders desc";
			Cursor cur = NovelDBManager.query(sql);
			if(cur!=null){
				// Rows are sorted descending, so the first row holds the maximum and the loop
				// breaks after it.
				while(cur.moveToNext()){
					order = Integer.parseInt(getCurValue(cur, "orders"))+1;
					break;
				}
				cur.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return order;
	}
	
	//////////////////////////NOVEL MARK END////////////////////////////////
	
	/////////////////////////SYSTEM CONFIG START///////////////////////////
	
	/**
	 * 添加系统配置
	 * @param key
	 * @param value
	 */
	public void insertSysConfig(String key,String value){
		try{
			String sql = "insert into Novel_Sysconfig(key,value,soft_id)"
					+ "values(?,?,?)";
			Object[] params = {key,value,NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql,params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询系统配置
	 * @param key
	 */
	public String getSysconfig(String key){
		String value = "";
		try{
			String sql = "select value from Novel_Sysconfig where key = '"+key+"' and soft_id = '"+NovelMain.appInfo.getId()+"'";
			Cursor cur = NovelDBManager.query(sql);
			if(cur!=null){
				while(cur.moveToNext()){
					// With several rows for one key, the last row read wins.
					value = getCurValue(cur, "value");
				}
				cur.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 更新系统配置
	 * @param key
	 * @param value
	 */
	public void updateSysConfig(String key,String value){
		try{
			// Changes an existing row only; a missing key stays missing, and insertSysConfig must
			// create it first.
			String sql = "update Novel_Sysconfig set value=? where key = ? and soft_id = ?";
			Object[] params = {value,key,NovelMain.appInfo.getId()};
			NovelDBManager.execSql(sql,params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	////////////////////////SYSTEM CONFIG END//////////////////////////////
	////////////////////////PSC AD START//////////////////////////////
	/**
	 * 更新PSC广告列表
	 * @param list
	 */
	protected void updatePSCAd(List<Ad> list){
		try{
			// The stored list is replaced wholesale: all rows for this soft_id are deleted, then
			// the given ads inserted in order.
			String sql = "delete from Novel_PSC_Ad where soft_id = '"+NovelMain.appInfo.getId()+"'";
			NovelDBManager.execSql(sql);
			
			for(int i = 0;i<list.size();i++){
				Ad ad = list.get(i);
				sql = "insert into Novel_PSC_Ad (name,ad_path,color,size,soft_id) values (?,?,?,?,?)";
				Object[] params = {ad.getName(),ad.getAdPath(),ad.getTextColor(),ad.getTextSize()
					,NovelMain.appInfo.getId()};
				// An exception mid-loop keeps the deleted rows gone and the ads inserted so far.
				NovelDBManager.execSql(sql, params);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 从本地数据库获取PSC广告列表
	 */
	protected List<Ad> getPSCAds(){
		List<Ad> list = new ArrayList<Ad>();
		try{
			String sql = "select * from Novel_PSC_Ad where soft_id ='"+NovelMain.appInfo.getId()+"'";
			Cursor cur = NovelDBManager.query(sql);
			if(cur!=null){
				while(cur.moveToNext()){
					Ad ad = new Ad();
					ad.setName(getCurValue(cur, "name"));
					ad.setAdPath(getCurValue(cur, "ad_path"));
					ad.setTextColor(getCurValue(cur, "color"));
					ad.setTextSize(getCurValue(cur, "size"));
					list.add(ad);
				}
				cur.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	////////////////////////PSC AD END//////////////////////////////
	
	// 首次使用时从assets加载app_config.xml
	private static void createDocument(Context context){
		
		// Parses once and caches; if opening fails the field stays null and the next call tries
		// again.
		if(appConfigDocument==null)
			try {
				appConfigDocument = Util.loadXml(context.getResources().getAssets().open("app_config.xml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/*********************************NOVEL DATA START**************************************/
	/**
	 * 构建app小说数据
	 */
	protected List<Novel> buildNovelData(Context context){
		createDocument(context);
		List<Novel> list = new ArrayList<Novel>();
		try{
			// With a null Document this throws, the catch prints it, and an empty list is
			// returned.
			NodeList novelNodes = appConfigDocument.getElementsByTagName("novel");
			for(int i = 0;i<novelNodes.getLength();i++){
				Element ele = (Element)novelNodes.item(i);
				Novel novel = new Novel();
				novel.setId(ele.getAttribute("id"));
				novel.setName(ele.getAttribute("name"));
				novel.setAuthor(ele.getAttribute("author"));
				novel.setCover(ele.getAttribute("cover"));
				// Attributes missing from the element come back as empty strings under DOM.
				novel.setType(ele.getAttribute("type"));
				novel.setSrc(ele.getAttribute("src"));
				novel.setDesc(ele.getAttribute("desc"));
				list.add(novel);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 根据小说id，在xml文件中获取该小说的章节列表
	 * 
	 * @param novelId 小说Id
	 */
	protected List<NovelChapter> getNovelChapterByNovelIdFromXml(Context context,String novelId){
		List<NovelChapter> list = new ArrayList<NovelChapter>();
		createDocument(context);
		try{
			NodeList chaptersNodes = appConfigDocument.getElementsByTagName("chapters");
			for(int i = 0;i<chaptersNodes.getLength();i++){
				Element ele = (Element)chaptersNodes.item(i);
				// Only the first chapters element whose novel attribute matches is used; the break
				// skips any later one.
				if(ele.getAttribute("novel").equals(novelId)){
					NodeList nl = ele.getElementsByTagName("chapter");
					for(int j=0;j<nl.getLength();j++){
						Element e = (Element)nl.item(j);
						NovelChapter nc = new NovelChapter();
						nc.setId(e.getAttribute("id"));
						// A missing or non-numeric order attribute throws, ending parsing with the
						// chapters read so far.
						nc.setOrder(Integer.parseInt(e.getAttribute("order")));
						nc.setName(e.getAttribute("name"));
						nc.setSrc(e.getAttribute("src"));
						nc.setTime(e.getAttribute("time"));
						list.add(nc);
					}
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	/*********************************NOVEL DATA END**************************************/
	
	/*********************************OTHER METHOD START**********************************/
	
	/**
	 * 检查小说数据库
	 * @param context
	 * @param fileName
	 */
	public void checkNovels(Context context,String fileName){
		// Copies the named asset into RB_NOVEL rather than BOOK.
		Util.copyFileToSdcard(context, fileName, "/sdcard/RB_NOVEL/");
	}
	
	/**
	 * 获取cursor当前字段值
	 * @param cur
	 * @param key
	 */
	public String getCurValue(Cursor cur,String key){
		// A null column value becomes "", so parse calls elsewhere get "" instead of null.
		return (cur.getString(cur.getColumnIndex(key))==null? "" : cur.getString(cur.getColumnIndex(key)));
	}
	
	/*********************************OTHER METHOD END**********************************/
}
