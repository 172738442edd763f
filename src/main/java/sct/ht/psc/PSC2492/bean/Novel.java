/*
 * Holds one book as plain fields set by whoever loads it, with chapterList filled for a chapter
 * book. It is Serializable so it can go into an Intent extra. The fixed serialVersionUID keeps a
 * serialized Novel readable across builds as long as its fields stay compatible.
 */
package sct.ht.psc.PSC2492.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One book, from app_config.xml or the Novel table. It travels between screens under "serNovel".
 */
public class Novel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String author;

	/**
	 * 1 for one text file, 2 for a book in chapters; kept as the text it is read as.
	 */
	private String type;

	private String cover;

	private String src;

	private String desc;

	private String lastReadTime;

	private int bufferCount;

	private float currentPercent;

	/**
	 * The list and every chapter in it must be serializable for a Novel to serialize; NovelChapter
	 * is, but the List implementation put here must be too.
	 */
	private List<NovelChapter> chapterList;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * The stored text is parsed on each call. A type of "2" returns 2, while a null or non-numeric
	 * type throws NumberFormatException.
	 */
	public int getType() {
		return Integer.parseInt(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(String lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	public int getBufferCount() {
		return bufferCount;
	}

	public void setBufferCount(int bufferCount) {
		this.bufferCount = bufferCount;
	}

	public float getCurrentPercent() {
		return currentPercent;
	}

	public void setCurrentPercent(float currentPercent) {
		this.currentPercent = currentPercent;
	}

	public List<NovelChapter> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<NovelChapter> chapterList) {
		this.chapterList = chapterList;
	}
}
