// Small stand-in replacing the xUtils 2 library class RequestParams for this app: the body fields of a request,
// sent form-url-encoded, or as multipart/form-data once a stream field was added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final String charset;
	private final String boundary = "----xutils" + Long.toHexString(System.nanoTime());
	private final List<Object[]> fields = new ArrayList<Object[]>();// {name, String 或 InputStream, fileName}
	private boolean multipart;

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addBodyParameter(String name, String value) {
		fields.add(new Object[] { name, value, null });
	}

	public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
		// The length argument is ignored: toBody reads the whole stream into memory, whereas
		// xUtils 2 sends it as a body part of the given length.
		fields.add(new Object[] { name, stream, fileName });
		multipart = true;
	}

	String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=" + charset;
	}

	/** 生成请求体, 并关闭加入的流 */
	byte[] toBody() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] field : fields) {
			String name = (String) field[0];
			if (!multipart) {
				String value = field[1] == null ? "" : (String) field[1];
				out.write(((out.size() > 0 ? "&" : "") + URLEncoder.encode(name, charset) + "="
						+ URLEncoder.encode(value, charset)).getBytes(charset));
			} else if (field[1] instanceof InputStream) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
						+ field[2] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
				InputStream in = (InputStream) field[1];
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes(charset));
			} else {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
						+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n"
						+ (field[1] == null ? "" : field[1]) + "\r\n").getBytes(charset));
			}
		}
		if (multipart) {
			out.write(("--" + boundary + "--\r\n").getBytes(charset));
		}
		return out.toByteArray();
	}
}
