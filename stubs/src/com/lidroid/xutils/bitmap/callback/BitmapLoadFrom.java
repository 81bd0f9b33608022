// Small stand-in replacing the xUtils 2 library class BitmapLoadFrom for this app: where a displayed bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/** 已在磁盘缓存中 */
	DISK_CACHE,
	/** 刚从地址(网络、assets 或文件)读取 */
	URI
}
