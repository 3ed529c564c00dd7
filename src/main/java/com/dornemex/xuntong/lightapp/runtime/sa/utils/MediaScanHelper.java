/*
 * Makes a newly written media file visible to the system's media index by scanning its path,
 * choosing the mechanism by Android version.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.galvonex.utils.FileUriUtil;

import java.io.File;

public class MediaScanHelper
{

	/**
	 * The scanner infers the MIME type from the file extension.
	 */
	public static void scanMediaFile(final Context context, final String path)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// 4.4以上使用这个方法通知新的图片
			MediaScannerConnection.scanFile(context, new String[]{path},
					null,
					new MediaScannerConnection.OnScanCompletedListener()
					{
						@Override
						public void onScanCompleted(String path, Uri uri)
						{
							// After the scan completes, the file's media Uri is also broadcast as
							// a scan request.
							Intent mediaScanIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							mediaScanIntent.setData(uri);
							context.sendBroadcast(mediaScanIntent);
						}
					});
		}
		else
		{
			// Before KitKat a media-mounted broadcast for the file's Uri is sent instead.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, FileUriUtil.fromFile(
					new File(path))));
		}
	}
}
