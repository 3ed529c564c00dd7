/*
 * Reports the external storage path and free space in MB. It also fills a file with 5 MB chunks
 * until writing fails, or overwrites the start of a file with zeros and then deletes it.
 */
package com.dortarex.emm.Tools;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardUtils {

	/**
	 * 获取SD卡的存储路径，未挂载或不可写时返回null
	 * 
	 * @return
	 */
	public static String getExternalStoragePath() {
		return "mounted".equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite() ? Environment
				.getExternalStorageDirectory().getPath() : null;
	}

	public static int getAvailableStore(String filePath) {
		StatFs statFs = new StatFs(filePath);
		// 获取block的SIZE
		long blocSize = statFs.getBlockSize();
		// 空闲的Block的数量
		long availaBlock = statFs.getAvailableBlocks();
		// 可用SIZE =availaBlock*blocSize 转成MB
		return (int) (availaBlock * blocSize / 1024 / 1024);

	}

	// 向文件中写入内容
	public static void writefile(File target) {
		byte data[] = new byte[5 * 1024 * 1024];
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(target);
			// The loop only ends through an exception, such as the volume running out of space.
			// The catch then closes the stream and deletes the target, so no file is left behind.
			while (true) {
				out.write(data); // 写入数据
			}
		} catch (Exception e) {
			if(out != null){
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			target.delete();
			e.printStackTrace();
		}
	}

	// 删除向文件中写入的内容
	public static void deletefile(File target) {

		byte data[] = new byte[1024];
		FileOutputStream out = null;

		try {
			// Opening the stream truncates the file, so it holds just 1024 zero bytes before it is
			// deleted; the rest of the old content is not overwritten.
			out = new FileOutputStream(target);
			out.write(data); // 覆盖写入数据
			out.close();
			target.delete();
		} catch (Exception e) {

			// 销毁文件
			if(out != null){
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// The target is deleted even when opening or writing fails.
			target.delete();
			e.printStackTrace();
		}
	}
}
