/*
 * Exercises the shared library helpers the template builds on: app configuration, the Util colour,
 * percent and date conversions, the web-service address lookup, and the bitmap cache. The expected
 * values come from the app's bundled configuration and from service addresses that point at a
 * local server on port 8492. The bitmap test reaches that server after AppFlow.online(). It
 * reaches into BitmapCache's private bitmapRefs map by reflection so it can clear a cached
 * reference and force a reload.
 */
package sct.ht.psc.PSC2492.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sct.ht.common.bean.AppInfo;
import sct.ht.common.tool.AppConfigUtil;
import sct.ht.common.tool.AsyncImageLoader;
import sct.ht.common.tool.BitmapCache;
import sct.ht.common.tool.GetWebService;
import sct.ht.common.tool.Util;
import sct.ht.common.tool.WebService;
import sct.ht.psc.PSC2492.WebServiceConfigUtil;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void appConfigGivesTheReaderSettings() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo info = AppConfigUtil.getAppInfo(app);
        // The expected configuration gives app type 3 with NovelMain as the home class. No
        // template with id "1" is defined and no nav entries are configured.
        assertEquals(3, info.getType());
        assertEquals("sct.ht.psc.PSC2492.template.NovelMain", info.getHomeClassName());
        assertTrue(info.isShowTitle());
        assertEquals(-1, info.getAdTrans());
        assertEquals(1, info.getItemType());
        assertEquals(Color.BLACK, info.getTextColor());
        // The ad show time is kept below the ad timer.
        assertTrue(info.getAdShowTime() < info.getAdTimer());
        assertNull(AppConfigUtil.getAppTemplate(app, "1"));
        assertTrue(AppConfigUtil.getAppNavs(app).isEmpty());
    }

    @Test
    public void utilColourPercentAndTimeRules() {
        // Six hex digits give an opaque RGB colour and eight give ARGB with alpha first. The
        // three-digit form is not expanded and gives TRANSPARENT.
        assertEquals(Color.rgb(0x12, 0x34, 0x56), Util.ConvertColorToInt("#123456"));
        assertEquals(Color.argb(0x80, 0xff, 0, 0), Util.ConvertColorToInt("#80ff0000"));
        assertEquals(Color.TRANSPARENT, Util.ConvertColorToInt("#fff"));
        // returnPercent scales by 100 and keeps two decimals, so 0.001 becomes 0.10% and 0.5
        // becomes 50.00%.
        assertEquals("0.10%", Util.returnPercent(0.001));
        assertEquals("50.00%", Util.returnPercent(0.5));
        // The first field is parsed as a count, which drops its leading zero, and the rest of the
        // string is returned unsplit.
        assertArrayEquals(new String[] {"3", "a,b"}, Util.getRowCountAndListStr("03,a,b"));
        assertTrue(Util.CurrentTimeStr(true).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A date 90 minutes old is reported in whole hours as 1, and text that cannot be parsed
        // gives an empty string.
        Date past = new Date(System.currentTimeMillis() - 90 * 60 * 1000);
        assertEquals("1 小时", Util.computeData(Util.convertDateToString(past)));
        assertEquals("", Util.computeData("not a date"));
        // The hour is read as 24-hour time.
        assertEquals(12, Util.ConvertStringToDate("2026-12-16 12:30:00").getHours());
    }

    @Test
    public void serviceAddressesComeFromWebservicesProperties() {
        String base = "http://127.0.0.1:8492/";
        // The server path ends with a slash, and each service URL is that path plus the service's
        // own path.
        assertEquals(base, WebServiceConfigUtil.loadServerPath());
        assertEquals(base + "PSCService/LogInstall", WebServiceConfigUtil.loadLogInstall());
        // Both config classes resolve the ad service addresses to the same values.
        assertEquals(WebServiceConfigUtil.loadGetAllTBKAdBySoftId(), GetWebService.loadGetAllTBKAdBySoftId());
        assertEquals(WebServiceConfigUtil.loadGetPSCAds(), GetWebService.loadGetPSCAds());
        // An unknown service path gives null rather than an exception.
        assertNull(WebService.GetResponse(base + "PSCService/None", null));
    }

    @Test
    public void bitmapCacheFetchesThroughAsyncImageLoaderOnce() throws Exception {
        AppFlow.online();
        // The image file is cached under the library's public root on the sdcard, and deleting it
        // first forces a fetch from the server.
        File file = new File("/sdcard/" + AsyncImageLoader.pubRootPath + "/ads/ad_club.png");
        file.delete();
        String url = WebServiceConfigUtil.loadServerPath() + "images/ad_club.png";
        Application app = RuntimeEnvironment.getApplication();

        Bitmap first = BitmapCache.getInstance().getBitmapFromURL(url, "ad_club.png", "ads", app);
        assertNotNull(first);
        assertTrue(file.length() > 0);
        // The file is deleted before the second call, so getting back the same Bitmap instance
        // shows that the result comes from memory.
        file.delete();
        assertSame(first, BitmapCache.getInstance().getBitmapFromURL(url, "ad_club.png", "ads", app));

        // the GC reclaims the bitmap, its key stays: the next call loads it again
        Field refs = BitmapCache.class.getDeclaredField("bitmapRefs");
        refs.setAccessible(true);
        ((Map<?, ? extends Reference<?>>) refs.get(BitmapCache.getInstance())).get("ad_club.png").clear();
        assertNotNull(BitmapCache.getInstance().getBitmapFromURL(url, "ad_club.png", "ads", app));
        // A URL the server does not serve makes loadImageFromUrl return null.
        assertNull(AsyncImageLoader.loadImageFromUrl(false, app, "ads", "none.png", url + "x", "none.png"));
    }
}
