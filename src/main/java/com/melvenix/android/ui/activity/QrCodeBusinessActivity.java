/*
 * Shows the signed-in user's business card: portrait, name, gender icon and a QR code for a
 * partner invite link. The link is built once, when the activity object is created, from the
 * server address, the user's ids and the network id. loadProfile asks QrCodeScanner to draw the
 * code into a 176 dp square, and its callback shows a placeholder when no bitmap arrives. The
 * title bar's right button opens the scanning screen.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrCodeScanner;

public class QrCodeBusinessActivity extends SwipeBackActivity {

    private ImageView qrPreview;

    private TextView usernameText;

    private ImageView portraitView;

    private ImageView genderView;

    /**
     * Built in a field initializer, so Me and UserPrefs must already hold the user when the
     * activity is constructed, before onCreate; later changes to them are not reflected.
     */
    private String inviteUrl = "http://" + AppConfig.ip
            + "/invite/views/partner/partner.html?inviterId="
            + Me.get().getUserId() + "&networkId="
            + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id="
            + Me.get().getExtId();

    private void bindViews() {
        qrPreview = (ImageView) findViewById(R.id.im_qrcode_preview);
        usernameText = (TextView) findViewById(R.id.myqr_username_tv);
        portraitView = (ImageView) findViewById(R.id.myqr_portrait_iv);
        genderView = (ImageView) findViewById(R.id.myqr_gender_im);
    }

    private void loadProfile() {
        ImageLoader.displayImage(this, ImageLoader.getThumbnailUrl(
                Me.get().photoUrl, 180), portraitView);
        usernameText.setText(Me.get().name);
        // Width and height are both 176 dp converted to pixels, giving a square code.
        QrCodeScanner.createQrCode(this,
                DisplayUtils.dpToPx(this, 176.0F),
                DisplayUtils.dpToPx(this, 176.0F), inviteUrl, (Bitmap) null)
                .setCallback(new ScanCallback() {
                    @Override
                    public void onSuccess(int what, Object obj) {
                        Bitmap bitmap = (Bitmap) obj;
                        // A null bitmap, like a failure, leaves the image empty and shows the
                        // placeholder as the background.
                        if (bitmap != null) {
                            qrPreview.setImageBitmap(bitmap);
                        } else {
                            qrPreview
                                    .setBackgroundResource(R.drawable.common_img_place_pic);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(String msg) {
                        qrPreview
                                .setBackgroundResource(R.drawable.common_img_place_pic);
                    }
                });
        setGenderIcon(Me.get().gender);
    }

    private void initData() {
    }

    private void setGenderIcon(int gender) {
        // Gender 0 hides the icon, 1 and 2 pick the male or female drawable, and any other value
        // leaves the view as laid out.
        switch (gender) {
            case 0:
                genderView.setVisibility(View.GONE);
                break;
            case 1:
                genderView.setBackgroundResource(R.drawable.card_tip_male);
                break;
            case 2:
                genderView.setBackgroundResource(R.drawable.card_tip_female);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.contact_qrcode_namecard);
        titleBar.setRightBtnIcon(R.drawable.selector_bussinessqr_btn);
        // The right button opens the camera scan screen.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(
                        QrCodeBusinessActivity.this,
                        CameraFetureBizActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up the views and loadProfile fills them.
        setContentView(R.layout.act_qrcode_business);
        initTitleBar(this);
        bindViews();
        loadProfile();
        initData();
    }

}
