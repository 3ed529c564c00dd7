/*
 * Runs image, video and document picking for a host activity and returns the picked items as Uris
 * through a PickCallback. The chooser dialogs start camera capture, a gallery picker or a document
 * chooser; their activity results must reach onActivityResult, which routes them by request code
 * to handlers. Camera and crop flows pass through the shared tempFile: takePhoto or
 * handleCropRequest sets it, and the capture or crop result reads it back. Flows end in
 * onFilesPicked with one or more Uris, in onPickDone, or, for video only, in onPermissionDenied.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.builder.MediaPickerBuilder;
import com.galvonex.permission.PermissionConstants;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.FileUriUtil;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.utils.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilePickerHelper implements ActivityResultListener
{

	/**
	 * Each code is offset by 200 from the shared RequestCodes value; onActivityResult matches only
	 * these offset codes.
	 */
	private static final int REQ_GALLERY_BASE = RequestCodes.REQUEST_GALLERY + 200;
	private static final int REQ_CAMERA_PHOTO = RequestCodes.REQUEST_CAMERA_PHOTO + 200;
	private static final int REQ_CAMERA_CAPTURE = RequestCodes.REQUEST_CAMERA_CAPTURE + 200;
	private static final int REQ_MEDIA_PICK = RequestCodes.REQUEST_MEDIA_PICK + 200;
	private static final int REQ_MEDIA_PICK_ALT = RequestCodes.REQUEST_MEDIA_PICK_ALT + 200;
	private static final int REQ_FILE_PICK = RequestCodes.REQUEST_FILE_PICK + 200;
	private static final int REQ_CROP = RequestCodes.REQUEST_CROP + 200;
	private static final int REQ_DOCUMENT = RequestCodes.REQUEST_DOCUMENT + 200;
	private static final int REQ_VIDEO_CAPTURE = RequestCodes.REQUEST_VIDEO_CAPTURE + 200;

	private Activity mActivity;
	/**
	 * Output file of the current camera or crop step; set before the activity starts and read when
	 * its result arrives, so only one such flow can be in flight.
	 */
	private File tempFile;
	private PickCallback callback;
	private String lightAppId;

	public FilePickerHelper(Activity activity)
	{
		mActivity = activity;
	}

	public FilePickerHelper setCallback(PickCallback callback)
	{
		this.callback = callback;
		return this;
	}

	public void showPhotoDialog(boolean multiMode)
	{
		showPickerDialog(multiMode, true);
	}

	public void startVideoCapture(final boolean frontCamera)
	{
		// Camera and audio permissions are requested first under code 100; denial reports
		// onPermissionDenied rather than onPickDone.
		PermissionRequester.getInstance().request(mActivity, 100, new PermissionRequester.Callback()
		{
			@Override
			public void onDenied()
			{
				if (callback != null)
				{
					callback.onPermissionDenied();
				}
			}

			@Override
			public void onSuccess()
			{
				try
				{
					Intent videoIntent = new Intent(
							MediaStore.ACTION_VIDEO_CAPTURE);
					// EXTRA_VIDEO_QUALITY 1 asks for high quality; the facing extra is added only
					// for frontCamera, and any failure to start reports onPickDone(false).
					videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					if (frontCamera)
					{
						videoIntent.putExtra(
								"android.intent.extras.CAMERA_FACING", 1);
					}
					mActivity.startActivityForResult(videoIntent,
							REQ_VIDEO_CAPTURE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					notifyPickDone(false);
				}
			}
		}, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
	}

	public void takePhoto(boolean editMode)
	{
		// Without storage permission a toast is shown and onPickDone(false) ends the flow before
		// any file is created.
		if (!PermissionUtils.hasPermissions(mActivity, PermissionConstants.STORAGE))
		{
			ToastUtil.showToast(mActivity, R.string.tip_no_storage_perm);
			notifyPickDone(false);
			return;
		}
		String fileName = NetworkPermissionUtil.getMediaSavePath(MediaSaveType.take_photo,
				null);
		tempFile = new File(fileName);
		// editMode chooses the code: REQ_CAMERA_PHOTO sends the photo on to cropping,
		// REQ_CAMERA_CAPTURE delivers it as taken.
		DisplayUtils.startCamera(mActivity, editMode ? REQ_CAMERA_PHOTO
				: REQ_CAMERA_CAPTURE, tempFile);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		if (mActivity == null || callback == null)
			return false;

		// Only RESULT_OK is routed; RESULT_CANCELED reports onPickDone(false), and other result
		// codes or unmatched request codes fall through to false. The photo-crop, multi-pick and
		// crop-request handlers return true, the rest false.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == REQ_CAMERA_CAPTURE)
				return handleCameraResult();
			else if (requestCode == REQ_CAMERA_PHOTO)
				return handlePhotoResult(resultCode, data);
			else if (requestCode == REQ_MEDIA_PICK_ALT)
				return handleMultiPick(data);
			else if (requestCode == REQ_MEDIA_PICK)
				return handleCropRequest(data);
			else if (requestCode == REQ_CROP)
				return handleCropResult();
			else if (requestCode == REQ_DOCUMENT)
				return handleDocumentResult(data);
			else if (requestCode == REQ_VIDEO_CAPTURE)
				return handleVideoCaptureResult(data);
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			notifyPickDone(false);
		}

		return false;
	}

	public void showPickerDialog(final boolean multiMode, final boolean editMode)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Dismissing the chooser without a choice reports onPickDone(true); this and the
				// same listener in showPickerWithFileDialog are the only calls that pass true.
				notifyPickDone(true);
			}
		});
		final String[] items = {
				DeviceUtils
						.getStringById(R.string.multexpression_item_camera),
				DeviceUtils.getStringById(R.string.contact_choose_picture)};

		builder.setTitle(DeviceUtils.getStringById(R.string.ext_173))
				.setItems(items, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int which)
					{
						switch (which)
						{
							case 0 :
								takePhoto(multiMode);
								break;
							case 1 :
								pickMedia(multiMode, editMode);
								break;
						}
					}
				});
		builder.create().show();
	}

	public void showPickerWithFileDialog(final boolean multiMode,
			final boolean editMode)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				notifyPickDone(true);
			}
		});
		final String[] items = {
				DeviceUtils
						.getStringById(R.string.multexpression_item_camera),
				DeviceUtils.getStringById(R.string.contact_choose_picture),
				DeviceUtils.getStringById(R.string.myfile_select_file)};

		builder.setTitle(DeviceUtils.getStringById(R.string.ext_173))
				.setItems(items, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int which)
					{
						switch (which)
						{
							case 0 :
								takePhoto(multiMode);
								break;
							case 1 :
								pickMedia(multiMode, editMode);
								break;
							case 2 :
								// The third item adds a document chooser over any file type.
								pickDocument();
								break;
						}
					}
				});
		builder.create().show();
	}

	public void pickMedia(boolean editMode, boolean multiMode)
	{
		if (!PermissionUtils.hasPermissions(mActivity, PermissionConstants.STORAGE))
		{
			ToastUtil.showToast(mActivity, R.string.tip_no_storage_perm);
			notifyPickDone(false);
			return;
		}
		// The picker is limited to images; editMode leads to REQ_MEDIA_PICK, whose result is
		// cropped, otherwise REQ_MEDIA_PICK_ALT delivers the selection directly.
		MediaPickerBuilder.with(mActivity)
				.setSingleSelect(!multiMode)
				.setImageOnly(true)
				.start(editMode ? REQ_MEDIA_PICK : REQ_MEDIA_PICK_ALT);
	}

	public void setLightAppId(String lightAppId)
	{
		this.lightAppId = lightAppId;
	}

	private void pickDocument()
	{
		if (!PermissionUtils.hasPermissions(mActivity, PermissionConstants.STORAGE))
		{
			ToastUtil.showToast(mActivity, R.string.tip_no_storage_perm);
			notifyPickDone(false);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try
		{
			mActivity.startActivityForResult(intent, REQ_DOCUMENT);
		}
		catch (ActivityNotFoundException ex)
		{
			ex.printStackTrace();
			notifyPickDone(false);
		}
	}

	private boolean handleCameraResult()
	{
		// The image goes to ImageCompressor before any existence check, then is scanned into the
		// media index; delivery only requires tempFile to be non-null.
		scanImageFile(tempFile);
		if (tempFile != null && tempFile.exists() && tempFile.isFile())
		{
			MediaScanHelper.scanMediaFile(mActivity,
					tempFile.getAbsolutePath());
		}

		if (tempFile != null)
		{
			deliverFile(tempFile);
		}
		else
		{
			notifyPickDone(false);
		}

		return false;
	}

	private boolean handlePhotoResult(int resultCode, Intent data)
	{
		if (tempFile != null)
		{
			scanImageFile(tempFile);
			Intent i;
			// From Android N on, file Uris handed to other apps are rejected, so the crop input is
			// a FileProvider content Uri and the same tempFile is read back by handleCropResult.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
			{
				Context context = mActivity.getApplicationContext();
				Uri inUri = FileProvider.getUriForFile(mActivity,
						"com.galdarix.melvenix.client.fileprovider", tempFile);
				i = DisplayUtils.createCropIntent(context, tempFile, inUri, true);
			}
			else
			{
				// Before N the capture is renamed to a .tmp sibling and a fresh IMG file becomes
				// both the crop output and the new tempFile.
				File newFile = new File(tempFile.getAbsolutePath() + ".tmp");
				tempFile.renameTo(newFile);
				tempFile = createImageFile();
				i = DisplayUtils.createCropIntent(mActivity, tempFile, FileUriUtil.fromFile(newFile),
						true);
			}
			// The crop result is handled by handleCropResult, which delivers tempFile only if it
			// exists.
			mActivity.startActivityForResult(i, REQ_CROP);
		}
		else
		{
			notifyPickDone(false);
		}
		return true;
	}

	private boolean handleVideoCaptureResult(Intent data)
	{
		handleDataIntent(data);
		return false;
	}

	private boolean handleCropResult()
	{
		if (tempFile != null && tempFile.exists())
		{
			deliverFile(tempFile);
		}
		else
		{
			notifyPickDone(false);
		}
		return false;
	}

	private boolean handleDocumentResult(Intent data)
	{
		handleDataIntent(data);
		return false;
	}

	private void handleDataIntent(Intent data)
	{
		// A missing intent or data Uri reports onPickDone(false).
		final Uri uri = data != null ? data.getData() : null;
		if (uri != null)
		{
			deliverFile(uri);
		}
		else
		{
			notifyPickDone(false);
		}
	}

	private void deliverFile(File file)
	{
		final Uri uri = FileUriUtil.fromFile(file);
		deliverFile(uri);
	}

	private void deliverFile(Uri uri)
	{
		// Every delivery ends here as a list, a single Uri becoming a one-element list.
		deliverFiles(Collections.singletonList(uri));
	}

	private void scanImageFile(File tempFile)
	{
		if (tempFile == null)
			return;

		String targetFilePath = tempFile.getAbsolutePath();
		ImageCompressor.compress(targetFilePath, null);
	}

	private File createImageFile()
	{
		final Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		final int defCount = 100;
		final String dir = StorageUtil.getPictureDir();
		File file = null;
		for (int i = 0; i < defCount; i++)
		{
			String suffix = "_" + i;
			String fileName = simpleDateFormat.format(now) + suffix + ".jpg";
			file = new File(dir, fileName);
			if (!file.exists())
			{
				break;
			}
		}
		return file;
	}

	private boolean handleMultiPick(Intent data)
	{
		// Missing extras report onPickDone(false) but still return true, as does an empty list.
		if (data.getExtras() == null)
		{
			notifyPickDone(false);
			return true;
		}

		List<BMediaFile> mediaFiles = (List<BMediaFile>) DeviceUtils
				.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));

		if (CollectionUtils.isEmpty(mediaFiles))
		{
			notifyPickDone(false);
			return true;
		}

		List<Uri> returnUris = new ArrayList<>();
		// Each picked path becomes a file Uri, in the picker's order, and all are delivered in one
		// onFilesPicked call.
		for (BMediaFile mediaFile : mediaFiles)
		{
			Uri uri = FileUriUtil.fromFile(new File(mediaFile.getPath()));
			returnUris.add(uri);
		}
		deliverFiles(returnUris);
		return true;
	}

	private boolean handleCropRequest(Intent data)
	{
		// A fresh output file becomes tempFile and the picked image's Uri is the crop input; the
		// crop result then comes back as REQ_CROP.
		tempFile = createImageFile();
		Uri sourceUri = data.getData();
		Intent intentCrop = DisplayUtils
				.createCropIntent(mActivity, tempFile, sourceUri, false);
		mActivity.startActivityForResult(intentCrop, REQ_CROP);
		return true;
	}

	private void deliverFiles(List<Uri> uris)
	{
		if (callback != null)
		{
			callback.onFilesPicked(uris);
		}
	}

	private void notifyPickDone(boolean canceled)
	{
		if (callback != null)
		{
			callback.onPickDone(canceled);
		}
	}

	/**
	 * Outcomes of a pick: onFilesPicked with the Uris; onPickDone with canceled true only when a
	 * chooser dialog is dismissed, false for cancellations and failures; onPermissionDenied only
	 * for video capture.
	 */
	public interface PickCallback
	{

		void onPickDone(boolean canceled);

		void onPermissionDenied();

		void onFilesPicked(List<Uri> uris);
	}
}
