/*
 * Keeps decoded bitmaps in one shared cache keyed by file name. Each is held through a
 * SoftReference so the garbage collector can reclaim it under memory pressure. Reclaimed
 * references land on the queue q, and before every insert cleanCache uses the key stored in each
 * to drop its map entry. A lookup that finds no entry, or a reclaimed one, decodes the bitmap
 * again and caches it anew.
 */
package sct.ht.common.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class BitmapCache {

	private static BitmapCache cache;
	private Hashtable<String, BitmapRef> bitmapRefs;
	private ReferenceQueue<Bitmap> q;

	private class BitmapRef extends SoftReference<Bitmap> {

		/**
		 * Lets a reference taken off the queue find and remove its own map entry.
		 */
		private String _key = "";

		public BitmapRef(Bitmap bmp, ReferenceQueue<Bitmap> q, String key) {
			super(bmp, q);
			_key = key;
		}
	}

	private BitmapCache() {
		bitmapRefs = new Hashtable<String, BitmapRef>();
		q = new ReferenceQueue<Bitmap>();
	}

	public static BitmapCache getInstance() {
		if (cache == null) {
			cache = new BitmapCache();
		}
		return cache;
	}

	private void addCacheBitmap(Bitmap bmp, String key) {
		cleanCache();
		BitmapRef ref = new BitmapRef(bmp, q, key);
		bitmapRefs.put(key, ref);
	}

	/**
	 * The asset name doubles as the cache key. On IOException nothing is cached and null is
	 * returned.
	 */
	public Bitmap getBitmapFromAsset(String filename, AssetManager assetManager) {
		Bitmap bitmapImage = null;
		if (bitmapRefs.containsKey(filename)) {
			BitmapRef ref = bitmapRefs.get(filename);
			bitmapImage = ref.get();
		}
		if (bitmapImage == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[16 * 1024];
			try {
				BufferedInputStream buf=new BufferedInputStream(assetManager.open(filename));
				bitmapImage=BitmapFactory.decodeStream(buf);
				buf.close();
				addCacheBitmap(bitmapImage, filename);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmapImage;
	}

	public Bitmap getBitmapFromURL(String url, String fileName, String catalog,
			Context context) {
		Bitmap bitmapImage = null;
		// The key may remain after its bitmap was reclaimed. A null result falls through to a
		// fresh load.
		if (bitmapRefs.containsKey(fileName)) {
			BitmapRef ref = bitmapRefs.get(fileName);
			bitmapImage = ref.get();
		}
		if (bitmapImage == null) {
			// The returned bitmap only signals success; a fresh bitmap is decoded from the file
			// under /sdcard/ at pubRootPath, catalog and fileName. The key is fileName alone, so
			// the same name under two catalogs shares one entry.
			Bitmap bm = AsyncImageLoader.loadImageFromUrl(false, context,
					catalog, fileName, url, fileName);
			if (bm != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inTempStorage = new byte[16 * 1024];
				try {
					File f = new File("/sdcard/"
							+ AsyncImageLoader.pubRootPath + "/" + catalog + "/"
							+ fileName);
					FileInputStream fis = new FileInputStream(f);
					BufferedInputStream bis=new BufferedInputStream(fis);
					bitmapImage = BitmapFactory.decodeStream(bis);
					bis.close();
					addCacheBitmap(bitmapImage, fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmapImage;
	}

	// Drops map entries whose bitmaps have been reclaimed by the GC
	private void cleanCache() {
		BitmapRef ref = null;
		while ((ref = (BitmapRef) q.poll()) != null) {
			bitmapRefs.remove(ref._key);
		}
	}

	/**
	 * Drains the queue, empties the map and then asks the VM to collect and finalize. The bitmaps
	 * are not recycled here, only released by the cache.
	 */
	public void clearCache() {
		cleanCache();
		bitmapRefs.clear();
		System.gc();
		System.runFinalization();
	}
}
