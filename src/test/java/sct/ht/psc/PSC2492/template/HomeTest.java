/*
 * Drives the home screen under Robolectric and checks the first-run book import against the
 * bundled assets. The import test compares file sizes on the emulated sdcard with asset byte
 * counts. It then walks the chapter rows of novel "2" to confirm that each chapter's start, end
 * and percent follow on from the previous chapter. The failure test puts a plain file where the
 * book folder should be and expects an error toast, with firstRun left at "0". The last test
 * checks the newest book's description, the button that opens the shelf and the exit confirmation.
 */
package sct.ht.psc.PSC2492.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sct.ht.psc.PSC2492.template.AppFlow.home;
import static sct.ht.psc.PSC2492.template.AppFlow.next;
import static sct.ht.psc.PSC2492.template.AppFlow.open;
import static sct.ht.psc.PSC2492.template.AppFlow.until;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sct.ht.psc.PSC2492.Index;

import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.bean.NovelChapter;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Byte count of a bundled asset, read through the application's AssetManager. It gives the
     * expected size of each copied book file and the span of each chapter.
     */
    private static long length(String asset) throws Exception {
        return AppFlow.app().getAssets().open(asset).readAllBytes().length;
    }

    @Test
    public void firstRunImportsEveryBookWithItsChapterOffsets() throws Exception {
        // Reaching home runs the first-run import that the config, database and file assertions
        // below depend on.
        home();
        NovelService service = new NovelService();
        assertEquals("1", service.getSysconfig("firstRun"));
        assertEquals(2, service.getAllNovel().size());
        assertEquals(length("book_shop.txt"), new File("/sdcard/RB_NOVEL/BOOK/book_shop.txt").length());

        // The river book is built from three chapter assets joined into one file, so its length is
        // the sum of their sizes.
        long[] chapters = {length("river_1.txt"), length("river_2.txt"), length("river_3.txt")};
        long total = chapters[0] + chapters[1] + chapters[2];
        assertEquals(total, new File("/sdcard/RB_NOVEL/BOOK/river.txt").length());
        // The separate chapter files are not left in the book folder after joining.
        assertFalse(new File("/sdcard/RB_NOVEL/BOOK/river_1.txt").exists());

        List<NovelChapter> list = service.getNovelChapterByNovelId("2");
        assertEquals(3, list.size());
        // start adds up the lengths of the earlier chapters. With chapter sizes 100, 200 and 300,
        // the expected rows are [0,100), [100,300) and [300,600), with percents 0, 1/6 and 1/2 of
        // the 600-byte total.
        long start = 0;
        for (int i = 0; i < 3; i++) {
            NovelChapter c = list.get(i);
            assertEquals(start, c.getChapterStart());
            assertEquals(start + chapters[i], c.getChapterEnd());
            // The percent is start divided by total as a float, and the 1e-5 tolerance absorbs
            // rounding in that division.
            assertEquals(start / (float) total, c.getChapterPercent(), 1e-5f);
            start += chapters[i];
        }
        // Each chapter's end percent equals the next chapter's start percent, and the last chapter
        // ends at exactly 1.
        assertEquals(list.get(1).getChapterPercent(), list.get(0).getChapterPercentEnd(), 0f);
        assertEquals(1f, list.get(2).getChapterPercentEnd(), 0f);

        // Writing one edited row and reading it back through a fresh query shows that the percent
        // is stored, not just held in the bean.
        list.get(1).setChapterPercent(0.5f);
        service.updateNovelChapter(list.get(1));
        assertEquals(0.5f, service.getNovelChapterByNovelId("2").get(1).getChapterPercent(), 0f);
    }

    @Test
    public void homeSaysSoWhenNoBookCouldBeImported() throws Exception {
        // The real folder is renamed aside and replaced by an ordinary file of the same name, so
        // the import cannot create anything under it.
        File folder = new File("/sdcard/RB_NOVEL/BOOK");
        File aside = new File("/sdcard/RB_NOVEL/BOOK.aside");
        // Creating the parent first lets the rename and the blocking file work even before any
        // import has run.
        folder.getParentFile().mkdirs();
        folder.renameTo(aside);
        try {
            new FileOutputStream(folder).close();
            NovelMain home = open(next(Robolectric.buildActivity(Index.class).setup().get()));
            // The toast can arrive after setup returns, so the test polls for up to 8 seconds.
            until(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
            assertEquals("系统出现错误,请重试……", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, home.findViewById(R.id.now_read).getVisibility());
            // The failed import leaves firstRun at "0" and keeps the start-reading button hidden.
            assertEquals("0", new NovelService().getSysconfig("firstRun"));
        } finally {
            // The blocking file is deleted before the rename back, so later tests see the normal
            // folder even when an assertion fails.
            folder.delete();
            aside.renameTo(folder);
        }
    }

    @Test
    public void homeShowsTheNewestBookOpensTheShelfAndAsksBeforeExit() throws Exception {
        NovelMain home = home();
        // The static appInfo on NovelMain carries the same name as the app_name resource.
        assertEquals(home.getString(R.string.app_name), NovelMain.appInfo.getName());
        // Both books are imported in one run, so which is newest depends on the clock's second.
        assertEquals(new NovelService().getAllNovel().get(0).getDesc(),
                ((TextView) home.findViewById(R.id.welcome_desc)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.welcome_img).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.again_read).getVisibility());

        // Clicking now_read starts the shelf, and next(home) returns the intent that was started.
        home.findViewById(R.id.now_read).performClick();
        assertEquals(NovelBookList.class.getName(), next(home).getComponent().getClassName());

        // finish() is expected to show the exit confirmation instead of closing, so the activity
        // is still not finishing afterwards.
        home.finish();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("是否退出枕边书屋？", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        assertFalse(home.isFinishing());
    }
}
