package com.galvonex.endorse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galvonex.utils.BitmapThumbUtil;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Handwritten signature of a light app: the user signs on the pad with the page's pen
 * ("extra_pen_color" "#RRGGBB", "extra_pen_width"); done hands back the signature as PNG base64
 * ("extra_base64") with its size ("extra_width", "extra_height"), scaled down to fit
 * "extra_max_width" x "extra_max_height" when they are given.
 */
public class SignActivity extends Activity {

    private SignView signView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign);
        signView = findViewById(R.id.sign_view);
        Intent intent = getIntent();
        int color = Color.BLACK;
        String penColor = intent.getStringExtra("extra_pen_color");
        if (!TextUtils.isEmpty(penColor)) {
            try {
                color = Color.parseColor(penColor);
            } catch (IllegalArgumentException ignored) {
                // the default pen
            }
        }
        int penWidth = intent.getIntExtra("extra_pen_width", 0);
        signView.setPen(color, penWidth > 0 ? penWidth : 6);
        findViewById(R.id.btn_sign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
            }
        });
        findViewById(R.id.btn_sign_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        if (!signView.isSigned()) {
            ToastUtil.show(this, getString(R.string.sign_empty));
            return;
        }
        Bitmap bitmap = signView.toBitmap();
        int maxWidth = getIntent().getIntExtra("extra_max_width", 0);
        int maxHeight = getIntent().getIntExtra("extra_max_height", 0);
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        Intent result = new Intent();
        result.putExtra("extra_base64", BitmapThumbUtil.toBase64(bitmap, Bitmap.CompressFormat.PNG));
        result.putExtra("extra_width", bitmap.getWidth());
        result.putExtra("extra_height", bitmap.getHeight());
        setResult(RESULT_OK, result);
        finish();
    }
}
