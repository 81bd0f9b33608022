/*
 * Reads a whole file into memory in 4096-byte chunks.
 */
package com.tormetro.futuer_text.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 文件工具类 */
public class FileUtil {

	/** 读取整个文件 */
	public static byte[] toByteArray(String filePath) throws IOException {
		InputStream in = new FileInputStream(filePath);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 only at end of file, so a zero-length file gives an empty array.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closed in finally, so a read error still releases the file.
			in.close();
		}
	}
}
