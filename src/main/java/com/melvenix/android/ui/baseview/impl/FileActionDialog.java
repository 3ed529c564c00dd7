/*
 * Shows a list dialog of file actions. The chosen label is mapped back to rename, forward, move,
 * delete or cancel by comparing it with the matching resource strings. Rename and delete go to the
 * caller's listener, while forward and move open other screens directly.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FileActionDialog {

	public interface FileActionListener {
		void onFileDelete(KdFileInfo fileInfo);

		void onFileRename(String fileId);
	}

	/**
	 * actions holds display labels. A label that matches none of the resource strings does nothing
	 * when picked.
	 */
	public static void showFileActions(final Context context, final String[] actions, final KdFileInfo fileInfo,
									   String directoryId, String directoryName, final FileActionListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(actions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped item's index into actions.
				String action = actions[which];
				if (action.equals(context.getResources().getString(R.string.rename))) {
					// Without a listener, rename does nothing and is not traced.
					if (listener == null) {
						return;
					}
					context.getResources().getString(R.string.rename);
					TraceUtil.traceEvent(null, "groupfile_file_rename");
					listener.onFileRename(fileInfo.getFileId());
				} else if (action.equals(context.getResources().getString(R.string.ext_498))) {
					// Forwards only this one file.
					List<KdFileInfo> files = new ArrayList<>();
					files.add(fileInfo);
					ActivityNavigator.forwardFiles(context, files, false, true);
				} else if (action.equals(context.getResources().getString(R.string.move))) {
					context.getResources().getString(R.string.move);
					TraceUtil.traceEvent(null, "groupfile_file_move");
					String fileId = fileInfo.getFileId();
					String msgId = fileInfo.getMsgId();
					// context must be an Activity for this cast.
					ChooseDirectoryActivity.start((Activity) context, fileId, directoryId, directoryName, msgId, false, 101);
				} else if (action.equals(context.getResources().getString(R.string.delete))) {
					// Delete is traced before the listener check, so it is counted even when no
					// listener handles it.
					TraceUtil.traceAction("groupfile_file_delete");
					if (listener == null) {
						return;
					}
					listener.onFileDelete(fileInfo);
				} else if (action.equals(context.getResources().getString(R.string.cancel))) {
					if ("".equals(context.getResources().getString(R.string.rename))) {
						TraceUtil.traceEvent(null, "groupfile_file_norename");
					}
					if ("".equals(context.getResources().getString(R.string.move))) {
						TraceUtil.traceEvent(null, "groupfile_file_nomove");
					}
				}
			}
		});
		builder.create().show();
	}
}
