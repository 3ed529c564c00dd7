package com.dornemex.eas.eclite.ui.invites.presenter;

import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.ui.invites.view.QRCodeView;

/** The QR code screen's presenter: which code to show (from the intent), and saving or sharing it. */
public interface QRCodeContract {

    void setIntent(Intent intent);

    void setView(QRCodeView view);

    void start();

    /** Sends the code (the view as an image) to a chat. */
    void shareQrcode(View layoutView);

    /** Saves the code (the view as an image) to the gallery. */
    void saveQrcodePicture(View layoutView);

    /** Shares to WeChat: type 0 the view as an image, else the group's invite link. */
    void shareQrcodeImage(View layoutView, int type);

    /** The expiry ([0]) and the name in brackets ([1]) of a code's description. */
    String[] parseQrcodeParts(String source);
}
