/*
 * Holds one chapter as plain Serializable fields, so a Novel carrying its chapter list can be
 * serialized whole. No setter checks its input, so whoever fills a chapter must keep start ≤ end
 * and keep the two percents in step with those offsets.
 */
package sct.ht.psc.PSC2492.bean;

import java.io.Serializable;

/**
 * One chapter of a type 2 book. Start and end are byte offsets into the book's file, the percents
 * the share of the book before them.
 */
public class NovelChapter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String time;

	private String src;

	private String novelId;

	private int order;

	private int chapterBufferCount;

	private float chapterPercent;

	/**
	 * With chapterPercent, this brackets the chapter as shares of the book. For example, a chapter
	 * at bytes 250 to 500 of a 1000-byte book carries 0.25 and 0.5.
	 */
	private float chapterPercentEnd;

	private int chapterStart;

	private int chapterEnd;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getNovelId() {
		return novelId;
	}

	public void setNovelId(String novelId) {
		this.novelId = novelId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getChapterBufferCount() {
		return chapterBufferCount;
	}

	public void setChapterBufferCount(int chapterBufferCount) {
		this.chapterBufferCount = chapterBufferCount;
	}

	public float getChapterPercent() {
		return chapterPercent;
	}

	public void setChapterPercent(float chapterPercent) {
		this.chapterPercent = chapterPercent;
	}

	public float getChapterPercentEnd() {
		return chapterPercentEnd;
	}

	public void setChapterPercentEnd(float chapterPercentEnd) {
		this.chapterPercentEnd = chapterPercentEnd;
	}

	public int getChapterStart() {
		return chapterStart;
	}

	public void setChapterStart(int chapterStart) {
		this.chapterStart = chapterStart;
	}

	public int getChapterEnd() {
		return chapterEnd;
	}

	public void setChapterEnd(int chapterEnd) {
		this.chapterEnd = chapterEnd;
	}
}
