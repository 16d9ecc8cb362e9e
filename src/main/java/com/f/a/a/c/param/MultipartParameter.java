/*
 * Builds a multipart/form-data body in memory from a Bundle: each plain key becomes a text part,
 * and the "file" entry names one file whose bytes fill a final part. getBody returns null until
 * buildParams has filled the buffer.
 */
package com.f.a.a.c.param;

import android.os.Bundle;

import com.net.apn.DebugLog;
import com.net.apn.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class MultipartParameter extends BundleParameter {
	
	public Bundle params2;
	private ByteArrayOutputStream baos;
	
	public MultipartParameter(String url, String path, Bundle b, int method) {
		super(url, path, b, method);
		this.params2 = b;
	}
	
	@Override
	public byte[] getBody() {
		return baos != null ? baos.toByteArray() : null;
	}
	
	@Override
	public StringBuilder buildParams() {
		
		StringBuilder sb = new StringBuilder(10);
		// A fresh buffer on each call, so calling buildParams again rebuilds the body instead of
		// appending to it.
		baos = new ByteArrayOutputStream(50 * 1024);
		String fileName = "";
		String filePath = "";
		if (params2 != null) {
			
			Iterator<String> iter = params2.keySet().iterator();
			while (iter.hasNext()) {
				
				String key = iter.next();
				sb.setLength(0);
				if ("file".equalsIgnoreCase(key)) {
					// The "file" value must be a String array with the file name at index 0 and
					// its path at index 1.
					String[] fileContent = (String[])params2.getSerializable("file");
					fileName = fileContent[0];
					filePath = fileContent[1];
				} else {
					sb.append("--7cd4a6d158c").append("\r\n");
					sb.append("content-disposition: form-data; name=\"").append(key).append("\"\r\n\r\n");
					sb.append(params2.getString(key)).append("\r\n");

					byte[] data = sb.toString().getBytes();
					try {
						baos.write(data);
					} catch (IOException e) {
						e.printStackTrace();

						DebugLog.info("multi", e.getMessage().toString());
					}
				}
			}
			
			// 写入文件数据
			sb.setLength(0);
			// The file part is always written under the field name img, even with no "file" key;
			// the name and path then stay empty, new File("") does not exist, and only headers and
			// the closing boundary are written.
			sb.append("--7cd4a6d158c").append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append("img")
					.append("\"; filename=\"").append(fileName).append("\"\r\n");
			sb.append("Content-Type: ").append("image/*").append("\r\n\r\n");

			byte[] data = sb.toString().getBytes();
			try {
				baos.write(data);

				File file = new File(filePath);

				DebugLog.info("File length--", String.valueOf(file.length()));

				if (file.exists()) {
					baos.write(FileUtils.readFileToBytes(file));
				}
				baos.write("\r\n".getBytes());

				baos.write("\r\n--7cd4a6d158c--".getBytes());

				baos.flush();

			} catch (IOException e) {
				e.printStackTrace();

				DebugLog.info("multi", e.getMessage().toString());
			}
		}
		
		// Returns the reused builder, which holds only the file part headers; the encoded body is
		// read through getBody.
		return sb;
	}
}
