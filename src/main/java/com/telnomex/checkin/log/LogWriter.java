/*
 * Appends one line per call, made of a prefix, the received text and a timestamp, to a text file
 * named after today's date in a Log folder on external storage. Each call also deletes any plain
 * file in that folder whose base name is not today's, yesterday's or the day before's date.
 * IOExceptions are swallowed, so a failed write is silent.
 */
package com.telnomex.checkin.log;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 接收数据写入日志文件 */
public class LogWriter {
	private static String getPath() {
		return Environment.getExternalStorageDirectory().getPath()
				+ "/ExampleApp" + File.separator
				+ "Log" + File.separator;
	}

	/** 将接收到的数据写入文件
	 * @param type 类型(0-签到日志记录, 1-智能签到记录)
	 * @param receivedMsg 接收到的数据
	 */
	public static void writeLog(int type, String receivedMsg) {
		// Type 0 and type 1 each select a prefix; any other type writes the message with no
		// prefix.
		String msg = (type == 0 ? "签到日志记录：" : (type == 1 ? "智能签到记录：" : ""));
		String logFolderPath = getPath();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date = sdf.format(Calendar.getInstance().getTime()); // 当前日期
		String fileName = date + ".txt";
		File logFolder = new File(logFolderPath);
		File logFile = new File(logFolderPath + fileName);
		if (!logFolder.exists()) {
			logFolder.mkdirs();
		}
		try {
			Calendar cal0 = Calendar.getInstance();
			cal0.add(Calendar.DATE, -2);
			String preDate = sdf.format(cal0.getTime());// 前日日期
			Calendar cal1 = Calendar.getInstance();
			cal1.add(Calendar.DATE, -1);
			String preDateStr = sdf.format(cal1.getTime()); // 昨日日期

			// 只保留3日的日志，清除其他日志

			File[] files = logFolder.listFiles();
			// Pruning runs on every write, so only three daily files survive. Subdirectories are
			// never touched.
			if (files != null && files.length !=0) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						// The base name drops only the last extension, so "yyyyMMdd.txt" becomes
						// "yyyyMMdd". A file with no dot keeps its whole name.
						String name = files[i].getName().lastIndexOf(".") < 0 ? files[i].getName() : files[i].getName().substring(0, files[i].getName().lastIndexOf("."));
						// Any name that is not exactly one of the three kept dates is deleted,
						// including files that are not logs.
						if (!name.equals(preDate) && !name.equals(preDateStr) && !name.equals(date)) {
							files[i].delete();
						}
					}
				}
			}

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf2.format(new Date());
			// Mode "rw" creates the file if it is missing. Seeking to its current length makes the
			// write an append.
			RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
			try {
			raf.seek(logFile.length());// 追加日志文件
			// getBytes() uses the platform default charset, and each entry ends with CRLF.
			byte[] bytes = (msg + receivedMsg + " 时间：" + time + "\r\n").getBytes();
			raf.write(bytes);
			} finally {
				raf.close();
			}
		} catch (IOException e) {
		}
	}
}
