/*
 * Checks paging in NovelReadPage: turning pages by touch, the limits at either end, saved
 * progress, a missing book file and chapter boundaries. After a turn, the new page is read from
 * mNextPageCanvas, while a freshly opened reader shows its page on mCurPageCanvas. The static
 * NovelPageFactory.toShowPercent is read as the current reading position. Page text is compared
 * paragraph by paragraph with the asset the book was imported from.
 */
package sct.ht.psc.PSC2492.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sct.ht.psc.PSC2492.template.AppFlow.back;
import static sct.ht.psc.PSC2492.template.AppFlow.footer;
import static sct.ht.psc.PSC2492.template.AppFlow.forward;
import static sct.ht.psc.PSC2492.template.AppFlow.page;
import static sct.ht.psc.PSC2492.template.AppFlow.paragraphs;
import static sct.ht.psc.PSC2492.template.AppFlow.reader;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sct.ht.psc.PSC2492.bean.Novel;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Test
    public void pagesTurnForwardAndBackByTouch() throws Exception {
        NovelReadPage reader = reader("有书");
        List<String> book = paragraphs("book_shop.txt");
        List<String> first = page(reader.mCurPageCanvas);
        // The first page holds the book's opening paragraphs with no gaps, so the second page
        // begins at paragraph first.size().
        assertEquals(book.subList(0, first.size()), first);

        forward(reader);
        List<String> second = page(reader.mNextPageCanvas);
        assertEquals(book.get(first.size()), second.get(0));
        assertTrue(NovelPageFactory.toShowPercent > 0);

        back(reader);
        assertEquals(first, page(reader.mNextPageCanvas));
        assertEquals(0f, NovelPageFactory.toShowPercent, 0f);
    }

    @Test
    public void noTurnBeforeTheFirstPageOrPastTheLast() throws Exception {
        NovelReadPage reader = reader("有书");
        // Going back from the first page leaves the percent at 0.
        back(reader);
        assertEquals(0f, NovelPageFactory.toShowPercent, 0f);

        List<String> book = paragraphs("book_shop.txt");
        // Pages turn forward until a turn no longer changes the percent, which marks the last
        // page. Starting last at -1 makes sure at least one turn happens.
        float last = -1;
        while (NovelPageFactory.toShowPercent != last) {
            last = NovelPageFactory.toShowPercent;
            forward(reader);
        }
        List<String> lastPage = page(reader.mNextPageCanvas);
        // The last page ends with the book's final paragraph.
        assertEquals(book.get(book.size() - 1), lastPage.get(lastPage.size() - 1));
        assertTrue(reader.pagefactory.islastPage());
    }

    @Test
    public void leavingSavesTheProgressAndReopeningStartsThere() throws Exception {
        NovelReadPage reader = reader("有书");
        forward(reader);
        forward(reader);
        List<String> saved = page(reader.mNextPageCanvas);
        float percent = NovelPageFactory.toShowPercent;
        // Finishing the reader saves its percent on the novel and moves that book to the front of
        // getAllNovel.
        reader.finish();

        NovelService service = new NovelService();
        // The novel is found by name because its position in the list changes with reading.
        Novel novel = null;
        for (Novel n : service.getAllNovel()) {
            if (n.getName().equals("有书")) {
                novel = n;
            }
        }
        assertEquals(percent, novel.getCurrentPercent(), 1e-5f);
        assertEquals("有书", service.getAllNovel().get(0).getName());

        // Reopening with the updated novel as serNovel starts at the saved page and percent.
        NovelReadPage again = AppFlow.open(reader.getIntent().putExtra("serNovel", novel));
        assertEquals(saved, page(again.mCurPageCanvas));
        assertEquals(percent, NovelPageFactory.toShowPercent, 1e-5f);
    }

    @Test
    public void aMissingBookFileToastsAndClosesTheReader() throws Exception {
        NovelBookList shelf = AppFlow.shelf(AppFlow.home());
        AppFlow.tapBook(shelf, "有书");
        // The file is deleted after the tap but before the reader opens, so the reader itself runs
        // into the missing file.
        new File("/sdcard/RB_NOVEL/BOOK/book_shop.txt").delete();
        NovelReadPage reader = AppFlow.open(AppFlow.next(shelf));
        assertEquals("系统出现错误,请重试……", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void chaptersStartOnTheirOwnPageAndNameTheFooter() throws Exception {
        NovelReadPage reader = reader("渡口");
        List<String> one = paragraphs("river_1.txt");
        List<String> two = paragraphs("river_2.txt");
        assertEquals(one.get(0), page(reader.mCurPageCanvas).get(0));
        // The footer's second line carries the chapter title.
        assertEquals("第一章　渡口", footer(reader.mCurPageCanvas).get(1));

        forward(reader);
        List<String> end = page(reader.mNextPageCanvas);
        assertEquals(one.get(one.size() - 1), end.get(end.size() - 1));
        // The first chapter's last page ends with that chapter's last paragraph and does not carry
        // the second chapter's opening.
        assertFalse(end.contains(two.get(0)));

        forward(reader);
        assertEquals(two.get(0), page(reader.mNextPageCanvas).get(0));
        assertEquals("第二章　涨水", footer(reader.mNextPageCanvas).get(1));

        // Turning back from chapter two's first page gives chapter one's last page and title
        // again.
        back(reader);
        List<String> previous = page(reader.mNextPageCanvas);
        assertEquals(end.get(end.size() - 1), previous.get(previous.size() - 1));
        assertEquals("第一章　渡口", footer(reader.mNextPageCanvas).get(1));
    }
}
