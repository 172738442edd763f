/*
 * Presses each button of the reader's options menu and checks its effect: chapter list, bookmarks,
 * percent jump, themes, brightness and text size. menu() opens the menu dialog and clicks a button
 * inside it. bar() reads the seek bar of the latest dialog, so it must follow the menu() call that
 * showed that dialog. Page content is checked by comparing the text drawn on the reader's page
 * canvases with paragraphs of the source asset. Settings that should persist are checked by
 * finishing the reader and reopening it with the same intent.
 */
package sct.ht.psc.PSC2492.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sct.ht.psc.PSC2492.template.AppFlow.forward;
import static sct.ht.psc.PSC2492.template.AppFlow.next;
import static sct.ht.psc.PSC2492.template.AppFlow.open;
import static sct.ht.psc.PSC2492.template.AppFlow.page;
import static sct.ht.psc.PSC2492.template.AppFlow.paragraphs;
import static sct.ht.psc.PSC2492.template.AppFlow.reader;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.bean.NovelMark;

@RunWith(RobolectricTestRunner.class)
public class ReaderMenuTest {

    /** Opens the reader's menu and presses one of its buttons. */
    private static void menu(NovelReadPage reader, int button) {
        // The menu is a dialog, so its buttons are looked up in the latest dialog rather than in
        // the activity.
        reader.openOptionsMenu();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static SeekBar bar() {
        return (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seek_percent);
    }

    @Test
    public void chapterListMarksTheCurrentChapterAndOpensThePickedOne() throws Exception {
        NovelReadPage reader = reader("渡口");
        menu(reader, R.id.btn_dir);
        // Opening the chapter list finishes the reader.
        NovelChapterList chapters = open(next(reader));
        assertTrue(reader.isFinishing());

        ListView list = (ListView) chapters.findViewById(R.id.listView_chapterList);
        assertEquals(3, list.getAdapter().getCount());
        // Only the current chapter's row, which is the first, gets the pressed colour; the other
        // rows have no background.
        int pressed = chapters.getResources().getColor(R.color.main_nine_pressed);
        assertEquals(pressed, ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
        assertEquals(null, list.getAdapter().getView(2, null, list).getBackground());

        // Tapping position 2 opens a reader whose page starts with the third chapter's first
        // paragraph.
        list.performItemClick(null, 2, 0);
        NovelReadPage third = open(next(chapters));
        assertEquals(paragraphs("river_3.txt").get(0), page(third.mCurPageCanvas).get(0));
    }

    @Test
    public void addBookmarkRefusesAnEmptyNameAndStoresTheProgress() throws Exception {
        NovelReadPage reader = reader("有书");
        // Turning one page first makes the stored percent something other than 0.
        forward(reader);
        menu(reader, R.id.btn_addmark);
        DialogNovelAddMark add = open(next(reader));
        EditText name = (EditText) add.findViewById(R.id.edit_markName);
        // The name field is prefilled with a default numbered name.
        assertEquals("书签1", name.getText().toString());

        // A whitespace-only name is refused with a toast, and no mark is stored.
        name.setText("  ");
        add.findViewById(R.id.btn_toAddMark).performClick();
        assertEquals("书签名称不能为空！", ShadowToast.getTextOfLatestToast());
        NovelService service = new NovelService();
        assertEquals(0, service.getNovelMarks(NovelReadPage.novelId).size());

        name.setText("小满");
        add.findViewById(R.id.btn_toAddMark).performClick();
        List<NovelMark> marks = service.getNovelMarks(NovelReadPage.novelId);
        assertEquals(1, marks.size());
        assertEquals("小满", marks.get(0).getName());
        // The new mark stores the reader's current percent.
        assertEquals(NovelPageFactory.toShowPercent, marks.get(0).getPercent(), 1e-5f);
        assertEquals(2, service.getMaxOrderFromNovelMark(NovelReadPage.novelId));
        assertTrue(add.isFinishing());
    }

    @Test
    public void bookmarkListReturnsToTheReaderOrOpensTheMark() throws Exception {
        NovelReadPage reader = reader("有书");
        menu(reader, R.id.btn_marklist);
        // With no marks, the list shows a toast and finishes at once, and next(empty) leads back
        // to the reader.
        NovelMarkList empty = open(next(reader));
        assertEquals("您还未在本书中添加书签~", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
        reader = open(next(empty));

        forward(reader);
        // The percent and page at the mark are kept so they can be compared after jumping back.
        float marked = NovelPageFactory.toShowPercent;
        List<String> markedPage = page(reader.mNextPageCanvas);
        menu(reader, R.id.btn_addmark);
        DialogNovelAddMark add = open(next(reader));
        add.findViewById(R.id.btn_toAddMark).performClick();
        // Turning once more moves away from the mark, so the later jump back can be observed.
        forward(reader);

        menu(reader, R.id.btn_marklist);
        NovelMarkList marks = open(next(reader));
        ((ListView) marks.findViewById(R.id.listView_chapterList)).performItemClick(null, 0, 0);
        // Picking the mark reopens the reader at the stored percent, showing the page that was
        // marked.
        NovelReadPage again = open(next(marks));
        assertEquals(marked, NovelPageFactory.toShowPercent, 1e-5f);
        assertEquals(markedPage, page(again.mCurPageCanvas));
    }

    @Test
    public void jumpShowsThePageAtThePercent() throws Exception {
        NovelReadPage reader = reader("有书");
        menu(reader, R.id.btn_textjump);
        bar().setProgress(50);

        List<String> book = paragraphs("book_shop.txt");
        // Each paragraph counts as its UTF-8 bytes plus one for the newline, and half stops at the
        // paragraph that would cross total/2. With paragraphs of 10, 20 and 30 bytes, total is 63
        // and total/2 is 31. The first step gives 11, and half stops at index 1 because 11+21
        // exceeds 31.
        int half = 0;
        int bytes = 0;
        int total = 0;
        for (String line : book) {
            total += line.getBytes("UTF-8").length + 1;
        }
        while (bytes + book.get(half).getBytes("UTF-8").length + 1 <= total / 2) {
            bytes += book.get(half++).getBytes("UTF-8").length + 1;
        }
        // At 50% the page starts with the paragraph that holds the middle byte.
        assertEquals(book.get(half), page(reader.mCurPageCanvas).get(0));
        assertEquals("50%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_percent)).getText());
    }

    @Test
    public void themeRedrawsThePageAndIsKeptForTheNextReader() throws Exception {
        NovelReadPage reader = reader("有书");
        menu(reader, R.id.btn_theme);
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_theme);
        // The view from cell 0 is reused to draw position 5, and it must still show the sixth
        // theme's preview.
        assertEquals(16, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(5, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals(R.drawable.theme_demo_6, shadowOf(
                ((ImageView) cell.findViewById(R.id.iv_theme_icon)).getDrawable()).getCreatedFromResId());
        // Choosing the ninth theme redraws the current page at once with white text.
        grid.performItemClick(null, 8, 0);
        assertEquals(0xFFFFFFFF, shadowOf(reader.mCurPageCanvas).getDrawnTextEvent(
                shadowOf(reader.mCurPageCanvas).getTextHistoryCount() - 3).paint.getColor());

        // Reopening with the same intent shows that the chosen colour is stored and not only
        // applied to this instance.
        Intent intent = reader.getIntent();
        reader.finish();
        NovelReadPage next = open(intent);
        assertEquals(0xFFFFFFFF, next.pagefactory.getmPaint().getColor());
    }

    @Test
    public void brightnessBarSetsTheWindowBrightness() throws Exception {
        NovelReadPage reader = reader("有书");
        menu(reader, R.id.btn_light);
        // Brightness is progress divided by 100, so 40 gives 0.4, while 0 is raised to 0.01
        // instead of fully dark.
        bar().setProgress(40);
        assertEquals(0.4f, reader.getWindow().getAttributes().screenBrightness, 1e-6f);
        bar().setProgress(0);
        assertEquals(0.01f, reader.getWindow().getAttributes().screenBrightness, 1e-6f);
    }

    @Test
    public void textSizeBarKeepsThePageStartShowsFewerLinesAndIsKept() throws Exception {
        NovelReadPage reader = reader("有书");
        List<String> before = page(reader.mCurPageCanvas);
        menu(reader, R.id.btn_textsize);
        // Progress 75 gives font size 30.
        bar().setProgress(75);
        assertEquals(30, reader.pagefactory.getFontSize());
        List<String> after = page(reader.mCurPageCanvas);
        // The page keeps its first paragraph but fits fewer lines at the larger size.
        assertEquals(before.get(0), after.get(0));
        assertTrue(after.size() < before.size());

        // A reader reopened from the same intent keeps size 30 and the same line count.
        Intent intent = reader.getIntent();
        reader.finish();
        NovelReadPage next = open(intent);
        assertEquals(30, next.pagefactory.getFontSize());
        assertEquals(after.size(), page(next.mCurPageCanvas).size());
    }
}
