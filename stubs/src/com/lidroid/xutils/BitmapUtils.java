// Small stand-in replacing the xUtils 2 library class BitmapUtils for this app: shows the loading image, then
// loads on a worker thread (http(s) through the disk cache folder, "assets/..." from the app's assets, else a file
// path) and delivers on the main thread; null, empty or failed -> the failed image. No memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private static final String ASSETS = "assets/";
	private final Context context;
	private final File diskCacheDir;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后一次 display 的地址, 复用的 view 只显示最后一张 */
	private final Map<View, String> lastUri = new WeakHashMap<View, String>();
	private int loadingImage;
	private int loadFailedImage;

	/** memSize: 内存缓存大小, 本替代不做内存缓存 */
	public BitmapUtils(Context context, String diskCachePath, int memSize) {
		this.context = context;
		this.diskCacheDir = new File(diskCachePath);
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final int failedImage = loadFailedImage;
		lastUri.put(container, uri);
		if (uri == null || uri.length() == 0) {
			deliver(container, uri, null, null, failedImage, callBack);
			return;
		}
		if (container instanceof ImageView && loadingImage != 0) {
			((ImageView) container).setImageResource(loadingImage);
		}
		// Each display call starts its own daemon thread; there is no pool or queue, and a started
		// load cannot be cancelled.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				try {
					if (uri.startsWith("http://") || uri.startsWith("https://")) {
						File file = getBitmapFileFromDiskCache(uri);
						if (file != null) {
							from = BitmapLoadFrom.DISK_CACHE;
						} else {
							file = download(uri);
						}
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					} else if (uri.startsWith(ASSETS)) {
						InputStream in = context.getAssets().open(uri.substring(ASSETS.length()));
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} else if (new File(uri).isFile()) {
						bitmap = BitmapFactory.decodeFile(uri);
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadFrom = from;
				mainHandler.post(new Runnable() {
					public void run() {
						deliver(container, uri, result, loadFrom, failedImage, callBack);
					}
				});
			}
		}, "BitmapUtils");
		thread.setDaemon(true);
		thread.start();
	}

	/** 地址在磁盘缓存中的文件, 没有时为 null */
	public File getBitmapFileFromDiskCache(String uri) {
		if (uri == null) {
			return null;
		}
		File file = new File(diskCacheDir, hash(uri));
		return file.isFile() ? file : null;
	}

	private <T extends View> void deliver(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
			int failedImage, BitmapLoadCallBack<T> callBack) {
		// Only onLoadCompleted or onLoadFailed is called; the callback's start and progress hooks
		// are never called in this stub.
		if (callBack != null) {
			if (bitmap != null) {
				callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), from);
			} else {
				callBack.onLoadFailed(container, uri,
						failedImage != 0 ? context.getResources().getDrawable(failedImage) : null);
			}
		} else if (container instanceof ImageView && uri == lastUri.get(container)) {// 同一次 display 的地址对象
			if (bitmap != null) {
				((ImageView) container).setImageBitmap(bitmap);
			} else if (failedImage != 0) {
				((ImageView) container).setImageResource(failedImage);
			}
		}
	}

	/** 下载到磁盘缓存(先写临时文件, 完成后改名) */
	private File download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(15 * 1000);
		try {
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			diskCacheDir.mkdirs();
			File temp = File.createTempFile("download", ".tmp", diskCacheDir);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			File file = new File(diskCacheDir, hash(uri));
			if (!temp.renameTo(file)) {
				temp.delete();
				throw new IOException("cannot cache " + uri);
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private static String hash(String uri) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			// Cache file names are the 32-digit hex MD5 of the address, falling back to its
			// hashCode if MD5 fails.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(uri.hashCode());
		}
	}
}
