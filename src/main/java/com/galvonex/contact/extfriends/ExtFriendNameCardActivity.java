/*
 * Shows a business card screen for an external contact. A PersonInfo arrives as a serializable
 * intent extra, and its fields fill the card's text views, with remark entries filling any blanks.
 * A QR code built from a fixed URL plus the contact's id is then rendered asynchronously. The
 * loading dialog opened while filling the card is dismissed once QR encoding succeeds or fails, or
 * straight away when there is no id. Tapping the QR image opens a share dialog once the code
 * bitmap exists, and the save button writes a snapshot of the card through a background request
 * whose pending task is cancelled in onDestroy.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.scan.core.QrCodeScanner;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.utils.NetworkPermissionUtil;

import java.io.File;

/**
 * Screen state lives in fields: the card's views, the contact, and the encoded QR bitmap shared by
 * the click handler and the share dialog.
 */
public class ExtFriendNameCardActivity extends SwipeBackActivity {
    // 外部联系人用的名片
    public static String personInfoExtraKey = "INTETN_PERSON_INFO";
    private PersonInfo personInfo;
    /**
     * Base URL ending in "id="; onCreate appends the contact id once, so afterwards this field
     * holds the full QR content.
     */
    private String qrcodeUrl = AppConfig.host+"/invite/c/qrcode?yzjfuntion=profile&id=";
    RelativeLayout dialogRootLayout;
    private View namecardMainView;
    TextView nameView;
    TextView jobView;
    TextView companyView;
    TextView deptView;
    TextView mobileView;
    TextView telView;
    TextView emailView;
    ImageView iconView;
    ImageView qrcodeView;
    TextView qrcodeTipsView;
    TextView saveButton;
    /**
     * Written by both showPersonInfo and shareNameCard, each time with the 180 thumbnail form of
     * the contact's photo URL.
     */
    private String photoUrl;
    /**
     * Id returned by ApiClient.enqueue for the latest save; a second save overwrites it, so
     * onDestroy cancels only the most recent one.
     */
    private int saveRequestId;

    /**
     * Resource image passed to the encoder as the code's center image.
     */
    Bitmap mIcon = null;
    /**
     * QR bitmap from the encoder; it stays null until onSuccess delivers one, which keeps the
     * tap-to-share handler inactive.
     */
    Bitmap bitmap = null;

    /**
     * Turns the save name (the contact id) into the file name; whether an existing file is found
     * depends on this result.
     */
    com.attosoft.imagechoose.compat.FileNameGenerator imageNameGenerator = new com.attosoft.imagechoose.compat.DefaultFileNameGenerator();

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle(getResources().getString(R.string.extpersoninfo_namecard_title));
    }

    /**
     * Reached only from the QR click handler, after the bitmap exists; it recomputes the thumbnail
     * URL and passes the QR bitmap to the dialog.
     */
    public void shareNameCard() {
        photoUrl = personInfo.photoUrl;
        if (!StringUtils.isEmpty(photoUrl)) {
            photoUrl = ImageLoader.getThumbnailUrl(photoUrl, 180);
        }
        // The dialog shows the contact's name and photo, both taken from personInfo.
        com.dornemex.eas.eclite.support.dialog.NameCardDialog.create(this, photoUrl, personInfo.name, bitmap).show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_namecard_base);
        initActionBar(this);
        //状态栏
        setTranslucentStatusBar(false);

        // 初始化界面
        initViews();

        // 数据赋值
        loadPersonInfoFromIntent();

        // 展示界面信息
        showPersonInfo(personInfo);

        //显示二维码
        if (personInfo != null && !StringUtils.isEmpty(personInfo.id)) {
            // Example: id "42" makes the content the base URL ending in "id=42".
            qrcodeUrl += personInfo.id;

            createQrCode(qrcodeUrl);

        } else if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismissLoading();
        }
    }

    /**
     * If decoding the center image throws, the code is still encoded, just without a center image.
     */
    private void createQrCode(String content) {
        try {
            mIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.maginfier_upright);
            showQrCode(content, mIcon, personInfo);
        } catch (Exception e) {
            e.printStackTrace();
            showQrCode(content, null, personInfo);
        }
    }

    /**
     * Matches contact.name against localized labels. Name, company and mobile are filled only when
     * the PersonInfo field is empty, so primary data wins. Department, job, email and tel always
     * overwrite, and an empty value hides the view. A label that matches nothing leaves every view
     * untouched.
     */
    private void bindRemark(LoginContact contact, PersonInfo personInfo) {
        if (contact == null) {
            return;
        }
        if (contact.name.equals(getString(R.string.contact_name))) {// 姓名
            if (!StringUtils.isEmpty(contact.value)) {
                if (StringUtils.isEmpty(personInfo.name)) {
                    setTextOrHide(nameView, contact.value);
                }
            }
        } else if (contact.name.equals(getString(R.string.contact_enterpirse_name)) || contact.name.equals(getString(R.string.contact_company))) {// 企业
            if (!StringUtils.isEmpty(contact.value)) {
                if (StringUtils.isEmpty(personInfo.company_name)) {
                    setTextOrHide(companyView, contact.value);
                }
            }
        } else if (contact.name.equals(getString(R.string.contact_department))) {
            setTextOrHide(deptView, contact.value);
        } else if (contact.name.equals(getString(R.string.contact_jobtitle))) {// 职务

            setTextOrHide(jobView, contact.value);
        } else if (contact.name.equals(getString(R.string.contact_email))) {// 邮箱
            setTextOrHide(emailView, StringUtils.isEmpty(contact.value) ? "" : "Email：" + contact.value);
        } else if (contact.name.equals(getString(R.string.contact_offical_phone))) {// 电话
            setTextOrHide(telView, StringUtils.isEmpty(contact.value) ? "" : "Tel：" + contact.value);
        } else if (contact.name.equals(getString(R.string.contact_communicate_way))) {// 手机

            if (!StringUtils.isEmpty(contact.value)) {
                if (StringUtils.isEmpty(personInfo.defaultPhone)) {
                    setTextOrHide(mobileView, "Mobile：" + contact.value);
                }
            }
        }
    }

    /**
     * Encodes a square of 176dp converted to pixels on this screen; the result only reaches the UI
     * through the callback.
     */
    private void showQrCode(String content, Bitmap roundRect, PersonInfo personInfo) {
        QrCodeScanner.encode(this,
                DisplayUtils.dip2px(this, 176f),
                DisplayUtils.dip2px(this, 176f),
                content, roundRect).execute(new ScanCallback() {
            @Override
            public void onSuccess(int type, Object data) {
                bitmap = (Bitmap) data;
                // A null result hides the image view.
                if (bitmap == null) {
                    qrcodeView.setVisibility(View.GONE);
                } else {
                    qrcodeView.setVisibility(View.VISIBLE);
                    qrcodeView.setImageBitmap(bitmap);
                }

                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismissLoading();
                }

            }

            @Override
            public void onStart() {

            }

            // On error the view is left as it was and bitmap stays null, so tapping the code does
            // nothing.
            @Override
            public void onError(String error) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismissLoading();
                }
            }
        });
    }

    private void initViews() {

        dialogRootLayout = (RelativeLayout) findViewById(R.id.ll_dialog_root);
        namecardMainView = findViewById(R.id.rl_namecard_main);
        nameView = (TextView) findViewById(R.id.tv_myname);
        jobView = (TextView) findViewById(R.id.tv_myjob);
        companyView = (TextView) findViewById(R.id.tv_mycompany);
        deptView = (TextView) findViewById(R.id.tv_mydept);
        mobileView = (TextView) findViewById(R.id.tv_mymobile);
        telView = (TextView) findViewById(R.id.tv_mytel);
        emailView = (TextView) findViewById(R.id.tv_myemail);
        iconView = (ImageView) findViewById(R.id.iv_myicon);
        qrcodeView = (ImageView) findViewById(R.id.iv_myqrcode);

        saveButton = (TextView) findViewById(R.id.tv_save_namecard);

        qrcodeTipsView = (TextView) findViewById(R.id.tv_myqrcode_tips);
        // The hint text depends on whether the user is in personal space.
        if (UserPrefs.isPersonalSpace()) {
            qrcodeTipsView.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            qrcodeTipsView.setText(getResources().getString(R.string.qrcode_myqrcode));
        }

        qrcodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    shareNameCard();
                }
            }
        });
    }

    /**
     * Recomputes visibility from the text each view now holds. This catches views filled directly
     * in the remarkBean branch and views never set by this screen.
     */
    private void hideEmptyViews() {
        hideIfEmpty(companyView);
        hideIfEmpty(deptView);
        hideIfEmpty(emailView);
        hideIfEmpty(mobileView);
        hideIfEmpty(nameView);
        hideIfEmpty(telView);
        hideIfEmpty(jobView);
    }

    private void loadPersonInfoFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // personInfo stays null when the intent or extra is absent; showPersonInfo and the QR step
        // both check for null.
        personInfo = (PersonInfo) intent.getSerializableExtra(personInfoExtraKey);
    }

    /**
     * Does nothing for a null view or an empty name, such as a contact without an id. The loading
     * dialog shown here is dismissed by whichever callback fires.
     */
    private void saveCardImage(final View view, final String imageName) {
        if (view == null || StringUtils.isEmpty(imageName)) {
            return;
        }
        LoadingDialogManager.getInstance().showLoading(this, getString(R.string.contact_saving_picture));
        saveRequestId = ApiClient.enqueue(null, new ApiClient.RequestCallback<String>() {
            // Captured when the callback object is built, so the snapshot is taken inside
            // saveCardImage before the request runs.
            Bitmap viewBitmap = ImageCompressor.getViewBitmap(view);
            // Set by the permission runnable and read by onSaveSuccess; if the runnable never
            // runs, both stay false and the error tip is shown.
            boolean pictureExisted = false;
            boolean saveSucceeded = false;

            @Override
            public void fail(String result, AbsException e) {
                onSaveFailed(result, e);
            }

            @Override
            public void success(String result) {
                onSaveSuccess(result);
            }

            @Override
            public void run(String param) throws AbsException {
                saveToGallery(param);
            }

            // All file work happens inside runWithPermission's runnable; the flags report its
            // outcome.
            public void saveToGallery(String param) throws AbsException {
                NetworkPermissionUtil.runWithPermission(ExtFriendNameCardActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        String newImageName = imageNameGenerator.generate(imageName);
                        String imagePath = Environment.getExternalStorageDirectory()
                                + File.separator + "DCIM"
                                + File.separator + "Camera" + File.separator;
                        File file = new File(imagePath + newImageName + ".jpg");
                        // An existing file is not rewritten: it is rescanned into the media store
                        // and reported as already existing.
                        if (file.exists()) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(file);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                            pictureExisted = true;
                            saveSucceeded = true;
                            return;
                        }
                        // No snapshot means nothing to write, so this counts as a failure.
                        if (viewBitmap == null) {
                            saveSucceeded = false;
                            return;
                        }
                        String savedFile = ImageCompressor.saveBitmap(newImageName, 90, viewBitmap);
                        // An empty returned path is treated as a failed write.
                        if (StringUtils.isEmpty(savedFile)) {
                            saveSucceeded = false;
                        } else {
                            saveSucceeded = true;
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(file);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                        }
                        // On this path the snapshot is released after the write, since nothing
                        // uses it afterwards.
                        if (viewBitmap != null) {
                            viewBitmap.recycle();
                        }
                    }
                });
            }

            // Picks the toast from the flags. Example: saveSucceeded true and pictureExisted false
            // gives the success text; saveSucceeded false gives the error text.
            public void onSaveSuccess(String result) {
                LoadingDialogManager.getInstance().dismissLoading();
                int tip = R.string.contact_error_picture_save;
                if (saveSucceeded) {
                    if (pictureExisted) {
                        tip = R.string.contact_picture_exist;
                    } else {
                        tip = R.string.contact_picture_save_success;
                    }
                }
                ToastUtil.show(ExtFriendNameCardActivity.this, getString(tip));
            }

            public void onSaveFailed(String imageFile, AbsException e) {
                LoadingDialogManager.getInstance().dismissLoading();
                ToastUtil.show(ExtFriendNameCardActivity.this, getString(R.string.contact_error_picture_save));
            }
        });

    }

    /**
     * Order matters: primary fields are bound first, remarks then fill gaps, and hideEmptyViews
     * runs last. remarkBean is consulted only when customRemarks is null or empty.
     */
    private void showPersonInfo(final PersonInfo info) {
        if (info == null) {
            return;
        }
        LoadingDialogManager.getInstance().showLoading(this, getString(R.string.contact_please_wait));
        setTextOrHide(nameView, info.name);
        setTextOrHide(companyView, info.company_name);

        // Example: defaultPhone "123" shows "Mobile：123"; an empty phone hides the view.
        setTextOrHide(mobileView, StringUtils.isEmpty(info.defaultPhone) ? "" : "Mobile：" + info.defaultPhone);

        photoUrl = info.photoUrl;
        if (!StringUtils.isEmpty(photoUrl)) {
            photoUrl = ImageLoader.getThumbnailUrl(photoUrl, 180);
        }
        ImageLoader.loadImage(this, photoUrl, iconView,
                R.drawable.common_img_people);
        if (info.customRemarks != null && info.customRemarks.size() > 0) {
            for (int i = 0; i < info.customRemarks.size(); i++) {
                bindRemark(info.customRemarks.get(i), info);
            }
        } else {
            if (info.remarkBean != null) {
                if (!StringUtils.isEmpty(info.remarkBean.companyName)) {
                    if (StringUtils.isEmpty(info.company_name)) {
                        // The remark value is known to be non-empty here, so it is shown directly
                        // rather than through setTextOrHide.
                        companyView.setVisibility(View.VISIBLE);
                        companyView.setText(info.remarkBean.companyName);
                    }
                }
                if (!StringUtils.isEmpty(info.remarkBean.jobTitle)) {
                    if (StringUtils.isEmpty(info.jobTitle)) {
                        jobView.setVisibility(View.VISIBLE);
                        jobView.setText(info.remarkBean.jobTitle);
                    }
                }
            }
        }

        // Must follow all binding so it sees the final text of every view.
        hideEmptyViews();

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The contact id becomes the image name; an empty id makes saving a no-op.
                saveCardImage(namecardMainView, info.id);
            }
        });
    }

    /**
     * Empty or null content hides the view; otherwise it is shown with the text.
     */
    private void setTextOrHide(TextView view, String viewContent) {
        if (StringUtils.isEmpty(viewContent)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(viewContent);
        }
    }

    private void hideIfEmpty(TextView view) {
        boolean empty = StringUtils.isEmpty(view.getText().toString());
        view.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest save request by the id stored in saveRequestId.
        ApiClient.getInstance().getTaskDispatcher().cancelTask(saveRequestId, true);
    }

}
