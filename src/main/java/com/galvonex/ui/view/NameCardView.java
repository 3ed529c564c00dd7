package com.galvonex.ui.view;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.PersonInfo;

/** What a name card screen shows for its presenter. */
public interface NameCardView {

    /** The card's person, with the official phone ("" when none). */
    void showPersonInfo(PersonInfo personInfo, String officialPhone);

    /** The card's QR code (null when it could not be made). */
    void setQrCodeBitmap(Bitmap bitmap);

    /** Whether others may add the user as an external friend from the card. */
    void setCanAdd(boolean canAdd);

    void showLoading();

    void hideLoading();
}
