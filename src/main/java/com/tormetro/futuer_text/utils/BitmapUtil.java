/*
 * Writes a bitmap to a file as JPEG at quality 100.
 */
package com.tormetro.futuer_text.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 图片工具类 */
public class BitmapUtil {

	/** 以JPEG保存图片到文件 */
	public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		// The finally closes the stream even when compress or flush throws, and the IOException
		// still reaches the caller.
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
