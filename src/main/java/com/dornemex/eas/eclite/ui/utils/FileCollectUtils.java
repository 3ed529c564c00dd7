package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;

/**
 * Collects a file into the user's "collected by me" files of the document service.
 */
public class FileCollectUtils {

	/** Asks the server to collect the file and tells how it went. */
	public static void collect(final Activity activity, KdFileInfo fileInfo) {
		StowFileRequest request = new StowFileRequest();
		request.fileId = fileInfo.getFileId();
		NetClient.send(activity, request, new SimpleResponse(), new SimpleCallback<Response>() {
			@Override
			public void onResult(Response response) {
				if (activity.isFinishing()) {
					return;
				}
				TipUtil.showToast(activity, response.isOk() ? R.string.eas_file_collected : R.string.eas_file_collect_failed);
			}
		});
	}

	static class StowFileRequest extends Request {

		String fileId;

		@Override
		public Pair[] getParams() {
			return Pair.p("fileId", fileId).get();
		}

		@Override
		public void genMetaData() {
			setTypeAndAction(TYPE_OPEN, "docrest/doc/user/stowfile");
		}
	}
}
