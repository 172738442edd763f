/*
 * Tests the ads on the home screen and in the reader under Robolectric, against the PscWebService
 * server that AppFlow.online starts. Every test calls online first, which also sets adType back to
 * 1. The tests check what the shown views say and the ACTION_VIEW intents that clicks start. They
 * also check that image ads are saved under /sdcard/cache/psc/, that stored ads still show with
 * the network down, and the timing of the reader's rotating banner and pop-up.
 */
package sct.ht.psc.PSC2492.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sct.ht.psc.PSC2492.template.AppFlow.home;
import static sct.ht.psc.PSC2492.template.AppFlow.next;
import static sct.ht.psc.PSC2492.template.AppFlow.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sct.ht.psc.PSC2492.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private static View homeAd(NovelMain home, int id) throws Exception {
        // Ads arrive from a worker thread, so the view is waited for for up to 8 s; if it never
        // appears, null is returned and the caller's cast or assert fails.
        until(() -> home.findViewById(id) != null, 8000);
        return home.findViewById(id);
    }

    @Test
    public void homeTextAdsShowTheirNamesAndOpenTheirAddress() throws Exception {
        AppFlow.online();
        NovelMain home = home();
        TextView first = (TextView) homeAd(home, R.id.ad1);
        assertEquals("新书上架", first.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_line_2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ad_line_3).getVisibility());

        first.performClick();
        Intent open = next(home);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8492/books/new", open.getDataString());
    }

    @Test
    public void homeImageAdsFillTheGalleryAndAreCached() throws Exception {
        AppFlow.online();
        // Set after online, which resets adType to 1. The cached files are deleted first, so
        // finding them afterwards proves this run saved them.
        System.setProperty("adType", "2");
        String[] names = {"ad_city.png", "ad_club.png"};
        for (String name : names) {
            new File("/sdcard/cache/psc/psc_ad_" + name).delete();
        }
        NovelMain home = home();
        AdViewGalleryFlow gallery = (AdViewGalleryFlow) homeAd(home, R.id.ad_gallery);
        assertTrue(gallery.getAdapter().getCount() > 0);
        for (String name : names) {
            assertTrue(new File("/sdcard/cache/psc/psc_ad_" + name).length() > 0);
        }
        gallery.performItemClick(null, 3, 0);
        assertEquals("http://127.0.0.1:8492/books/club", next(home).getDataString());
    }

    @Test
    public void storedAdsShowWithNoNetwork() throws Exception {
        AppFlow.online();
        homeAd(home(), R.id.ad1);
        NovelService service = new NovelService();
        // Waits until the four ads from the first home screen are stored, so the second home
        // screen has them to fall back on once the network is off.
        until(() -> service.getPSCAds().size() == 4, 8000);

        AppFlow.network(false);
        TextView stored = (TextView) homeAd(home(), R.id.ad4);
        assertEquals("作者专访", stored.getText().toString());
    }

    @Test
    public void readerTextAdsRotateTheSoftIdsTitlesAndOpenTheShownOne() throws Exception {
        AppFlow.online();
        NovelMain home = home();
        // A 1 s interval lets the banner change several times within the waits below.
        NovelMain.appInfo.setIntervalSecond(1);
        NovelBookList shelf = AppFlow.shelf(home);
        AppFlow.tapBook(shelf, "有书");
        NovelReadPage reader = AppFlow.open(next(shelf));
        // The banner and its title are found by their place in the view tree, so a change in the
        // reader's child order breaks these casts.
        ViewGroup banner = (ViewGroup) ((ViewGroup) content(reader).getChildAt(1)).getChildAt(0);
        TextView title = (TextView) banner.getChildAt(1);

        Set<String> shown = new HashSet<String>();
        // Collects each title seen; the wait ends after three distinct values, the empty start
        // text among them, and the empty one is then removed.
        until(() -> shown.add(title.getText().toString()) && shown.size() == 3, 3500);
        shown.remove("");
        assertEquals(new HashSet<String>(Arrays.asList("好书推荐：本周新书", "读者之选：经典重读")), shown);

        // Each click waits for its own title so it opens the ad shown at that moment; the second
        // address uses https, so links are opened as given.
        until(() -> title.getText().toString().equals("好书推荐：本周新书"), 2500);
        banner.performClick();
        assertEquals("http://127.0.0.1:8492/tbk/weekly", next(reader).getDataString());
        until(() -> title.getText().toString().equals("读者之选：经典重读"), 2500);
        banner.performClick();
        assertEquals("https://127.0.0.1:8492/tbk/classic", next(reader).getDataString());

        // After finish the title must stop changing: it is read 500 ms later and again 2.5 s after
        // that, more than two intervals apart.
        reader.finish();
        AppFlow.idle(500);
        String last = title.getText().toString();
        AppFlow.idle(2500);
        assertEquals(last, title.getText().toString());
    }

    @Test
    public void readerPopUpHidesAgainAfterItsShowTime() throws Exception {
        AppFlow.online();
        NovelMain home = home();
        // The pop-up is due after 3 s and shows for 1 s, so it should appear within 6 s and be
        // gone within 2 s after that.
        NovelMain.appInfo.setAdTimer(3);
        NovelMain.appInfo.setAdShowTime(1);
        NovelBookList shelf = AppFlow.shelf(home);
        AppFlow.tapBook(shelf, "有书");
        NovelReadPage reader = AppFlow.open(next(shelf));
        ViewGroup content = content(reader);

        // The pop-up is the content view's third child, present once it has first shown.
        assertTrue(until(() -> content.getChildCount() == 3 && content.getChildAt(2).isShown(), 6000));
        assertTrue(until(() -> content.getChildAt(2).getVisibility() == View.GONE, 2000));
    }
}
