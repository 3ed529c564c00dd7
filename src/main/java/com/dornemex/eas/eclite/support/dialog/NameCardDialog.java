package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;

/**
 * A name card to show or hand over: the photo, the name and the QR code that opens the profile.
 */
public class NameCardDialog extends Dialog {

    private NameCardDialog(Activity activity) {
        super(activity);
    }

    public static NameCardDialog create(Activity activity, String photoUrl, String name, Bitmap qrCode) {
        NameCardDialog dialog = new NameCardDialog(activity);
        dialog.setContentView(R.layout.dialog_name_card);
        ImageLoader.displayImage(activity, photoUrl, (ImageView) dialog.findViewById(R.id.dialog_name_card_photo), R.drawable.common_img_people);
        ((TextView) dialog.findViewById(R.id.dialog_name_card_name)).setText(name);
        if (qrCode != null) {
            ((ImageView) dialog.findViewById(R.id.dialog_name_card_qrcode)).setImageBitmap(qrCode);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
