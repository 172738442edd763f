package sct.ht.common.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 将网络图片保存到 /sdcard/pubRootPath/catalog/ 下
 */
public class AsyncImageLoader {

    /** 应用在 /sdcard 下的目录 */
    public static String pubRootPath = "RB_NOVEL";

    /**
     * Returns the image stored at /sdcard/pubRootPath/catalog/fileName when reload is false and
     * that file can be read; otherwise downloads url there as saveName. Null on failure.
     */
    public static Bitmap loadImageFromUrl(boolean reload, Context context, String catalog,
            String fileName, String url, String saveName) {
        String dir = "/sdcard/" + pubRootPath + "/" + catalog + "/";
        Bitmap bitmap = null;
        if (!reload) {
            bitmap = BitmapFactory.decodeFile(dir + fileName);
        }
        if (bitmap == null) {
            bitmap = WebService.downloadHttpBitmap(url, dir, saveName);
        }
        return bitmap;
    }
}
