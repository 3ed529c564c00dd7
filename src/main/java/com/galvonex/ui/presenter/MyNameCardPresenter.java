/*
 * Drives the user's own name-card screen. On start it shows a card built from the logged-in user's
 * fields with a QR code of a long invite URL, then asks the server for a short link, replaces
 * shareUrl, fetches the custom card and draws the card and QR code again. Every QR result, success
 * or failure, triggers an ext-profile fetch. That fetch stores the add permission and, when adding
 * is not allowed, blurs the QR bitmap in the background. The screen can also be captured as an
 * image to forward, save under DCIM/Camera or share, and edits made on the edit screen are
 * reloaded. attachView must run before start, because every load path calls nameCardView without a
 * null check.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.EditMyNameCardActivity;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.domain.ExtProfile;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GenerateshortlinkRequest;
import com.galvonex.request.GetUserExtProfileRequest;
import com.galvonex.scan.core.QrCodeScanner;
import com.galvonex.scan.callback.QrCallback;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.contract.NameCardPresenter;
import com.galvonex.ui.view.NameCardView;
import com.galvonex.utils.BlurUtils;
import com.galvonex.utils.NetworkPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  我的二维码
 */
public class MyNameCardPresenter implements NameCardPresenter {
    /**
     * Built once, when the presenter is created, from the current user and network id.
     * generateShortLink later overwrites it, and it also seeds the file names used for saving and
     * sharing.
     */
    String shareUrl = "http://" + AppConfig.ip + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId() + "&networkId=" + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id=" + Me.get().getExtId();
	PersonInfo personInfo = null;
	Context context;
	/**
	 * Holds the last generated QR code, which the blur task reads. It stays null until
	 * createQrCode reports success.
	 */
	Bitmap bitmap = null;
	FileNameGenerator imageHelper = new DefaultFileNameGenerator();
	private SharedUtil sharedUtil;
	private NameCardView nameCardView;

	/**
	 * The context is later cast to Activity in the menu and in onActivityResult, so those paths
	 * need an Activity here.
	 */
	public MyNameCardPresenter(Context context) {
		this.context = context;
	}

	@Override
	public void start() {
		// The local card comes first so the screen has content at once. The short-link request
		// then ends by calling loadCustomCard, which draws the card again.
		loadLocalCard();
		generateShortLink(shareUrl);
	}

	/**
	 * Both callbacks end in loadCustomCard, so the custom card loads whether shortening works or
	 * not. For example, if the server returns "s", shareUrl becomes "s?yzjfuntion=profile&id="
	 * plus the ext id. A failure or an empty reply keeps the long url passed in.
	 */
	private void generateShortLink(final String url) {
		GenerateshortlinkRequest request = new GenerateshortlinkRequest(new Response.ResponseCallback<String>() {
			@Override
			protected void onFail(NetworkException e) {

				shareUrl = url;
				loadCustomCard();
			}

			@Override
			protected void onSuccess(String data) {
                if (!StringUtils.isEmpty(data))
                    shareUrl = data + "?yzjfuntion=profile&id=" + Me.get().getExtId();
                else
                    shareUrl = url;
                loadCustomCard();


			}

		});
		request.setUrl(url);
        NetworkClient.getInstance().send(request);

	}

	/**
	 * Copies seven fields from Me and passes "" as the official phone, because the local data has
	 * no login contacts to search.
	 */
	private void loadLocalCard() {
		personInfo = new PersonInfo();
		personInfo.name = Me.get().name;
		personInfo.defaultPhone = Me.get().defaultPhone;
		personInfo.department = Me.get().department;
		personInfo.company = Me.get().getCurrentCompanyName();
		personInfo.email = Me.get().email;
		personInfo.jobTitle = Me.get().jobTitle;
		personInfo.photoUrl = Me.get().photoUrl;
		nameCardView.showPersonInfo(personInfo, "");
		// The QR callback goes on to call loadExtProfile, so this first pass already fetches the
		// permission.
		createQrCode(shareUrl, null);
	}

	/**
	 * Loading is shown here but hidden only in createQrCode's callbacks. This method is also
	 * called again after an edit returns RESULT_OK.
	 */
	private void loadCustomCard() {
		nameCardView.showLoading();
		GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(new Response.ResponseCallback<PersonInfo>() {

			@Override
			protected void onFail(NetworkException e) {
				// A failed request falls back to the same seven fields from Me as loadLocalCard.
				personInfo = new PersonInfo();
				personInfo.name = Me.get().name;
				personInfo.defaultPhone = Me.get().defaultPhone;
				personInfo.department = Me.get().department;
				personInfo.company = Me.get().getCurrentCompanyName();
				personInfo.email = Me.get().email;
				personInfo.jobTitle = Me.get().jobTitle;
				personInfo.photoUrl = Me.get().photoUrl;
				nameCardView.showPersonInfo(personInfo, "");
				createQrCode(shareUrl, null);
			}

			@Override
			protected void onSuccess(PersonInfo data) {
				if (data != null) {
					personInfo = data;
					// Only a server card can carry login contacts, so only this branch looks up an
					// official phone.
					nameCardView.showPersonInfo(personInfo, getOfficialPhone(personInfo));
				} else {
					personInfo = new PersonInfo();
					personInfo.name = Me.get().name;
					personInfo.defaultPhone = Me.get().defaultPhone;
					personInfo.department = Me.get().department;
					personInfo.company = Me.get().getCurrentCompanyName();
					personInfo.email = Me.get().email;
					personInfo.jobTitle = Me.get().jobTitle;
					personInfo.photoUrl = Me.get().photoUrl;
					nameCardView.showPersonInfo(personInfo, "");
				}
				// The QR code is regenerated in both branches with whatever shareUrl holds by
				// then.
				createQrCode(shareUrl, null);
			}

		});
        NetworkClient.getInstance().send(request);
	}

	/**
	 * A failure enables adding on the view without storing anything. Success stores the flag in
	 * UserPrefs, where showOptionsDialog reads it. A null reply changes nothing.
	 */
	private void loadExtProfile(){
	    GetUserExtProfileRequest request=new GetUserExtProfileRequest(new Response.ResponseCallback<ExtProfile>() {

            @Override
            protected void onFail(NetworkException e) {
                nameCardView.setCanAdd(true);
            }

            @Override
            protected void onSuccess(ExtProfile data) {
                if(data!=null){
                    // Stored before the view update, so the next options menu reflects this reply.
                    UserPrefs.setExtUserProfilePermission(data.isCanAdd());
                    nameCardView.setCanAdd(data.isCanAdd());
                    if(!data.isCanAdd()) {
                        blurBitmapBackground();
                    }
                }

            }
        });
        NetworkClient.getInstance().send(request);
    }

    private void blurBitmapBackground(){
        // The blur runs in run() on the ApiClient task, and the result is applied in onSuccess. A
        // failure is ignored and leaves the sharp code showing.
        ApiClient.execute(null, new ApiClient.RequestCallback<Object>() {
            Bitmap blurredBitmap=null;
            @Override
            public void onFail(Object o, AbsException e) {

            }

            @Override
            public void onSuccess(Object o) {
                if(blurredBitmap!=null){
                    nameCardView.setQrCodeBitmap(blurredBitmap);
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                // If no QR code was produced, blurredBitmap stays null and onSuccess leaves the
                // view as it is.
                if(bitmap!=null){
                    blurredBitmap=BlurUtils.blur(context,bitmap,24.0F);
                }
            }
        });
    }

	/**
	 * Both sides are the same dip2px value of 180, so the requested code is square. mIcon is null
	 * at every call here.
	 */
	private void createQrCode(String qrData, Bitmap mIcon) {
		QrCallback callback=new QrCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int resultcode, Object data) {
				// The result is kept so a later blur can use it.
				bitmap = (Bitmap) data;
				nameCardView.setQrCodeBitmap(bitmap);
				nameCardView.hideLoading();
				loadExtProfile();
			}

            @Override
            public void onFail(String errorMsg) {
                // Even on failure, loading is hidden and the ext profile is fetched, so the view's
                // add state is still set.
                nameCardView.setQrCodeBitmap(null);
                nameCardView.hideLoading();
                loadExtProfile();
            }
        };
		QrCodeScanner.createQrCode(context, DisplayUtils.dip2px(context, 180.0F), DisplayUtils.dip2px(context, 180.0F), qrData, mIcon).start(callback);
	}

	/**
	 * Returns the value of the first login contact whose type is "P" and whose name contains the
	 * localized official-phone text. It returns "" for a null card, a null list or no match.
	 */
	private String getOfficialPhone(PersonInfo personInfo) {
		if (personInfo == null) {
			return "";
		}

		List<LoginContact> list = personInfo.mLoginContacts;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				LoginContact c = list.get(i);
				if ("P".equals(c.type)) {
					// contains CONTACT_TYPE_P
					if (c.name.contains(context.getString(R.string.contact_offical_phone))) {
						return c.value;
					}
				}
			}
		}
		return "";
	}

	@Override
	public void attachView(NameCardView view) {
		this.nameCardView = view;
	}

	/**
	 * The view is captured as a bitmap when the callback object is built. The file is prepared in
	 * run(), and onSuccess opens ForwardingSelectActivity with the file as the stream.
	 */
	@Override
	public void shareToPerson(final View view) {
		if (view == null) {
			return;
		}
		ApiClient.execute(null, new ApiClient.RequestCallback() {
			Bitmap viewBitmap = ImageCompressor.getViewBitmap(view);

			File shareFile;
			// Starts true and is replaced by runWithPermission's result. When it is false,
			// onShareReady returns without a toast.
			boolean permitted = true;
			boolean fileExists;
			String srcPath;

			@Override
			public void onFail(Object o, AbsException e) {
				onShareError((String) o, e);
			}

			public void onShareError(String param, AbsException e) {
				Logger.d("QrCodeShare", context.getString(R.string.contact_qrcode_share_fail) + e.getMessage());
				ToastUtil.show(context, context.getString(R.string.contact_qrcode_share_fail));
			}

			@Override
			public void onSuccess(Object o) {
				onShareReady((String) o);
			}

			public void onShareReady(String param) {
				if (!permitted) {
					return;
				}
				if (shareFile != null) {
					Intent share = new Intent(context, ForwardingSelectActivity.class);
					share.setAction(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
					share.putExtra("intent_extra_extfriend", true);
					share.setType("intent_type_form_share_qrcode");
					context.startActivity(share);
				} else {
					Logger
                            .d("QrCodeShare", DeviceUtils.getStringById(R.string.share_qr_code_error));
					ToastUtil.show(context, context.getString(R.string.contact_qrcode_share_fail));
				}
			}

			@Override
			public void run(Object o) throws AbsException {
				prepareShare((String) o);
			}

			public void prepareShare(String param) throws AbsException {
				permitted = NetworkPermissionUtil.runWithPermission(context, new Runnable() {
					@Override
					public void run() {
						// Appending the orientation number gives portrait and landscape captures
						// different names. The same URL and orientation then map to the same file,
						// which is reused.
						String fileName = imageHelper.generate(shareUrl + context.getResources().getConfiguration().orientation);
						String filePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
								+ File.separator + "Camera" + File.separator;
						srcPath = filePath + fileName + ".jpg";
						shareFile = new File(srcPath);
						// An existing file is shared as it is. The captured bitmap is not written
						// or recycled on this path.
						if (shareFile.exists()) {
							fileExists = true;
							return;
						}
						// 如果bitmap为空
						if (null == viewBitmap) {
							shareFile = null;
							return;
						}
						// The capture is saved at quality 90. An empty returned path leaves
						// shareFile null, which leads to the error toast in onShareReady.
						String path = ImageCompressor.saveBitmap(fileName, 90, viewBitmap);
						shareFile = StringUtils.isEmpty(path) ? null : new File(path);
						viewBitmap.recycle();
					}
				});

			}

		});
	}

	public void savePicture(final View view) {
		if (view == null || StringUtils.isEmpty(shareUrl + context.getResources().getConfiguration().orientation)) {
			return;
		}

		// The dialog is dismissed in both onSaveError and onSaveResult, so every completed task
		// closes it.
		LoadingDialogManager.getInstance().show(context, context.getString(R.string.contact_saving_picture));
		
		ApiClient.execute(null, new ApiClient.RequestCallback() {
			Bitmap viewBitmap = ImageCompressor.getViewBitmap(view);

			boolean pictureExisted = false;
			boolean saveSucceeded = false;
			boolean permitted = true;

			@Override
			public void onFail(Object o, AbsException e) {
				onSaveError((String) o, e);
			}

			public void onSaveError(String param, AbsException e) {
				LoadingDialogManager.getInstance().dismiss();
				ToastUtil.show(context, context.getString(R.string.contact_error_picture_save));
			}

			@Override
			public void onSuccess(Object o) {
				onSaveResult((String) o);
			}

			public void onSaveResult(String param) {
				LoadingDialogManager.getInstance().dismiss();
				if (!permitted) {
					return;
				}

				// An existing file gives the "exists" message, a new save gives the success
				// message, and anything else, including a null capture, gives the failure message.
				String result = "";
				if (saveSucceeded) {
					if (pictureExisted) {
						result = context.getString(R.string.contact_picture_exist);
					} else {
						result = context.getString(R.string.contact_picture_save_success);
					}
				} else {
					result = context.getString(R.string.contact_picture_save_fail);
				}
				ToastUtil.show(context, result);
			}

			@Override
			public void run(Object o) throws AbsException {
				doSave((String) o);
			}

			public void doSave(String param) throws AbsException {
				permitted = NetworkPermissionUtil.runWithPermission(context, new Runnable() {
					@Override
					public void run() {
						String fileName = imageHelper.generate(shareUrl + context.getResources().getConfiguration().orientation);
						String filePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
								+ File.separator + "Camera" + File.separator;
						File f = new File(filePath + fileName + ".jpg");
						// A file already present counts as saved, and the media scan is requested
						// again for it.
						if (f.exists()) {// 存在则认为保存成功
							NetworkPermissionUtil.scanFile(f.getAbsolutePath());
							pictureExisted = true;
							saveSucceeded = true;
							return;
						}
						// 如果bitmap为空
						if (viewBitmap == null) {
							saveSucceeded = false;
							return;
						}
						// Only a non-empty returned path counts as success, and only then is the
						// media scan requested.
						String path = ImageCompressor.saveBitmap(fileName, 90, viewBitmap);
						if (StringUtils.isEmpty(path)) {
							saveSucceeded = false;
						} else {
							saveSucceeded = true;
							NetworkPermissionUtil.scanFile(f.getAbsolutePath());
						}
						// 回收bitmap
						viewBitmap.recycle();
					}
				});

			}

		});
	}

	/**
	 * The SharedUtil is created on first use and reused by later calls.
	 */
	@Override
	public void shareQrImage(final View view) {
		if (sharedUtil == null) {
			sharedUtil = new SharedUtil(context);
		}
		ApiClient.execute(null, new ApiClient.RequestCallback() {
			private Bitmap qrBitmap;
			// Captured when the callback is built, on the calling thread, before the background
			// task starts.
			private final Bitmap capturedBitmap = ImageCompressor.getViewBitmap(view);

			@Override
			public void onFail(Object o, AbsException e) {
				onShareError((String) o, e);
			}

			public void onShareError(String param, AbsException e) {
				ToastUtil.show(context, context.getString(R.string.contact_error_share));
			}

			@Override
			public void onSuccess(Object o) {
				onShareReady((String) o);
			}

			public void onShareReady(String param) {
				// share
				if (qrBitmap == null || qrBitmap.isRecycled()) {
					Logger.e("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
					ToastUtil.show(context, context.getString(R.string.contact_error_share));
					return;
				}

				sharedUtil.shareBitmap(context, false, qrBitmap);
			}

			@Override
			public void run(Object o) throws AbsException {
				loadBitmap((String) o);
			}

			public void loadBitmap(String param) throws AbsException {
				// Nothing is done off the calling thread except this assignment, because the
				// capture already happened when the callback was created.
				qrBitmap = capturedBitmap;
			}
		});
	}

	/**
	 * Replaced on every showOptionsDialog call, and the click listener dismisses whichever dialog
	 * is current.
	 */
	private DialogBottom bottomDialog = null;

	@Override
	public void showOptionsDialog(final View view) {
		if (view == null) {
			return;
		}
		bottomDialog = new DialogBottom(context);
		List<Integer> menu = new ArrayList<Integer>();
		// The save item is added only when the flag stored by loadExtProfile is true. The other
		// three items are always listed.
		if(UserPrefs.isExtUserProfilePermission()) {
			menu.add(R.string.qrcode_save);
		}

        menu.add(R.string.contact_edit_namecard_title);
		menu.add(R.string.qrcode_scan);
		menu.add(R.string.qrcode_cancel);

		bottomDialog.showItems(menu, new DialogBottom.OnItemClickListener() {

			@Override
			public void onItemClick(int tag) {
				bottomDialog.dismiss();
				// The tags are the string resource ids added to the menu. The dialog is already
				// dismissed above, so the cancel case only dismisses it a second time.
				switch (tag) {
				case R.string.qrcode_save:
					savePicture(view);
					break;
				case R.string.qrcode_cancel:
					if (bottomDialog != null) {
						bottomDialog.dismiss();
					}
					break;
				case R.string.qrcode_scan:
					((Activity) context).startActivity(new Intent(context, CameraFetureBizActivity.class));
					break;
				// Request code 1 is the value onActivityResult checks before reloading the card.
				case R.string.contact_edit_namecard_title:
					Intent editCardIntent = new Intent();
					editCardIntent.setClass(context, EditMyNameCardActivity.class);
					((Activity) context).startActivityForResult(editCardIntent, 1);
					break;
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result from the edit screen with RESULT_OK and non-null data reloads the custom
		// card. The reload redraws the QR code and fetches the ext profile again.
		if (requestCode == 1) {
			Activity mActivity = (Activity) context;
			if (resultCode == Activity.RESULT_OK && data != null) {
				loadCustomCard();
			}
		}
	}

}
