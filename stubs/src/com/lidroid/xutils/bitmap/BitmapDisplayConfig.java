// Small stand-in replacing the xUtils 2 library class BitmapDisplayConfig for this app: only passed to
// BitmapLoadCallBack.onLoadCompleted; this app reads nothing from it.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
