/*
 * Shows and edits the signed-in user's profile settings: name, department, job title, avatar,
 * bound email, work mail and work phone, plus follow, friend, status, topic, favourite and draft
 * counts. onCreate fills the views from Me and UserPrefs, then asks the server for the user and
 * writes the reply back to UserPrefs so the next launch starts from those values. Edits run
 * through input dialogs or child activities, and child results return through onActivityResult
 * keyed by the request-code fields. A successful server update is copied into Me, UserPrefs, Cache
 * and sometimes AppSPConfigModule, so other screens see the new value. The avatar flow passes the
 * shared file field from capture or pick to crop to upload, so createFilePhoto must run before
 * each camera or crop launch.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.LoginUserDaoHelper;
import com.melvenix.android.dao.StatusDraftHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EmailBindActivity;
import com.melvenix.android.ui.activity.StatusDraftActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentRequest;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.melvenix.android.network.HttpParameters;

import org.json.JSONObject;

/**
 * An activity that is its own click listener; onClick dispatches by view id. A launching Intent
 * whose data URI carries a scheme func can open the avatar, department or name editor directly.
 */
public class SettingFragment extends SwipeBackActivity implements
		View.OnClickListener {

	private ImageView mUserImageView;
	private TextView mUserJobpostTv;// 职位
	private TextView wg_follower;
	private TextView wg_friend;
	private TextView wg_status;
	private TextView wg_favourite;
	private TextView wg_topic;
	private TextView wg_description;
	private TextView wg_draft;
	private TextView wg_post;
	private TextView wg_username;
	/**
	 * Shows the current user name; the name dialog prefills from it and compares the new name
	 * against it, and failed updates copy it back into strRanName.
	 */
	private TextView wg_username1;

	/**
	 * One EditText, created in findViews, that the cached name dialog keeps as its view for every
	 * showing.
	 */
	private EditText mEditText;
	/**
	 * Name dialog, built on first use in showUpdateTitleDialog and reused afterwards.
	 */
	AlertDialog dialog;
	/**
	 * Candidate user name shared by the name dialog, saveUserName and updateUserName; after a
	 * failed update it is reset to the displayed name.
	 */
	protected String strRanName = "";

	LinearLayout friend_layout;
	LinearLayout follow_layout;
	LinearLayout status_layout;
	LinearLayout topic_layout;
	LinearLayout favourite_layout;
	LinearLayout update_profile_layout;
	LinearLayout draft_layout;
	LinearLayout edit_layout;

	private LinearLayout layout_set_other_email;// 设置邮箱
	private LinearLayout layout_set_other_defaultphone;// 设置电话

	private TextView tv_other_email;// 获取设置的邮箱
	private TextView tv_other_defaultphone;// 获取设置的电话号码

	private View layoutBindEmail;// 绑定邮箱
	private View layoutDepartment; // 设置部门
	private TextView tvBindEmail;
	private TextView tvDepartment;
	private ImageView ivBindEmailRight;
	private ImageView ivUserNameRight;
	private ImageView ivDepartmentRight;
	private TextView tvTipsDraft;

	/**
	 * Profile read from UserPrefs, replaced after a successful avatar or name upload.
	 */
	private User user;
	/**
	 * Server copy of the user from showUser; it stays null until that request succeeds, so onClick
	 * passes a count of 0 to gotoMyInfo before then.
	 */
	private User mData;
	private StatusDraftHelper draftHelper;
	/**
	 * Draft count from the local draft store, refreshed in onResume.
	 */
	private int draft_count = 0;
	/**
	 * Sent to DepartmentSelectActivity under EXTRA_FROM_STRING, with the current department text
	 * under EXTRA_DEPARTMENT.
	 */
	public static final int EXTRA_FROM = 25;
	public static final String EXTRA_FROM_STRING = "extra_from";
	public static final String EXTRA_DEPARTMENT = "extra_department";
	private LinearLayout header_user_layout;

	/**
	 * Request codes for gallery pick, camera capture, crop and department selection; email binding
	 * uses the literal 402.
	 */
	private final int requestcode_getPhoto = 0;
	private final int requestcode_takePhoto = 1;
	private final int requestcode_cutPhoto = 2;
	private final int requestcode_setDepartment = 3;
	/**
	 * URI of the gallery image chosen by the user, passed to the crop intent as its source.
	 */
	private Uri uri = null;
	private LoginUserDaoHelper mLoginUserDaoHelper;
	/**
	 * Non-cancelable dialog shared by the work-mail and work-phone edits, shown before each
	 * request and dismissed in both callbacks.
	 */
	public ProgressDialog progressDialog;
	// 头像
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		initActionBar(this);
		this.findViews();
		this.initValue();
		this.initEvent();
		// Runs after findViews and initValue because the deep-link editors read tvDepartment and
		// the name view.
		this.handlerIntent(getIntent());

		// Built after handlerIntent; none of the deep-link editors touches this dialog.
		progressDialog = new ProgressDialog(SettingFragment.this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle("正在同步数据");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Every branch, including the data reads below, runs only for RESULT_OK; any exception
		// thrown while handling a result is reported by the catch at the end.
		if (resultCode == Activity.RESULT_OK) {
			try {
				// Gallery pick: the crop writes into a fresh file and reads from the chosen
				// image's URI; its result comes back as requestcode_cutPhoto.
				if (requestCode == requestcode_getPhoto) {
					if (resultCode == Activity.RESULT_OK) {
						createFilePhoto();
						uri = data.getData();
						Intent intent = Utils.cameraCrop(
								getApplicationContext(), file, uri, false);
						startActivityForResult(intent, requestcode_cutPhoto);
					}
				} else if (requestCode == requestcode_takePhoto) {
					if (resultCode == Activity.RESULT_OK) {
						// The camera wrote into file; its EXIF rotation is applied in place before
						// cropping so the crop sees an upright image.
						rotatePicAndSave(file);

						// 暂时产生两个文件，file是最终保存的文件。
						File filebg = new File(file.getAbsolutePath() + ".tmp");
						// The capture moves to a .tmp sibling and createFilePhoto makes a new
						// empty file, so the crop reads the .tmp image and writes its output to
						// the new file.
						file.renameTo(filebg);
						createFilePhoto();

						Intent intent = Utils.cameraCrop(
								getApplicationContext(), file,
								Uri.fromFile(filebg), true);
						startActivityForResult(intent, requestcode_cutPhoto);
					}
				} else if (requestCode == requestcode_cutPhoto) {
					if (resultCode == Activity.RESULT_OK) {
						// The crop output is in file; upload it as the new avatar.
						if (file != null) {
							saveUserIcon();
						}
					}
				} else if (108 == requestCode) {

				} else if (402 == requestCode) {
					// EmailBindActivity returns the bound address; the row is then disabled so it
					// cannot be bound again from this screen.
					if (resultCode == RESULT_OK && data != null) {
						String emailAccount = data
								.getStringExtra("EmailBindAccount");
						layoutBindEmail.setEnabled(false);
						tvBindEmail.setText(emailAccount);
						ivBindEmailRight.setVisibility(View.INVISIBLE);
					}
				} else if (requestcode_setDepartment == requestCode) {

					// data is dereferenced without a null check; a null Intent throws and is
					// reported by the surrounding catch.
					String newDep = data
							.getStringExtra("department_names");
					// dep is the name shown and stored locally, newDep is sent to the server as
					// longName, and orgId is applied only when not blank.
					final String dep = data
							.getStringExtra("department_name");
					final String orgId = data
							.getStringExtra("department_id");

					SettingDepartmentRequest request = new SettingDepartmentRequest();
					request.setOpenId(Me.get().oId);
					// Each request carries a new 16-character random nonce.
					String randString = Utils.randomNString(16);
					request.eid = Me.get().open_eid;
					request.nonce = randString;
					request.longName = newDep;

					NetClient.doHttpRemote(this, request,
							new SettingDepartmentResponse(),
							new AsynCallback<Response>() {
								@Override
								public void callback(Response r) {
									// The reply can arrive after the activity is closing; nothing
									// is updated then.
									if (isFinishing()) {
										return;
									}
									// Only a successful response changes state: view, UserPrefs,
									// Me, AppSPConfigModule and the cached PersonDetail all get
									// the new department. A failed response shows no message.
									if (r.isOk()) {
										tvDepartment.setText(dep);
										UserPrefs.setDepartment(dep);
										Me.get().setDepartment(dep);
										if (!StringUtils.isBlank(orgId)) {
											Me.get().setOrgId(orgId);
										}

										AppSPConfigModule.getInstance()
												.putString("xt_me_department",
														dep);

										PersonDetail mySelf = Cache
												.getPersonDetail(Me.get().id);
										if (mySelf != null) {
											mySelf.department = dep;
											Cache.updatePersonCache(mySelf);
										}
										ToastUtils.showMessage(
												SettingFragment.this, "修改部门成功");
										TrackUtil.traceEvent(
												SettingFragment.this,
												"settings_personal_department_ok");
									}
								}
							});
				}
				// Reached only for RESULT_OK, inside the try, so cancelled results never reach
				// super.
				super.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showMessage(SettingFragment.this, "修改信息失败", 0);
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so avatar, name and draft count reflect changes made
		// in other activities such as the draft list.
		initUserInfo();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("个人设置");
		// Hides the title bar's right button.
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	private void findViews() {
		layout_set_other_email = (LinearLayout) this
				.findViewById(R.id.layout_set_other_email);
		layout_set_other_defaultphone = (LinearLayout) this
				.findViewById(R.id.layout_set_other_defaultphone);

		tv_other_email = (TextView) this.findViewById(R.id.tv_other_email);
		tv_other_defaultphone = (TextView) this
				.findViewById(R.id.tv_other_defaultphone);
		follow_layout = (LinearLayout) findViewById(R.id.layout_follow);
		friend_layout = (LinearLayout) findViewById(R.id.layout_friend);
		topic_layout = (LinearLayout) findViewById(R.id.layout_topic);
		favourite_layout = (LinearLayout) findViewById(R.id.layout_favourite);
		status_layout = (LinearLayout) findViewById(R.id.layout_status);
		draft_layout = (LinearLayout) findViewById(R.id.layout_draft);
		update_profile_layout = (LinearLayout) findViewById(R.id.layout_update_profile);
		edit_layout = (LinearLayout) findViewById(R.id.layout_user);
		layoutBindEmail = findViewById(R.id.layout_bind_email);
		layoutDepartment = findViewById(R.id.layout_set_department);
		tvBindEmail = (TextView) findViewById(R.id.tv_bind_email);
		tvDepartment = (TextView) findViewById(R.id.tv_department);
		ivBindEmailRight = (ImageView) findViewById(R.id.iv_bind_email_right);
		ivUserNameRight = (ImageView) findViewById(R.id.iv_username_right);
		ivDepartmentRight = (ImageView) findViewById(R.id.iv_department_right);

		wg_follower = (TextView) this.findViewById(R.id.tv_follow_count);
		wg_friend = (TextView) this.findViewById(R.id.tv_friend_count);
		wg_status = (TextView) this.findViewById(R.id.tv_status_count);
		tvTipsDraft = (TextView) this.findViewById(R.id.tv_tips_draft);
		wg_draft = (TextView) this.findViewById(R.id.tv_draft_count);
		wg_topic = (TextView) this.findViewById(R.id.tv_topic_count);
		wg_favourite = (TextView) this.findViewById(R.id.tv_favourite_count);
		wg_username1 = (TextView) this.findViewById(R.id.tv_username1);
		// The name dialog's input view is created here, once per activity.
		mEditText = new EditText(this);

		mUserJobpostTv = (TextView) findViewById(R.id.tv_jobpost);
		mUserImageView = (ImageView) findViewById(R.id.user_portrait_iv);
	}

	private void initEvent() {

		// Registers only these nine rows with this listener; the onClick cases for other ids
		// depend on listeners set elsewhere.
		layout_set_other_email.setOnClickListener(this);
		layout_set_other_defaultphone.setOnClickListener(this);

		follow_layout.setOnClickListener(this);
		friend_layout.setOnClickListener(this);
		status_layout.setOnClickListener(this);
		topic_layout.setOnClickListener(this);
		favourite_layout.setOnClickListener(this);
		update_profile_layout.setOnClickListener(this);
		draft_layout.setOnClickListener(this);
	}

	private void initValue() {
		// Initial values come from Me; an empty department shows "未知" and an empty job title shows
		// nothing.
		wg_username1.setText(Me.get().name);
		if (!Utils.isEmptyString(Me.get().department)) {
			tvDepartment.setText(Me.get().department);
		} else {
			tvDepartment.setText("未知");
		}
		if (!Utils.isEmptyString(Me.get().jobTitle)) {
			mUserJobpostTv.setText(Me.get().jobTitle);
		} else {
			mUserJobpostTv.setText("");
		}
		initDatas();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// 获取本地数据
		loadLocalDatas();
		// initDatas runs only from onCreate, before onResume has set user, so here the profile
		// always comes from UserPrefs.
		if (user == null) {
			user = UserPrefs.getUser();
		}

		// 获取网络数据
		if (user != null && user.getId() != null) {
			// The server request needs a user id; without one the screen keeps the local counts.
			HttpClientKDCommonGetPacket packet = AccountBusinessPacket
					.showUser(user.getId());
			HttpManager.getInstance()
					.getConcurrentEngineManager()
					.putHttpEngine(
							packet,
							SettingFragment.this,
							new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

								@Override
								public void onSuccess(int Id,
										HttpClientKDCommonGetPacket packet) {
									// Parse the reply, show its counts, then persist them; a parse
									// failure leaves the local values on screen.
									JSONObject json = packet.mJsonObject;
									try {
										mData = new User(json);
										if (mData != null) {
											loadDatas(mData);
											saveDatas(mData);
										}
									} catch (WeiboException e) {
										e.printStackTrace();
									}
								}

								// A failed request changes nothing, so the values read from
								// UserPrefs stay.
								@Override
								public void onFail(int Id,
										HttpClientKDCommonGetPacket packet,
										AbsException exception) {

								}
							});
		}
	}

	private void loadDatas(User user) {
		// Negative counts show as 0. friendsCount feeds wg_follower and followersCount feeds
		// wg_friend; saveDatas stores them as Follow_count and Friend_count in the same pairing,
		// so loadLocalDatas shows the same numbers after a restart.
		wg_follower
				.setText(""
						+ (user.getFriendsCount() > 0 ? user.getFriendsCount()
								: 0));
		wg_friend
				.setText(""
						+ (user.getFollowersCount() > 0 ? user
								.getFollowersCount() : 0));
		wg_status
				.setText(""
						+ (user.getStatusesCount() > 0 ? user.getStatusesCount()
								: 0));
		wg_topic.setText(""
				+ (user.getTopicCount() > 0 ? user.getTopicCount() : 0));
		wg_favourite
				.setText(""
						+ (user.getFavouritesCount() > 0 ? user
								.getFavouritesCount() : 0));
	}

	private void loadLocalDatas() {
		// Cached values, shown at once while the network request is in flight.
		wg_follower.setText("" + UserPrefs.getFollow_count());
		wg_friend.setText("" + UserPrefs.getFriend_count());
		wg_status.setText("" + UserPrefs.getStatus_count());
		wg_topic.setText("" + UserPrefs.getTopic_count());
		wg_favourite.setText("" + UserPrefs.getFavourite_count());
		tv_other_email.setText("" + UserPrefs.getWorkMail());
		tv_other_defaultphone.setText("" + UserPrefs.getWorkMobile());

		// 绑定手机
		String bindPhone = UserPrefs.getBindPhone();
		if (VerifyTools.isEmpty(bindPhone)) {
		}
		// 绑定邮箱
		String bindEmail = UserPrefs.getBindEmail();
		// The email row is enabled only when no email is bound; the arrow stays hidden in both
		// cases.
		if (VerifyTools.isEmpty(bindEmail)) {
			layoutBindEmail.setEnabled(true);
			tvBindEmail.setText("未绑定");
			ivBindEmailRight.setVisibility(View.INVISIBLE);
		} else {
			layoutBindEmail.setEnabled(false);
			tvBindEmail.setText(bindEmail);
			ivBindEmailRight.setVisibility(View.INVISIBLE);
		}

	}

	private void saveDatas(User user) {
		// Persists the server values so the next loadLocalDatas starts from them.
		UserPrefs.setFriend_count(user.followersCount);
		UserPrefs.setFollow_count(user.friendsCount);
		UserPrefs.setStatus_count(user.statusesCount);
		UserPrefs.setTopic_count(user.topicCount);
		UserPrefs.setFavourite_count(user.favouritesCount);
		UserPrefs.setDepartment(user.department);
		UserPrefs.setJobTitle(user.job_title);
		UserPrefs.setWorkMobile(user.workMobile);
		UserPrefs.setWorkMail(user.workMail);
	}

	private void handlerIntent(Intent intent) {
		// A launch URI selects one editor by its scheme func ("avatar", "dept" or "username");
		// other funcs and intents without data open nothing.
		if (null != intent) {
			Uri schemeUri = intent.getData();
			if (null != schemeUri) {
				String func = SchemeUtil.getSchemeFunc(schemeUri);
				if ("avatar".equals(func)) {
					gotoSetAvatar();
				} else if ("dept".equals(func)) {
					gotoSetDept();
				} else if ("username".equals(func)) {
					gotoSetName();
				}
			}

		}
	}

	private void gotoSetDept() {
		// In integration mode the department cannot be edited from the phone, so only an
		// informational alert is shown.
		if (ActivityIntentTools.isIntergrationMode()) {
			DialogFactory.showAlert(this, "温馨提示", "该工作圈由管理员设置为后台维护，不支持移动端修改部门操作", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					}, "", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					}, null);
		} else {
			Intent intentDep = new Intent(SettingFragment.this,
					DepartmentSelectActivity.class);
			intentDep
					.putExtra(EXTRA_FROM_STRING, EXTRA_FROM);
			intentDep.putExtra(EXTRA_DEPARTMENT, tvDepartment.getText()
					.toString());
			// The selection returns through onActivityResult with requestcode_setDepartment, where
			// the change is sent to the server.
			startActivityForResult(intentDep, requestcode_setDepartment);
			TrackUtil.traceEvent(this, "settings_personal_department_open");
		}
	}

	private void gotoSetAvatar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingFragment.this);
		String[] menu = new String[] { "拍照", "选择照片", "取消" };
		builder.setTitle("请您选择要进行的操作").setItems(menu,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 starts the camera, item 1 the gallery; "取消" (index 2) reaches the
						// default branch and does nothing.
						switch (which) {
						case 0:
							getPicFromCapture();
							break;
						case 1:
							getPicFromContent();
							break;
						default:
							break;
						}

					}
				});
		builder.create().show();
		TrackUtil.traceEvent(this, "settings_personal_headpicture");
	}

	private void gotoSetName() {
		// Same integration-mode rule as gotoSetDept, applied to the user name.
		if (ActivityIntentTools.isIntergrationMode()) {
			DialogFactory.showAlert(this, "温馨提示", "该工作圈由管理员设置为后台维护，不支持移动端修改名称操作", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					}, "", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					}, null);
		} else {
			showUpdateTitleDialog();
		}
	}

	/**
	 * The first switch handles the editors that need no connection check; every other view must
	 * pass checkIfMelveNixConnected before the second switch dispatches it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These two ids leave the first switch without the connection check and are handled in the
		// second switch.
		case R.id.layout_bind_email:
		case R.id.layout_set_department:
			break;
		case R.id.layout_set_other_email:// 修改个人邮箱
			final EditText editText = new EditText(SettingFragment.this);
			editText.setText(tv_other_email.getText().toString());
			editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			editText.setTextSize(20);
			editText.setBackgroundDrawable(getApplicationContext()
					.getResources()
					.getDrawable(R.drawable.common_img_search_bg_normal));
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SettingFragment.this);
			builder.setTitle("修改个人邮箱信息");
			builder.setView(editText);
			builder.setPositiveButton("保存",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							final String workMail = editText.getText()
									.toString();
							// An empty address is refused with a toast; otherwise only the work
							// mail is sent, with an empty phone argument.
							if (TextUtils.isEmpty(workMail)) {
								Toast.makeText(SettingFragment.this,
										"您输入的内容不能为空", Toast.LENGTH_LONG)
										.show();
							} else {
								progressDialog.show();
								HttpClientKDCommonPostPacket packet = AccountBusinessPacket
										.setUpPersonInfo("", workMail);
								HttpManager
										.getInstance()
										.getConcurrentEngineManager()
										.putHttpEngine(
												packet,
												SettingFragment.this,
												new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

													@Override
													public void onSuccess(
															int Id,
															HttpClientKDCommonPostPacket packet) {
														// The view and UserPrefs change only after the
														// server accepts the address.
														progressDialog
																.dismiss();
														tv_other_email
																.setText(workMail);
														ToastUtils
																.showMessage(
																		SettingFragment.this,
																		"修改信息成功",
																		0);
														UserPrefs.setWorkMail(workMail);
													}

													@Override
													public void onFail(
															int Id,
															HttpClientKDCommonPostPacket packet,
															AbsException exception) {
														progressDialog
																.dismiss();
														ToastUtils
																.showMessage(
																		SettingFragment.this,
																		"修改信息失败",
																		0);
													}
												});
							}
						}
					});
			builder.show();
			break;

		// Work-phone edit, restricted to numeric input; it mirrors the email flow but sends the
		// phone as the first setUpPersonInfo argument.
		case R.id.layout_set_other_defaultphone:// 修改默认的电话
			final EditText editText2 = new EditText(SettingFragment.this);
			editText2.setText(tv_other_defaultphone.getText().toString());
			editText2.setTextSize(20);
			editText2.setBackgroundDrawable(getApplicationContext()
					.getResources()
					.getDrawable(R.drawable.common_img_search_bg_normal));
			editText2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			editText2.setMaxLines(15);
			editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					SettingFragment.this);
			builder2.setTitle("修改个人电话信息");
			builder2.setView(editText2);
			builder2.setPositiveButton("保存",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							final String workPhone = editText2.getText()
									.toString();
							if (TextUtils.isEmpty(workPhone)) {
								Toast.makeText(SettingFragment.this,
										"您输入的内容不能为空", Toast.LENGTH_LONG)
										.show();
							} else {
								progressDialog.show();
								HttpClientKDCommonPostPacket packet = AccountBusinessPacket
										.setUpPersonInfo(workPhone, "");
								HttpManager
										.getInstance()
										.getConcurrentEngineManager()
										.putHttpEngine(
												packet,
												SettingFragment.this,
												new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

													@Override
													public void onSuccess(
															int Id,
															HttpClientKDCommonPostPacket packet) {
														tv_other_defaultphone
																.setText(workPhone);
														UserPrefs
																.setWorkMobile(workPhone);
														progressDialog
																.dismiss();
														ToastUtils
																.showMessage(
																		SettingFragment.this,
																		"修改信息成功",
																		0);
													}

													@Override
													public void onFail(
															int Id,
															HttpClientKDCommonPostPacket packet,
															AbsException exception) {
														progressDialog
																.dismiss();
														ToastUtils
																.showMessage(
																		SettingFragment.this,
																		"修改信息失败",
																		0);
													}
												});
							}
						}
					});
			builder2.show();
			break;

		default:
			// Every id without a case above must pass the connection check; if it fails, onClick
			// returns before the second switch.
			if (!RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this,
					true)) {
				return;
			}
			break;
		}

		// Second dispatch. The email and phone cases already showed their dialogs and match
		// nothing here.
		switch (v.getId()) {
		case R.id.layout_friend:// 关注
			// gotoMyInfo positions: 0 follow, 1 friend, 2 status, 3 topic, 4 favourite; counts
			// come from mData or default to 0.
			gotoMyInfo(1, mData != null ? mData.getFollowersCount() : 0);
			break;
		case R.id.layout_status:// 动态
			gotoMyInfo(2, mData != null ? mData.getStatusesCount() : 0);
			break;
		case R.id.layout_update_profile:// 更新头像
			gotoSetAvatar();
			break;
		case R.id.layout_user:
			gotoSetName();
			break;
		case R.id.layout_bind_email:
			String bindEmail = UserPrefs.getBindEmail();
			if (VerifyTools.isEmpty(bindEmail)) {
				Intent intent = new Intent(SettingFragment.this,
						EmailBindActivity.class);
				intent.putExtra("EmailBindFromWhere", 101);
				startActivityForResult(intent, 402);
			}
			TrackUtil.traceEvent(this, "settings_personals_email_open");
			break;
		case R.id.layout_set_department:
			gotoSetDept();
			break;
		case R.id.layout_draft:// 草稿
			if (draft_count >= 0) {
				ActivityIntentTools.gotoActivityNotFinish(
						SettingFragment.this, StatusDraftActivity.class);
			}
			break;

		case R.id.layout_follow:
			gotoMyInfo(0, mData != null ? mData.getFriendsCount() : 0);
			break;
		case R.id.layout_topic:// 话题
			gotoMyInfo(3, mData != null ? mData.getTopicCount() : 0);
			break;
		case R.id.layout_favourite:// 收藏
			gotoMyInfo(4, mData != null ? mData.getFavouritesCount() : 0);
			break;
		}
	}

	private void gotoMyInfo(int position, int count) {
		// Checks the connection again, so direct callers also get the check; the count is sent as
		// a String extra.
		if (RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true)) {
			if (count >= 0) {
				Intent intent = new Intent();
				intent.setClass(SettingFragment.this, MyInfoFragment.class);
				intent.putExtra("position", position);
				intent.putExtra("count", String.valueOf(count));
				startActivity(intent);
			}
		}
	}

	private void initUserInfo() {
		// Reads the profile from UserPrefs on each resume, which picks up an avatar or name saved
		// by the upload callbacks.
		user = UserPrefs.getUser();

		draftHelper = new StatusDraftHelper();
		// "&spec=180" is appended to the stored URL as one more query parameter.
		String portraitUrl = user.profileImageUrl + "&spec=180";
		ImageLoaderUtils.displayImage(portraitUrl, mUserImageView,
				R.drawable.common_img_userpic_normal, false, 10);

		wg_username1.setText(Me.get().name);
		draft_count = draftHelper.queryCount();
		// A negative count from queryCount shows as 0.
		wg_draft.setText("" + (draft_count > 0 ? draft_count : 0));

		// The dot beside the draft tip appears only when a badge view exists and there is at least
		// one draft; otherwise the drawables are cleared.
		BadgeView badgeView = ActivityUtils.getBadgeView(tvTipsDraft);
		if (badgeView != null) {
			StatusDraftHelper draftHelper = new StatusDraftHelper();
			int draftCount = draftHelper.queryCount();
			if (draftCount > 0) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.common_img_new_dot_normal);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvTipsDraft.setCompoundDrawables(null, null, drawable, null);
			} else {
				tvTipsDraft.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	private void showUpdateTitleDialog() {
		// Prefills the input with the displayed name, trimmed; the dialog is built only once and
		// reused.
		strRanName = wg_username1.getText().toString().trim();
		mEditText.setText(strRanName);
		if (dialog == null) {
			dialog = new AlertDialog.Builder(SettingFragment.this)
					.setTitle("请输入用户名")
					.setView(mEditText)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// An empty name opens the invalid-name alert; a name equal to
									// the displayed one sends nothing.
									strRanName = mEditText.getText().toString()
											.trim();
									dialog.dismiss();
									ActivityUtils
											.hideInputManager(SettingFragment.this);
									if (Utils.isEmptyString(strRanName)) {
										showUserNameInvalidDialog();
									} else {
										if (!wg_username1.getText().toString()
												.equals(strRanName)) {
											saveUserName();
										}
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ActivityUtils
											.hideInputManager(SettingFragment.this);
									dialog.dismiss();
								}
							}).create();
		}
		dialog.show();
	}

	private void showUserNameInvalidDialog() {
		DialogFactory.showAlert(this, "提示", "请输入正确的用户名。",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
	}

	private void saveUserName() {
		// The input was already trimmed, so a space at index 0 is impossible and any inner space
		// is rejected here.
		if (strRanName.indexOf(" ") > 0) {
			ToastUtils.showMessage(SettingFragment.this, "用户名不能包含空格", 1);
		} else if (getNumLeftStr(strRanName) >= 2
				&& getNumLeftStr(strRanName) <= 10) {
			// Allowed characters are the CJK range given, word characters and dots; the length in
			// getNumLeftStr units must be 2 to 10. Example: "ab" counts 1 and is too short, "abcd"
			// counts 2 and passes, "张三" counts 2 and passes.
			Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF\\w.]+");
			Matcher matcher = pattern.matcher(strRanName);
			if (matcher.matches()) {
				TrackUtil.traceEvent(this, "settings_personal_name");
				updateUserName(strRanName);
			} else {
				ToastUtils.showMessage(SettingFragment.this,
						"用户名只允许中英文、数字、下划线（_）和点号（.）", 1);
			}
		} else if (getNumLeftStr(strRanName) < 2) {
			ToastUtils.showMessage(SettingFragment.this,
					"用户名不能少于4个英文字母或2个汉字", 1);
		} else {
			ToastUtils.showMessage(SettingFragment.this,
					"用户名不能多于20个英文字母或10个汉字", 1);
		}

	}

	private void saveUserIcon() {
		// Uploads only when a crop target exists.
		if (file != null) {
			updateUserIcon(file);
		}
	}

	private void saveLoginUser(User user) {
		// The DAO helper is created on first use and records the user's id and new avatar URL.
		if (mLoginUserDaoHelper == null) {
			mLoginUserDaoHelper = new LoginUserDaoHelper();
		}

		mLoginUserDaoHelper.updateLogin(user.id, user.profileImageUrl);
	}

	/**
	 * 从内容提供者取图片
	 */
	private void getPicFromContent() {
		// Utils.getPicFromSDCard may return null; then no picker opens.
		Intent intent = Utils.getPicFromSDCard(this);
		if (intent != null) {
			startActivityForResult(intent, requestcode_getPhoto);
		}
	}

	// 按汉字计算长度，两个英文字符计为一个
	protected int getNumLeftStr(String maxNumLeftStr) {
		// chnum is the number of characters that take two bytes in GBK (GBK byte count minus
		// character count); charnum is the rest. Odd charnum drops its remainder, so "abc" counts
		// 1 and "张三ab" counts 3. A null input returns 0, and if GBK is unsupported both counts
		// stay 0.
		int maxnumleft = 0;
		if (maxNumLeftStr != null) {
			String s = maxNumLeftStr.trim();
			int chnum = 0;
			int charnum = 0;
			int charnumremain = 0;
			int fength = 2;
			try {
				chnum = s.getBytes("GBK").length - s.length();
				charnum = s.length() - chnum;
				if (charnum > 0) {
					if (charnum % fength == 1) {
						charnumremain = 1;
					}
					charnum = charnum / fength + charnum % fength
							- charnumremain;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			maxnumleft = chnum + charnum;
			// A total of exactly 10 with a dropped odd character becomes 21, so saveUserName
			// rejects it as too long. Example: 21 letters count 10 with a remainder of 1 and give
			// 21.
			if (maxnumleft == 10 && charnumremain > 0) {
				maxnumleft = 10 * 2 + 1;
			}
		}
		return maxnumleft;
	}

	/**
	 * 拍照获取照片
	 */
	private void getPicFromCapture() {
		// Gives the camera a new empty target in file; the takePhoto result then reads from it.
		createFilePhoto();
		Utils.openCameraCapture(this, requestcode_takePhoto, file);
	}

	private void rotatePicAndSave(File file) {
		if (file != null) {
			String imagePath = file.getAbsolutePath();
			int degree = ImageUtils.readPictureDegree(imagePath);
			// Only an EXIF rotation that is not a multiple of 360 degrees needs work. The scaled
			// bitmap is rotated and written back over the same file as JPEG quality 100.
			if (degree % 360 != 0) {
				// 需要旋转
				Bitmap mBitmap = ImageUtils.getSuitableBigBitmap(this,
						imagePath);
				mBitmap = ImageUtils.rotate(degree, mBitmap);
				FileOutputStream outputStream;
				try {
					outputStream = new FileOutputStream(file);
					if (mBitmap != null
							&& mBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									outputStream)) {
						// The stored angle is reset to 0 only after a successful compress, so the
						// crop step does not rotate the image a second time.
						ImageUtils.savePictureDegree(imagePath, 0);
					}
					outputStream.flush();
					outputStream.close();
				} catch (OutOfMemoryError err) {
					err.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				if (mBitmap != null) {
					// Frees the rotated bitmap's pixels whether or not the write succeeded.
					mBitmap.recycle();
				}
			}
		}
	}

	public void createFilePhoto() {
		// The name comes from Utils.getPhotoFileName in FileUtils.IMAGE_PATH; any existing file
		// with that name is deleted and replaced by an empty one. A creation failure is only
		// logged, and file still points at the path.
		file = new File(FileUtils.IMAGE_PATH, Utils.getPhotoFileName());

		if (file.exists()) {
			file.delete();
		}

		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Progress dialog for avatar and name uploads, recreated on each call; both callbacks dismiss
	 * it only if it is still showing.
	 */
	private ProgressDialog mProgressDialog = null;

	public void updateUserIcon(File file) {
		mProgressDialog = new ProgressDialog(SettingFragment.this);
		mProgressDialog.setMessage("正在提交用户头像信息,请稍等...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// The cropped image is sent as a file parameter with type image/jpeg.
		HttpParameters.FileParameter fParam = new HttpParameters.FileParameter();
		fParam.path = file.getAbsolutePath();
		fParam.fileType = "image/jpeg";
		HttpClientKDCommonPostPacket packet = AccountBusinessPacket
				.updateProfileImage(fParam);
		HttpManager
				.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(
						packet,
						SettingFragment.this,
						new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

							@Override
							public void onSuccess(int Id,
									HttpClientKDCommonPostPacket packet) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								try {
									// Parses the returned user, then stores it in UserPrefs and
									// the login DAO. The local crop is renamed to the cache name
									// of the new URL before the view loads the "&spec=180"
									// variant.
									user = new User(packet.mJsonObject);
									UserPrefs.setUser(user);
									saveLoginUser(user);
									String portraitUrl = user.profileImageUrl
											+ "&spec=180";
									copyFile(user.profileImageUrl, file);
									ImageLoaderUtils
											.displayImage(
													portraitUrl,
													mUserImageView,
													R.drawable.common_img_userpic_normal,
													false, 10);
									// Me, its stored photo URL and the cached PersonDetail take
									// the new avatar URL so other screens show it.
									Me.get().photoUrl = user.profileImageUrl;
									Me.putPhotoUrl(Me.get().photoUrl);

									PersonDetail person;

									person = Cache.getPersonDetail(Me.get().id);
									if (person != null) {
										person.photoUrl = user.profileImageUrl;
										Cache.updatePersonCache(person);
									}
								} catch (WeiboException e) {
									// A reply that cannot be parsed is reported as a failure,
									// although the dialog is already dismissed.
									ToastUtils.showMessage(
											SettingFragment.this, "修改信息失败", 0);
								}

							}

							@Override
							public void onFail(int Id,
									HttpClientKDCommonPostPacket packet,
									AbsException exception) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								ToastUtils.showMessage(SettingFragment.this,
										"修改信息失败", 0);
							}
						});
	}

	private void copyFile(String profileImageUrl, File file) {
		// Moves rather than copies: the file is renamed to the MD5 of the URL inside IMAGE_PATH,
		// and the result of renameTo is not checked.
		String md5Hash = FileUtils.getMD5Hash(profileImageUrl);
		final File nFile = new File(FileUtils.IMAGE_PATH, md5Hash);
		file.renameTo(nFile);
	}

	public void updateUserName(String userName) {
		mProgressDialog = new ProgressDialog(SettingFragment.this);
		mProgressDialog.setMessage("正在提交用户信息,请稍等...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// Sends strRanName, the same value saveUserName passes as userName; the other profile
		// fields go as empty strings.
		HttpClientKDCommonPostPacket packet = AccountBusinessPacket
				.updateProfile(strRanName, "", "", "", "");
		HttpManager
				.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(
						packet,
						SettingFragment.this,
						new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

							@Override
							public void onSuccess(int Id,
									HttpClientKDCommonPostPacket packet) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								try {
									user = new User(packet.mJsonObject);
									UserPrefs.setUser(user);

									// Me, AppSPConfigModule under "xt_me_name", the cached
									// PersonDetail and the view all take the new name.
									Me.get().name = strRanName;

									PersonDetail mySelf;

									AppSPConfigModule.getInstance().putString(
											"xt_me_name", strRanName);

									mySelf = Cache.getPersonDetail(Me.get().id);
									if (mySelf != null) {
										mySelf.name = strRanName;
										Cache.updatePersonCache(mySelf);
									}
									wg_username1.setText(strRanName);
								} catch (WeiboException e) {
									// On a parse failure the candidate name is reset to the
									// displayed one, so a later edit starts from the old name.
									strRanName = wg_username1.getText()
											.toString();
									ToastUtils.showMessage(SettingFragment.this,
											"修改信息失败", 0);
								}
							}

							@Override
							public void onFail(int Id,
									HttpClientKDCommonPostPacket packet,
									AbsException exception) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								String excetpionName = exception.getMessage();
								// The server message "name already exist or illegal" gets its own
								// toast saying the name is taken; any other failure gets the
								// generic one.
								if (excetpionName
										.contains("name already exist or illegal")) {
									ToastUtils.showMessage(SettingFragment.this,
											"此用户名已被注册", 0);
								} else {
									ToastUtils.showMessage(SettingFragment.this,
											"修改信息失败", 0);
								}
								// On failure the candidate name goes back to the displayed name,
								// as in the parse-error path.
								strRanName = wg_username1.getText().toString();
							}
						});
	}

}
