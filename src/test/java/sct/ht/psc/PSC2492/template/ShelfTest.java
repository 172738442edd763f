/*
 * Exercises NovelBookList: the prompt shown for a book already read, list mode with progress and
 * an ad banner, and the lifetime of the popup ad timer thread. percent() reads the progress
 * carried in the serNovel extra of an intent aimed at the reader, so the restart and continue
 * choices can be checked without opening the reader. Tests change the static NovelMain.appInfo
 * after home() to switch the shelf's item type and ad timings.
 */
package sct.ht.psc.PSC2492.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sct.ht.psc.PSC2492.template.AppFlow.forward;
import static sct.ht.psc.PSC2492.template.AppFlow.home;
import static sct.ht.psc.PSC2492.template.AppFlow.next;
import static sct.ht.psc.PSC2492.template.AppFlow.open;
import static sct.ht.psc.PSC2492.template.AppFlow.page;
import static sct.ht.psc.PSC2492.template.AppFlow.shelf;
import static sct.ht.psc.PSC2492.template.AppFlow.tapBook;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import net.youmi.android.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import sct.ht.common.tool.Util;
import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.bean.Novel;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private static float percent(Intent reader) {
        return ((Novel) reader.getSerializableExtra("serNovel")).getCurrentPercent();
    }

    @Test
    public void aBookReadBeforeOffersRestartOrContinue() throws Exception {
        NovelMain home = home();
        NovelBookList shelf = shelf(home);
        tapBook(shelf, "有书");
        NovelReadPage reader = open(next(shelf));
        forward(reader);
        List<String> saved = page(reader.mNextPageCanvas);
        float percent = NovelPageFactory.toShowPercent;
        reader.finish();

        // Tapping a book that has saved progress now shows a choice dialog instead of opening the
        // reader.
        shelf = shelf(home);
        tapBook(shelf, "有书");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button restarts the book at 0, and the negative button continues at the
        // saved percent and page.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0f, percent(next(shelf)), 0f);

        shelf = shelf(home);
        tapBook(shelf, "有书");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent again = next(shelf);
        assertEquals(percent, percent(again), 1e-5f);
        assertEquals(saved, page(((NovelReadPage) open(again)).mCurPageCanvas));
    }

    @Test
    public void listModeShowsProgressBannerAndReloadsAfterReading() throws Exception {
        AppFlow.online();
        NovelMain home = home();
        // Item type "2" is set before the shelf is built; the ad banner is expected as the last
        // child of the content view.
        NovelMain.appInfo.setItemType("2");
        NovelBookList shelf = shelf(home);
        ViewGroup content = (ViewGroup) shelf.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);

        ListView list = (ListView) shelf.findViewById(R.id.listView_novels);
        assertEquals(2, list.getAdapter().getCount());
        // An unread book shows 0.00% beside the author.
        assertEquals("林间 (已阅：0.00%)", author(list));
        list.performItemClick(null, 0, 0);
        NovelReadPage reader = open(next(shelf));
        forward(reader);
        reader.finish();

        // A result is delivered as if returning from the reader, and the test waits up to 8
        // seconds for the list to rebuild with the new percent formatted by Util.returnPercent.
        shadowOf(shelf).receiveResult(new Intent(shelf, NovelReadPage.class), Activity.RESULT_CANCELED, null);
        AppFlow.until(() -> list.getAdapter() != null && !author(list).endsWith("0.00%)"), 8000);
        assertEquals("林间 (已阅：" + Util.returnPercent(NovelPageFactory.toShowPercent) + ")",
                author(list));
    }

    @Test
    public void popUpTimerEndsWithTheShelf() throws Exception {
        NovelMain home = home();
        // The ad timer and show time are set to 1 before the shelf is built.
        NovelMain.appInfo.setAdTimer(1);
        NovelMain.appInfo.setAdShowTime(1);
        home.findViewById(R.id.now_read).performClick();
        // The timer thread is found by class name among threads that did not exist before setup.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<NovelBookList> shelf = Robolectric.buildActivity(NovelBookList.class, next(home)).setup();
        Thread timer = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getClass().getName().endsWith("NovelBookList$ShowAdViewThread")) {
                timer = t;
            }
        }
        assertTrue(timer.isAlive());
        // Destroying the shelf must let the timer thread end within 5 seconds.
        shelf.pause().stop().destroy();
        timer.join(5000);
        assertFalse(timer.isAlive());
    }

    /**
     * Author text of the first row, taken from a new view built by the adapter on each call.
     */
    private static String author(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_author)).getText().toString();
    }
}
