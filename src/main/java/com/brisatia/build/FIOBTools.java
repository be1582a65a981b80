/*
 * Reads and writes files in the app's private storage by name, through Context.openFileInput and
 * openFileOutput. writeFile replaces any earlier content of the file. readFile hands the opened
 * stream to readInputStream, which drains it into a byte array and closes it.
 */
package com.brisatia.build;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: FIOBTools
 * @Description: 程序私有文件的读写
 * @category util
 */
public class FIOBTools {

	/** 读取私有文件，文件不存在时抛出IOException */
	public static byte[] readFile(Context context, String name) throws IOException {
		return readInputStream(readFile2IO(context, name));
	}

	/** 打开私有文件的输入流 */
	public static InputStream readFile2IO(Context context, String name) throws IOException {
		return context.openFileInput(name);
	}

	/** 覆盖写入私有文件 */
	public static void writeFile(Context context, String name, byte[] data) throws IOException {
		FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			fos.write(data);
		} finally {
			// Closing in finally releases the file even when write throws.
			fos.close();
		}
	}

	/** 读完输入流并关闭 */
	public static byte[] readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return bos.toByteArray();
	}
}
