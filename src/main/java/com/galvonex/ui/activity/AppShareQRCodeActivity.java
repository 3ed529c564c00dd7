/*
 * Shows one app's details and a QR code for its share link, and can save the QR panel as an image.
 * onCreate finds the views, then initData reads a PortalModel extra; without it nothing else is
 * bound and no request is sent. With it, bindAppInfo fills the icon, name, version, developer and
 * up to three tags, and updateExtraVisibility hides the extra section. loadShareUrl then fetches a
 * share URL for the app id, keeps it in shareUrl and renders a 176dp QR bitmap. The save button
 * hands saveView to SaveQrCodeCallback, which reads shareUrl and fileNamer from this activity.
 */
package com.galvonex.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.CombineAppUrl;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrCodeScanner;

public class AppShareQRCodeActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView appIconView;
    private TextView titleText;
    private TextView versionText;
    private View appExtraLayout;
    private View boutView;
    private TextView officialText;
    private TextView authText;
    private TextView payText;
    private TextView developerText;
    private View authTypeView;
    private LinearLayout tagContainer;

    private ImageView qrcodePreview;
    private View saveView;
    private View saveImageButton;
    /**
     * Stays empty until the share URL request succeeds, and saving is skipped while it is empty.
     * It is package-private so SaveQrCodeCallback can read it.
     */
    String shareUrl = "";

    /**
     * Package-private so SaveQrCodeCallback can turn shareUrl into the saved file's name.
     */
    com.attosoft.imagechoose.compat.FileNameGenerator fileNamer = new com.attosoft.imagechoose.compat.DefaultFileNameGenerator();

    private PortalModel mPortalModel;

    private void initViews() {
        qrcodePreview = (ImageView) findViewById(R.id.im_qrcode_preview);
        saveView = findViewById(R.id.ll_save_view);
        saveImageButton = findViewById(R.id.tv_qrcode_saveimage);
        saveImageButton.setOnClickListener(this);

        appIconView = (ImageView) findViewById(R.id.detail_app_img);
        titleText = (TextView) findViewById(R.id.portal_app_title_txt);
        versionText = (TextView) findViewById(R.id.portal_ver_txt);
        appExtraLayout = findViewById(R.id.layout_app_extra);
        // Looked up inside appExtraLayout rather than the whole window.
        boutView = appExtraLayout.findViewById(R.id.tv_bout);
        officialText = (TextView) findViewById(R.id.tv_official);
        authText = (TextView) findViewById(R.id.tv_auth);
        payText = (TextView) findViewById(R.id.tv_pay);
        developerText = (TextView) findViewById(R.id.head_tv_developer);
        authTypeView = findViewById(R.id.include_auth_type);
        tagContainer = findViewById(R.id.app_center_list_item_label);
    }

    private void initData() {
        mPortalModel = (PortalModel) getIntent().getSerializableExtra("extra_portal_model");
        if (mPortalModel == null) {
            return;
        }
        bindAppInfo(mPortalModel);
        updateExtraVisibility(mPortalModel);
        loadShareUrl();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.ext_257);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_qrcode_saveimage) {
            saveQrCodeImage(saveView);
        }
    }

    private void saveQrCodeImage(View view) {
        // Nothing happens while the URL is missing, whether the request is still pending or has
        // failed. No loading dialog is shown in that case.
        if (view == null || StringUtils.isEmpty(shareUrl)) {
            return;
        }
        LoadingDialogManager.getInstance().showLoading(this, getString(R.string.ext_258));
        // The callback's constructor captures saveView's bitmap right here. The loading dialog
        // shown just above is dismissed by its showResult or showError.
        ApiClient.execute(null, new SaveQrCodeCallback(this, view));
    }

    private void loadShareUrl() {
        CombineAppUrl request = new CombineAppUrl(new Response.ResponseCallback<CombineAppUrl.Result>() {
            @Override
            protected void onError(NetworkException error) {

            }

            @Override
            protected void onSuccess(CombineAppUrl.Result data) {
                onUrlLoaded(data);
            }

            protected void onUrlLoaded(CombineAppUrl.Result urlResult) {
                shareUrl = urlResult.url;
                // The QR code is square, with 176dp converted to pixels for both sides. The result
                // arrives in onResult as a Bitmap.
                QrCodeScanner.createQrCode(AppShareQRCodeActivity.this,
                        DisplayUtils.dp2px(AppShareQRCodeActivity.this, 176.0F),
                        DisplayUtils.dp2px(AppShareQRCodeActivity.this, 176.0F),
                        shareUrl, null).start(new ScanCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onResult(int type, Object data) {
                        Bitmap qrcodeBitmap = (Bitmap) data;
                        showQrCode(qrcodeBitmap);
                    }
                });
            }
        });
        // mPortalModel is non-null here, because initData returns before calling this when the
        // extra is missing.
        request.setParams(mPortalModel.getAppId());
        NetworkClient.getInstance().send(request);
    }

    private void updateExtraVisibility(PortalModel model) {
        if (model == null) {
            return;
        }

        // The extra section is hidden on every bind, whatever the model holds.
        if (appExtraLayout.getVisibility() != View.GONE) {
            appExtraLayout.setVisibility(View.GONE);
        }
        // The pay label is shown only when FIsFree equals 1.
        if (model.FIsFree == 1) {
            payText.setVisibility(View.VISIBLE);
        } else {
            payText.setVisibility(View.GONE);
        }
        // Both branches leave boutView gone.
        if (model.fIsBout) {
            if (boutView.getVisibility() != View.GONE) {
                boutView.setVisibility(View.GONE);
            }
        } else {
            boutView.setVisibility(View.GONE);
        }

    }

    private void showQrCode(Bitmap qrCodeBitmap) {
        // A null bitmap leaves the image empty and shows the placeholder as the background
        // instead.
        if (qrCodeBitmap != null) {
            qrcodePreview.setImageBitmap(qrCodeBitmap);
        } else {
            qrcodePreview.setBackgroundResource(R.drawable.common_img_place_pic);
        }
    }

    private void bindAppInfo(PortalModel model) {
        ImageLoader.loadImage(this, model.getAppLogo(),
                appIconView, R.drawable.app_img_app_normal, true);
        String title = model.getAppName();
        String version = model.getAppClientVersion();
        String description = model.getAppNote();
        // The literal text "null" is treated the same as an empty name.
        if (StringUtils.isNotEmpty(title) && (!"null".equals(title))) {
            titleText.setText(title);
        } else {
            titleText.setText("");
        }
        if (StringUtils.isNotEmpty(version) && (!"null".equals(version))) {
            versionText.setText(version);
        } else {
            // An empty version also hides the view, and nothing here shows it again for later
            // binds.
            versionText.setText("");
            versionText.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(model.domainName)) {
            developerText.setText(model.domainName);
        } else {
            developerText.setText(DeviceUtils.getString(R.string.app_detail_5));
        }

        // These branches set which badge child is visible, but the whole authTypeView container is
        // hidden just after, so none of them shows.
        if (model.authType == 0) {
            authText.setVisibility(View.VISIBLE);
            officialText.setVisibility(View.GONE);
        } else if (model.authType == 1) {
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.VISIBLE);
        } else {
            authTypeView.setVisibility(View.INVISIBLE);
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.GONE);
        }
        authTypeView.setVisibility(View.GONE);// 此信息不需要显示

        // At most three tags are shown. Existing children of tagContainer are reused, and a tag
        // view is inflated only when a slot is missing.
        if (model.getTags() != null && model.getTags().length > 0) {
            tagContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < model.getTags().length; i++) {
                if (i >= 3) {
                    break;
                }
                TextView tv = (TextView) tagContainer.getChildAt(i);
                if (tv == null) {
                    tv = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margin is 10 pixels, not dp.
                    lp.rightMargin = 10;
                    tagContainer.addView(tv, lp);
                }
                tv.setText(model.getTags()[i]);
            }
            // Extra children beyond the tag count are removed. For example, 2 tags and 4 children
            // removes 2 views starting at index 2. With 5 tags only 3 are bound, and nothing is
            // removed because 3 is not more than 5.
            int childCount = tagContainer.getChildCount();
            if (childCount > model.getTags().length) {
                tagContainer.removeViews(model.getTags().length, childCount - model.getTags().length);
            }
        } else {
            tagContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_share_qrcode);
        initActionBar(this);
        initViews();
        initData();
    }

}
