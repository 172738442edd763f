/*
 * Holds one bookmark as plain fields. Unlike Novel and NovelChapter it is not Serializable, so it
 * can't be put into an Intent as a Serializable extra. Its percent is a share of the whole book,
 * in the same 0 to 1 form as NovelPageFactory's toShowPercent.
 */
package sct.ht.psc.PSC2492.bean;

/**
 * One bookmark: its order and name, and the share of the book before it.
 */
public class NovelMark {

	private int orders;

	private String name;

	private String time;

	private String novelId;

	private float percent;

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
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

	public String getNovelId() {
		return novelId;
	}

	public void setNovelId(String novelId) {
		this.novelId = novelId;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}
}
