package com.galvonex.ui.contract;

import android.content.Intent;
import android.view.View;

import com.galvonex.ui.view.NameCardView;

/** The user's name card with its QR code: loading it, and sharing, saving or editing it. */
public interface NameCardPresenter {

    void attachView(NameCardView view);

    void start();

    /** Sends the card (the view as an image) to a colleague or chat. */
    void shareToPerson(View view);

    /** Shares the card image to WeChat. */
    void shareQrImage(View view);

    /** The card's menu: save, edit, scan, cancel. */
    void showOptionsDialog(View view);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
