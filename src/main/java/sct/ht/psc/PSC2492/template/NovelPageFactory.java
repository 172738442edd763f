/*
 * Lays out a book's bytes into pages and draws them. openbook loads the whole file; pageDown fills
 * m_lines from m_pageStart until the page holds its line count or the range ends; pageUp walks
 * back one page's worth of lines to find the previous start; onDraw paints the lines and a footer
 * with progress and name. The range is the whole file, or for a chapter book
 * (NovelReadPage.novelType 2) the bytes between currentChapterStart and currentChapterEnd.
 * Crossing a chapter edge goes through NovelReadPage's static chapter state. Each Line keeps its
 * byte span, so page edges stay byte offsets while widths are measured in chars.
 */
package sct.ht.psc.PSC2492.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sct.ht.common.tool.Util;

/**
 * 小说分页：把 /sdcard/RB_NOVEL/BOOK/ 下的书按页排版并画到 Canvas 上。
 * Positions are byte offsets into the book's file, as NovelService.buildStartData counts them.
 */
public class NovelPageFactory {

	/** 内置书籍的编码 */
	private static final String CHARSET = "UTF-8";

	/** 当前章节的起点与终点（章节书） */
	public static int currentChapterStart;
	public static int currentChapterEnd;

	/** 当前页首字节之前的内容占全书的比例 */
	public static float toShowPercent;

	/**
	 * The whole book as raw bytes; every page and line position indexes into this array, which
	 * stays empty until openbook.
	 */
	private byte[] m_book = new byte[0];
	private int m_pageStart = 0;
	private int m_pageEnd = 0;
	private List<Line> m_lines = new ArrayList<Line>();
	/**
	 * These two flags are set by prePage and nextPage when no earlier or later page or chapter
	 * exists, and each call clears its own flag first.
	 */
	private boolean m_isfirstPage = false;
	private boolean m_islastPage = false;

	private int m_width;
	private int m_height;
	private int m_marginWidth;
	private int m_marginHeight;
	private int m_fontSize;
	private int m_backColor = Color.WHITE;
	private Bitmap m_book_bg = null;
	private Rect m_pageRect;
	private Paint mPaint;
	private Paint mFootPaint;

	/** 一行：显示的文字及其在书中的字节范围 */
	private static class Line {
		String text;
		int start;
		int end;

		Line(String text, int start, int end) {
			this.text = text;
			this.start = start;
			this.end = end;
		}
	}

	public NovelPageFactory(int width, int height, float scaledDensity) {
		m_width = width;
		m_height = height;
		m_pageRect = new Rect(0, 0, width, height);
		// Margins scale with density: at scaledDensity 2 they are 30 px at each side and 40 px at
		// top and bottom.
		m_marginWidth = (int) (15 * scaledDensity);
		m_marginHeight = (int) (20 * scaledDensity);
		m_fontSize = NovelMain.appInfo.getFontSize();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(m_fontSize);
		mPaint.setColor(NovelMain.appInfo.getTextColor());
		mFootPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFootPaint.setTextSize(NovelMain.appInfo.getFootFontSize());
		mFootPaint.setColor(NovelMain.appInfo.getFootTextColor());
	}

	/**
	 * 打开书籍；文件不存在时抛出 IOException
	 */
	public void openbook(String src) throws IOException {
		File file = new File("/sdcard/RB_NOVEL/BOOK/" + src);
		// The whole book is read into memory in one array sized from the file's length.
		byte[] book = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int len;
			// read may return fewer bytes than asked, so the loop repeats until the buffer is full
			// or the stream ends.
			while (off < book.length && (len = in.read(book, off, book.length - off)) != -1) {
				off += len;
			}
		} finally {
			in.close();
		}
		m_book = book;
		// A newly opened book starts at the range's lower edge with no lines, so the next
		// onDraw(Canvas) lays out its first page.
		m_pageStart = lower();
		m_lines.clear();
	}

	/** 当前可翻页范围的起点：章节书为当前章节 */
	private int lower() {
		return NovelReadPage.novelType == 2 ? currentChapterStart : 0;
	}

	private int upper() {
		// For a chapter book the end is capped at the file length, so a chapter end past the file
		// still stops at its last byte.
		return NovelReadPage.novelType == 2 ? Math.min(currentChapterEnd, m_book.length) : m_book.length;
	}

	private int lineHeight() {
		// Line spacing is the font size plus a third; with integer division, 24 px text gives 32
		// px lines.
		return m_fontSize + m_fontSize / 3;
	}

	private int lineCount() {
		// Two footer-text heights are kept free for the footer. For example, height 800, margin 40
		// and footer size 20 at font 24 give (800 - 80 - 40) / 32 = 21 lines. A page always gets
		// at least one line.
		int footHeight = (int) mFootPaint.getTextSize() * 2;
		return Math.max(1, (m_height - m_marginHeight * 2 - footHeight) / lineHeight());
	}

	/** pos 所在段落的起点 */
	private int paragraphStart(int pos) {
		int lower = lower();
		// Walks back to the byte just after the previous '\n' but never below the range start, so
		// a chapter's first paragraph begins at the chapter edge.
		while (pos > lower && m_book[pos - 1] != '\n') {
			pos--;
		}
		return pos;
	}

	/** pos 所在段落的终点（含换行符） */
	private int paragraphEnd(int pos) {
		int upper = upper();
		// The post-increment makes the result point just past the newline; with no newline before
		// upper, the result is upper.
		while (pos < upper && m_book[pos++] != '\n') {
		}
		return pos;
	}

	/**
	 * 将 [start, end) 按画笔宽度折行
	 */
	private List<Line> layout(int start, int end) {
		List<Line> lines = new ArrayList<Line>();
		String text;
		try {
			// If decoding throws, the paragraph lays out as if it were empty.
			text = new String(m_book, start, end - start, CHARSET);
		} catch (IOException e) {
			text = "";
		}
		// Trailing line breaks are stripped so they aren't drawn. The last line's byte span still
		// reaches end, so those bytes stay inside the page.
		String content = text.replaceAll("[\r\n]+$", "");
		float width = m_width - m_marginWidth * 2;
		int pos = start;
		int i = 0;
		while (i < content.length()) {
			// breakText counts how many chars fit in the text width. The minimum of 1 makes a char
			// wider than the width still advance.
			int n = Math.max(1, mPaint.breakText(content.substring(i), true, width, null));
			String line = content.substring(i, i + n);
			i += n;
			// Every line but the last counts its own UTF-8 bytes; the last takes what remains up
			// to end, stripped newline included. For example, "ab\n" at bytes 10..13 becomes one
			// Line "ab" spanning 10..13.
			int bytes = i < content.length() ? getBytes(line) : end - pos;
			lines.add(new Line(line, pos, pos + bytes));
			pos += bytes;
		}
		// A paragraph of only line breaks still yields one empty Line over its bytes, so paging
		// moves past it and it shows as a blank row.
		if (lines.isEmpty() && end > start) {
			lines.add(new Line("", start, end));
		}
		return lines;
	}

	private int getBytes(String s) {
		try {
			// Counts UTF-8 bytes, so a CJK character counts as 3 and a line of 10 such characters
			// spans 30 bytes.
			return s.getBytes(CHARSET).length;
		} catch (IOException e) {
			return s.length();
		}
	}

	/** 从 m_pageStart 起排满一页 */
	private void pageDown() {
		m_lines.clear();
		int pos = m_pageStart;
		int count = lineCount();
		int upper = upper();
		while (m_lines.size() < count && pos < upper) {
			// Each pass lays out one whole paragraph and keeps only the lines that still fit.
			for (Line line : layout(pos, paragraphEnd(pos))) {
				if (m_lines.size() < count) {
					m_lines.add(line);
				}
			}
			// The next paragraph starts at the end of the last kept line. When the page fills
			// mid-paragraph, this is also where the next page begins.
			pos = m_lines.get(m_lines.size() - 1).end;
		}
		m_pageEnd = pos;
		// Progress is the share of bytes before the page start, taken over the whole file even for
		// a chapter book: a start of 5000 in a 20000-byte book shows 0.25.
		toShowPercent = m_book.length == 0 ? 0 : m_pageStart / (float) m_book.length;
	}

	/** 以 m_pageStart 为终点向前排满一页，得到上一页的起点 */
	private void pageUp() {
		int pos = m_pageStart;
		int count = lineCount();
		int lower = lower();
		// Steps back one paragraph at a time, taking lines from each paragraph's end, until a
		// page's worth of lines or the range start is reached.
		while (count > 0 && pos > lower) {
			// pos - 1 is the byte just before the current start, normally the previous paragraph's
			// newline, so paragraphStart finds where that paragraph begins.
			List<Line> lines = layout(paragraphStart(pos - 1), pos);
			for (int i = lines.size() - 1; i >= 0 && count > 0; i--, count--) {
				pos = lines.get(i).start;
			}
		}
		m_pageStart = pos;
	}

	/** 章节书换到 index 章，index 越界时不动 */
	private boolean moveChapter(int index) {
		// A non-chapter book or a negative index returns false without touching any chapter state.
		if (NovelReadPage.novelType != 2 || index < 0) {
			return false;
		}
		int old = NovelReadPage.currentChapterIndex;
		NovelReadPage.currentChapterIndex = index;
		// The result compares the index as it stands after getChapterBuffersPosition with the old
		// one, so a change that call undoes counts as no move.
		NovelReadPage.getChapterBuffersPosition();
		NovelReadPage.novelName = NovelReadPage.currentChapter.getName();
		return NovelReadPage.currentChapterIndex != old;
	}

	public void nextPage() throws IOException {
		m_islastPage = false;
		// At the range end the next chapter is tried; without one, m_islastPage is set and the
		// current page stays as it is.
		if (m_pageEnd >= upper()) {
			if (!moveChapter(NovelReadPage.currentChapterIndex + 1)) {
				m_islastPage = true;
				return;
			}
			// The new start is read from currentChapterStart after moveChapter has changed
			// chapters.
			m_pageStart = currentChapterStart;
		} else {
			m_pageStart = m_pageEnd;
		}
		pageDown();
	}

	public void prePage() throws IOException {
		m_isfirstPage = false;
		if (m_pageStart <= lower()) {
			if (!moveChapter(NovelReadPage.currentChapterIndex - 1)) {
				m_isfirstPage = true;
				return;
			}
			// Going back a chapter starts from that chapter's end, so pageUp builds its last page
			// and pageDown then fills it.
			m_pageStart = upper();
		}
		pageUp();
		pageDown();
	}

	public boolean islastPage() {
		return m_islastPage;
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	/**
	 * 跳到全书的 percent 处：该处所在段落从头折行，页从包含该处的一行开始
	 */
	public void onDraw(Canvas c, float percent) {
		int lower = lower();
		// The target byte is clamped to [lower, upper - 1]. For a 20000-byte book, 0.5 gives
		// 10000, and 1.0 gives 19999 so the last page still shows.
		int pos = Math.max(lower, Math.min(Math.round(percent * m_book.length), upper() - 1));
		m_pageStart = paragraphStart(pos);
		for (Line line : layout(m_pageStart, paragraphEnd(m_pageStart))) {
			// Keeps the last line that starts at or before pos, so the page begins with the line
			// containing the target rather than mid-line.
			if (line.start <= pos) {
				m_pageStart = line.start;
			}
		}
		if (NovelReadPage.novelType == 2) {
			NovelReadPage.novelName = NovelReadPage.currentChapter.getName();
		}
		pageDown();
		onDraw(c);
	}

	public void onDraw(Canvas c) {
		// With no lines yet, as after openbook, the page is laid out here first.
		if (m_lines.isEmpty()) {
			pageDown();
		}
		if (m_book_bg == null) {
			c.drawColor(m_backColor);
		} else {
			c.drawBitmap(m_book_bg, null, m_pageRect, null);
		}
		int y = m_marginHeight;
		for (Line line : m_lines) {
			y += lineHeight();
			c.drawText(line.text, m_marginWidth, y, mPaint);
		}
		int footY = m_height - m_marginHeight;
		c.drawText(Util.returnPercent(toShowPercent), m_marginWidth, footY, mFootPaint);
		String name = NovelReadPage.novelName == null ? "" : NovelReadPage.novelName;
		// The name is right-aligned by subtracting its measured width; an unset name draws as an
		// empty string.
		c.drawText(name, m_width - m_marginWidth - mFootPaint.measureText(name), footY, mFootPaint);
	}

	/**
	 * 字号改变后从当前页起点重新排版
	 */
	public void invali() {
		// setFontSize only stores the size; this applies it to the paint and lays the page out
		// again from the same start.
		mPaint.setTextSize(m_fontSize);
		pageDown();
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
	}

	public void setBgBitmap(Bitmap bg) {
		m_book_bg = bg;
	}

	public void setBackColor(int color) {
		m_backColor = color;
	}

	public Paint getmPaint() {
		return mPaint;
	}

	public int getFontSize() {
		return m_fontSize;
	}

	public void setFontSize(int fontSize) {
		m_fontSize = fontSize;
	}
}
