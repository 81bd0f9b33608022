// Small stand-in replacing the xUtils 2 library class BitmapLoadCallBack for this app: told on the main thread
// how BitmapUtils.display ended; the callback itself decides what the view shows.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** drawable: 加载失败时的默认图片, 未设置时为 null */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
