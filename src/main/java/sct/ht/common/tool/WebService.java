/*
 * Makes the two HTTP calls through Apache HttpClient: a form POST whose reply body is returned as
 * UTF-8 text, and a GET that streams an image into a file and then decodes that file. Each call
 * builds its own DefaultHttpClient and shares no state with the other. Any status but 200, and any
 * exception, prints nothing useful to the caller and returns null, so callers test for null rather
 * than catch.
 */
package sct.ht.common.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 访问应用的 web service
 */
public class WebService {

    /**
     * Posts params as a form (none when null) and returns the reply's text, or null when the
     * request fails.
     */
    public static String GetResponse(String url, List<NameValuePair> params) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            if (params != null) {
                // The form is encoded as UTF-8; with null params the POST is sent with no body at
                // all.
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            HttpResponse response = client.execute(post);
            // A non-200 status returns null without reading the body.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the image at url as dir + fileName, making the folder, and returns it decoded; null on
     * failure.
     */
    public static Bitmap downloadHttpBitmap(String url, String dir, String fileName) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            // mkdirs makes any missing parent folders and its result is not checked; a folder that
            // can't be made surfaces as the FileOutputStream throwing, which the catch turns into
            // null.
            new File(dir).mkdirs();
            InputStream is = response.getEntity().getContent();
            FileOutputStream fos = new FileOutputStream(dir + fileName);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at the end of the body.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.close();
            is.close();
            // The image is decoded from the saved file, not from the stream, so the bitmap is what
            // a later read of the same path gives; null if the bytes are not an image.
            return BitmapFactory.decodeFile(dir + fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
