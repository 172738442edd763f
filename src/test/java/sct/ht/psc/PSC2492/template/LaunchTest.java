/*
 * Covers the launch path from the Index splash activity to NovelMain, and the one-time install
 * report sent to the stub web service. The install flag lives in the "PSC" shared preferences
 * under the key "install". install() reads that flag with "0" as the default. The install tests
 * compare the size of PscWebService.installs before and after reaching home, so entries left by
 * earlier tests do not affect the result.
 */
package sct.ht.psc.PSC2492.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sct.ht.psc.PSC2492.template.AppFlow.home;
import static sct.ht.psc.PSC2492.template.AppFlow.next;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sct.ht.psc.PSC2492.Index;
import sct.ht.psc.PSC2492.R;
import stub.PscWebService;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static String install() {
        return AppFlow.app().getSharedPreferences("PSC", Context.MODE_PRIVATE).getString("install", "0");
    }

    @Test
    public void launchOpensHomeWithTheNewestBookInTheTitle() throws Exception {
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        assertEquals("枕边书屋\n\n正在进入系统……", ((TextView) index.findViewById(R.id.tv_index)).getText().toString());
        // Index hands over to NovelMain and finishes itself.
        NovelMain home = AppFlow.open(next(index));
        assertTrue(index.isFinishing());
        // The title is filled in after setup, so the test waits up to 15 seconds for any text
        // before comparing it with the first novel from getAllNovel.
        AppFlow.until(() -> ((TextView) home.findViewById(R.id.tv_title)).getText().length() > 0, 15000);
        String newest = new NovelService().getAllNovel().get(0).getName();
        assertEquals(newest, ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void firstLaunchLogsTheInstallOnce() throws Exception {
        // online() is called first so that the install report can reach the stub service.
        AppFlow.online();
        int logged = PscWebService.installs.size();
        home();
        assertEquals(logged + 1, PscWebService.installs.size());
        // The recorded entry is 2492 and the device IMEI joined by a comma.
        assertEquals("2492," + AppFlow.IMEI, PscWebService.installs.get(logged));
        assertEquals("1", install());

        // A second launch finds the flag at "1" and sends nothing more.
        home();
        assertEquals(logged + 1, PscWebService.installs.size());
    }

    @Test
    public void withTheServiceDownTheInstallStaysUnrecordedAndHomeOpens() throws Exception {
        AppFlow.online();
        // With the server stopped the report fails, yet home still opens and the flag stays at
        // "0".
        AppFlow.stopServer();
        int logged = PscWebService.installs.size();
        NovelMain home = home();
        assertFalse(home.isFinishing());
        assertEquals(logged, PscWebService.installs.size());
        assertEquals("0", install());
    }
}
