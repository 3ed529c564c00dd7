package com.dornemex.eas.eclite.ui.invites.view;

import android.graphics.Bitmap;

/** What the QR code screen shows for its presenter. */
public interface QRCodeView {

    /** The header: picture, name and the kind of code (may be null). */
    void setHeader(String imageUrl, String name, String type);

    void setDescription(String description);

    void setQrcodeBitmap(Bitmap bitmap);

    /** The screen's action button: its text and what it does (1 share to WeChat, 3 save). */
    void setActionButton(String text, int action);

    /** 1 inner group, 2 external group, 3 personal, 4 company invite. */
    void setQrcodeType(int type);
}
