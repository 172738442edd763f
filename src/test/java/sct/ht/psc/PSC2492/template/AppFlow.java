package sct.ht.psc.PSC2492.template;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;

import sct.ht.psc.PSC2492.Index;
import sct.ht.psc.PSC2492.R;
import stub.PscWebService;

/**
 * Test helper: plays the host's part (network, started activities, the main looper) and walks the
 * app the way a user does.
 */
class AppFlow {

    static final String IMEI = "860000000002492";

    private static HttpServer server;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void network(boolean up) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * The web service stand-in, started once in this JVM, a network up and the phone's id; images
     * that are missing don't decode, as on a device.
     */
    static void online() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        if (server == null) {
            server = PscWebService.start();
        }
        System.setProperty("adType", "1");
        network(true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    static void stopServer() {
        server.stop(0);
        server = null;
    }

    /** Runs the main looper, letting worker threads work, until cond holds or timeout ms pass. */
    static boolean until(Callable<Boolean> cond, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(30);
        }
    }

    /** Runs the main looper until the app's worker threads, but the endless ad timers, are done. */
    static void settle() throws Exception {
        until(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                String name = t.getClass().getName();
                if (t.isAlive() && name.startsWith("sct.ht.") && !name.endsWith("ShowAdViewThread")) {
                    return false;
                }
            }
            return true;
        }, 15000);
    }

    static void idle(long millis) throws Exception {
        until(() -> false, millis);
    }

    static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 8000);
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Launches from Index and waits until home shows its first book. */
    static NovelMain home() throws Exception {
        NovelMain home = open(next(Robolectric.buildActivity(Index.class).setup().get()));
        until(() -> home.findViewById(R.id.now_read).getVisibility() == View.VISIBLE, 15000);
        settle();
        return home;
    }

    static NovelBookList shelf(NovelMain home) throws Exception {
        home.findViewById(R.id.now_read).performClick();
        NovelBookList shelf = open(next(home));
        until(() -> ((ListView) shelf.findViewById(R.id.listView_novels)).getAdapter() != null, 8000);
        return shelf;
    }

    /** Taps the shelf's grid cell of the book with this name. */
    static void tapBook(NovelBookList shelf, String name) {
        ListView list = (ListView) shelf.findViewById(R.id.listView_novels);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            int[][] cells = {{R.id.nine_model_ll1, R.id.nine_model_tv1}, {R.id.nine_model_ll2, R.id.nine_model_tv2}};
            for (int[] cell : cells) {
                if (name.equals(((TextView) view.findViewById(cell[1])).getText().toString())) {
                    view.findViewById(cell[0]).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no book " + name);
    }

    /** Opens the reader on a book of the shelf as a tap opens it for an unread book. */
    static NovelReadPage reader(String name) throws Exception {
        NovelBookList shelf = shelf(home());
        tapBook(shelf, name);
        return open(next(shelf));
    }

    static View pageView(Activity reader) {
        return ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A touch at x, pressed and released, then the turn's animation run out. */
    static void touch(Activity reader, float x) throws Exception {
        View page = pageView(reader);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
        idle(400);
    }

    static void forward(Activity reader) throws Exception {
        touch(reader, pageView(reader).getWidth() * 0.8f);
    }

    static void back(Activity reader) throws Exception {
        touch(reader, pageView(reader).getWidth() * 0.2f);
    }

    /** Every text drawn on the canvas, in order. */
    static List<String> texts(Canvas canvas) {
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The lines of the last page drawn on the canvas: those before its footer. */
    static List<String> page(Canvas canvas) {
        List<String> texts = texts(canvas);
        int end = texts.size() - 2;
        int start = end;
        while (start > 0 && !texts.get(start - 1).matches("\\d*\\.\\d\\d%")) {
            start--;
        }
        if (start > 0) {
            start++;
        }
        return texts.subList(start, end);
    }

    /** The last footer drawn on the canvas: progress, then the name. */
    static List<String> footer(Canvas canvas) {
        List<String> texts = texts(canvas);
        return texts.subList(texts.size() - 2, texts.size());
    }

    /** The paragraphs of a bundled text file, as the page shows them. */
    static List<String> paragraphs(String asset) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(app().getAssets().open(asset), "UTF-8"));
        List<String> lines = new ArrayList<String>();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            lines.add(line);
        }
        return lines;
    }
}
