package cn.melvono.vip.feng.business.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import cn.melvono.vip.feng.business.impl.ImageApiFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's image loader: shows the placeholder at once, fetches the URL on a worker (kept in
 * a memory cache) and shows it in the view when the view still waits for that URL.
 */
public class DevVpStore {

	private static DevVpStore instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Holds at most 40 bitmaps, because the default LruCache size counts entries, not bytes.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

	private DevVpStore(Context context) {
		// Keeps the application context, so this singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized DevVpStore getInstance(Context context) {
		if (instance == null)
			instance = new DevVpStore(context);
		return instance;
	}

	/** The placeholder named by key: the library image ge_<key>.png. */
	public Drawable getDisplayOptions(String key) {
		return ImageApiFactory.getInstance(context).loadDrawable("ge_" + key + ".png");
	}

	public void displayImage(final String url, final ImageView view, Drawable placeholder) {
		// The tag records the URL this view waits for now. A reused row carries only its newest
		// URL, so an older fetch that ends late is dropped at the tag check below.
		view.setTag(url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(placeholder);
		if (url == null)
			return;
		executor.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null)
						return;
					// Cached before the post, so a later call for this URL is served at once from
					// memory.
					cache.put(url, bitmap);
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(view.getTag()))
								view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// the placeholder stays
				}
			}
		});
	}
}
