package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class ZipHelper
{

	/**
	 * Null entries are skipped. If an exception is thrown partway, the open streams are still
	 * closed.
	 */
	public static void zipFiles(File[] files, File targetFile) throws Exception
	{
		byte[] buffer = new byte[1024];
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
				targetFile));
		try
		{
		for (File srcFile : files)
		{
			if (srcFile == null)
			{
				continue;
			}
			FileInputStream in = new FileInputStream(srcFile);
			try
			{
			try
			{
				// Entry names use only the file name, so files with the same name in different
				// directories collide.
				out.putNextEntry(new ZipEntry(srcFile.getName()));
			}
			catch (ZipException ex)
			{
				// duplicate entry name, store it under a prefixed name
				out.putNextEntry(new ZipEntry("renamed_" + srcFile.getName()));
			}
			int len;
			// Stops on a read of 0 or -1; the buffer is 1024 bytes.
			while ((len = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, len);
			}
			out.closeEntry();
			}
			finally
			{
				in.close();
			}
		}
		}
		finally
		{
			out.close();
		}
	}
}
