/*
 * Shows a check-in dialog that previews an alert: the user's name, the ceiling lines, a tip and
 * its author, over one of ten random backgrounds. When the share button is tapped, it draws the
 * alert's share text onto the matching full-size share background and passes the bitmap to a
 * ShareCallback. showShareDialog stores the data and the callback before show(), because onCreate,
 * through initViews, reads alertInfo. initViews picks randomIndex, and generateAndShare reads it
 * later, so the preview and the shared image use the same background slot. The close button
 * dismisses the dialog and reports onCancel.
 */
package com.telnomex.checkin.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.domain.AttendanceTip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * 功能： 签到分享
 */
public class CheckInShareDialog extends Dialog implements View.OnClickListener{
    private TextView textShare;
    private ProgressBar loadingBar;
    private RelativeLayout btnShare;
    private Context context;
    /**
     * Parallel to shareBackgrounds by index, and both hold ten entries to match nextInt(10).
     */
    private int[] dialogBackgrounds = new int[]{
            R.drawable.check_dialog_0,
            R.drawable.check_dialog_1,
            R.drawable.check_dialog_2,
            R.drawable.check_dialog_3,
            R.drawable.check_dialog_4,
            R.drawable.check_dialog_5,
            R.drawable.check_dialog_6,
            R.drawable.check_dialog_7,
            R.drawable.check_dialog_8,
            R.drawable.check_dialog_9
    };
    private int[] shareBackgrounds = new int[]{
            R.drawable.check_share_0,
            R.drawable.check_share_1,
            R.drawable.check_share_2,
            R.drawable.check_share_3,
            R.drawable.check_share_4,
            R.drawable.check_share_5,
            R.drawable.check_share_6,
            R.drawable.check_share_7,
            R.drawable.check_share_8,
            R.drawable.check_share_9
    };
    /**
     * Set once in initViews and reused by generateAndShare for the share image.
     */
    private int randomIndex;
    private AttendanceTip.AlertInfo alertInfo;
    private String footerText;
    private String headerText;
    /**
     * Called on close, and after a successful render. showShareDialog requires it to be non-null.
     */
    private ShareCallback shareCallback;


    private CheckInShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 设置分享文字颜色
     */
    private void setShareTextColor() {
        // Colors pair with states by position. As an ARGB int, Integer.MAX_VALUE is 0x7FFFFFFF, a
        // half-transparent white used for the pressed state.
        int[] colors = new int[]{
                Integer.MAX_VALUE,
                getContext().getResources().getColor(R.color.fc6)
        };
        // States are matched in order, so the empty default entry must come last or it would match
        // every state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed,选中的颜色
                new int[]{} // default，默认的颜色
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textShare.setTextColor(colorStateList);

    }

    private void generateAndShare() {
        // The bitmap and errorMessage fields carry results from run to onSuccess and onError.
        ApiClient.runAsync(null, new ApiClient.RequestCallback<Void>() {
            private Bitmap bitmap;
            private String errorMessage;

            @Override
            public void run(Void aVoid) throws AbsException {
                try {
                    // Uses the same randomIndex as the preview. The bitmap is scaled to 750x1334
                    // so the fixed pixel offsets in drawShareContent fit.
                    bitmap = loadScaledBitmap(shareBackgrounds[randomIndex]);
                    drawShareContent(bitmap, alertInfo.getShare());
                } catch (OutOfMemoryError error) {
                    errorMessage = DeviceUtils.getString(R.string.ext_583);
                    throw new AbsException(errorMessage);
                } catch (Exception e) {
                    errorMessage = DeviceUtils.getString(R.string.ext_584);
                    throw new AbsException(errorMessage, e);
                }
                // Checked after the try block, so a null bitmap gets its own message rather than
                // the generic failure one.
                if (bitmap == null) {
                    errorMessage = DeviceUtils.getString(R.string.ext_585);
                    throw new AbsException(errorMessage);
                }
            }

            @Override
            public void onSuccess(Void aVoid) {

                // The dialog closes before the caller receives the bitmap.
                CheckInShareDialog.this.dismiss();
                shareCallback.onBitmapReady(bitmap);

            }

            @Override
            public void onError(Void error, AbsException e) {
                // Falls back to a generic toast when run set no message. setLoading(true)
                // re-enables the share button so the user can try again.
                ToastUtil.showToast(getContext(), errorMessage == null ? DeviceUtils.getString(R.string.toast_88) : errorMessage);
                setLoading(true);
            }
        });
    }


    /**
     * 随机抽取一个背景图片索引
     */
    private void pickRandomBackground() {
        // The bound 10 gives an index from 0 to 9, valid for both background arrays.
        randomIndex = new Random().nextInt(10);
    }

    /**
     * 绘制分割线
     */
    private int drawDivider(Canvas canvas, int top) {
        // Draws the divider asset at x=88 and returns its height so the caller can move its y
        // down. If the asset fails to open it returns 0 and the layout continues without a
        // divider. Recycling in finally is fine because the pixels are already drawn into the
        // canvas, and the return value is read before finally runs.
        AssetManager assetManager = getContext().getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assetManager.open("checkin/ic_divider_checkin_share.png")) {
            bitmap = BitmapFactory.decodeStream(in);
            canvas.drawBitmap(bitmap, 88, top, null);
            return bitmap.getHeight();
        } catch (IOException e) {
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return 0;
    }


    /**
     * 居左绘制文字
     */
    private int drawLeftText(CharSequence text, Canvas canvas, TextPaint textPaint, int width, int top) {
        // Wraps text to width, draws it with its top-left at (88, top), and returns the last
        // line's baseline relative to the layout top. Callers add that value to their running y.
        // save/restore undo the translate.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        canvas.save();
        canvas.translate(88, top);
        staticLayout.draw(canvas);
        canvas.restore();
        return staticLayout.getLineBaseline(staticLayout.getLineCount() - 1);
    }

    /**
     * 居右绘制文字
     */
    private int drawRightText(CharSequence text, Canvas canvas, TextPaint textPaint, int width, int top) {
        // ALIGN_OPPOSITE right-aligns within width. Since width is the canvas width minus 2*88,
        // the text ends 88 px from the right edge.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
        canvas.save();
        canvas.translate(88, top);
        staticLayout.draw(canvas);
        canvas.restore();
        return staticLayout.getLineBaseline(staticLayout.getLineCount() - 1);
    }


    /**
     * The context is cast to Activity, so callers must pass an Activity. setData runs before
     * show() because show() triggers onCreate, which reads alertInfo. The window background is
     * made transparent after show().
     */
    public static void showShareDialog(Context context, AttendanceTip.AlertInfo alertInfo, String footerText, String headerText, @NonNull ShareCallback shareCallback) {
        if (ActivityGuard.isActivityFinishing((Activity) context)) {
            return;
        }
        CheckInShareDialog dialog = new CheckInShareDialog(context);
        dialog.setData(alertInfo, footerText, headerText);
        dialog.setShareCallback(shareCallback);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 绘制分享图片背景上的内容文字和分割线
     */
    private void drawShareContent(Bitmap bitmap, AttendanceTip.Alert alert) throws Exception {
        // Each step adds a gap and then the drawn height to y. On a 750 px bitmap the text width
        // is 750-176=574. The name is drawn at y=160 in size 75. The first ceiling line gets a 36
        // gap in size 40, and later lines get 18 gaps in size 32. Then come a 64 gap and the
        // divider, a 30 gap and the tip in size 40, and a 22 gap and the right-aligned author in
        // size 32.
        Canvas canvas = new Canvas(bitmap);
        int width = canvas.getWidth();
        width -= 88 * 2;
        Log.e("CheckInShareDialog", "with: " + bitmap.getWidth() + "height:" + bitmap.getHeight());
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        int startY = 160;
        textPaint.setTextSize(75);
        startY += drawLeftText(Me.get().name, canvas, textPaint, width, startY);
        int ceilStartY = startY;

        // With no ceiling lines, the divider starts 64 px below the name.
        int ceilCount = alert.getCeilText().size();
        for (int index = 0; index < ceilCount; index++) {
            String ceilText = alert.getCeilText().get(index);
            if (index == 0) {
                textPaint.setTextSize(40);
                ceilStartY += 36;
            } else {
                textPaint.setTextSize(32);
                ceilStartY += 18;
            }
            ceilStartY += drawLeftText(ceilText, canvas, textPaint, width, ceilStartY);

        }
        startY = ceilStartY;
        startY += 64;
        startY += drawDivider(canvas, startY);
        textPaint.setTextSize(40);
        startY += 30;
        startY += drawLeftText(alertInfo.getShare().getTipsText(), canvas, textPaint, width, startY);
        textPaint.setTextSize(32);
        textPaint.setColor(0xFFFFFFFF);
        startY += 22;
        startY += drawRightText(alertInfo.getShare().getTipsAuthor(), canvas, textPaint, width, startY);
    }


    private void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    private void setData(AttendanceTip.AlertInfo alertInfo, String footerText, String headerText) {
        this.alertInfo = alertInfo;
        this.footerText = footerText;
        this.headerText = headerText;
    }

    private void initViews() {
        final TextView time = (TextView) findViewById(R.id.time);
        final TextView desc = (TextView) findViewById(R.id.desc);
        TextView word = (TextView) findViewById(R.id.word);
        TextView author = (TextView) findViewById(R.id.author);
        final RelativeLayout rlContentRoot = (RelativeLayout) findViewById(R.id.rl_content_root);
        btnShare = (RelativeLayout) findViewById(R.id.btn_share);
        textShare = (TextView) findViewById(R.id.text_share);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        btnShare.setOnClickListener(this);
        time.setText(Me.get().name);

        // The preview reads getAlert(), while the share image reads getShare(), so the two can
        // show different text.
        desc.setText(TextUtils.join("\n", alertInfo.getAlert().getCeilText()));
        word.setText(alertInfo.getAlert().getTipsText());
        author.setText(alertInfo.getAlert().getTipsAuthor());

        setShareTextColor();
        pickRandomBackground();
        int backgroundResId = dialogBackgrounds[randomIndex];
        ImageView bgImage = (ImageView) findViewById(R.id.bg_img);
        bgImage.setImageResource(backgroundResId);

        View closeView = findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);
        // 设置显示的对话框的宽高比例
        CardView cardView = (CardView) findViewById(R.id.cardView);

        // The card is 71.2% of the screen width with a 10:7.18 height ratio. For example, a 1080
        // px screen gives width (int)768.96=768 and height (int)(7680/7.18)=1069.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        //获取当前Activity的屏幕大小
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        layoutParams.width = (int) (outMetrics.widthPixels * 0.712);
        layoutParams.height = (int) (layoutParams.width * 10 / 7.18);
        cardView.setLayoutParams(layoutParams);
    }

    /**
     * Canvas needs a mutable bitmap, so the decoded resource is copied as a mutable RGB_565 bitmap
     * and then scaled to the 750x1334 size the drawing offsets assume. The copy has no alpha
     * channel.
     */
    public Bitmap loadScaledBitmap(int resId) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap bitmap = src.copy(Bitmap.Config.RGB_565, true);
        return Bitmap.createScaledBitmap(bitmap, 750, 1334, true);
    }

    /**
     * true shows the share text and enables the button, and false shows the progress bar and
     * disables the button.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            btnShare.setEnabled(true);
            textShare.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            btnShare.setEnabled(false);
            textShare.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_share);
        setCancelable(true);
        // Back can close the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        initViews();
    }


    /**
     * Only delegates to Dialog.show(). Callers are expected to use showShareDialog so the data and
     * callback are set first.
     */
    @Deprecated
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Any view other than close_iv reaches default; only btn_share is wired to reach it.
        // Disabling the button first stops repeat taps from starting a second render.
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                shareCallback.onCancel();
                break;
            default:
                setLoading(false);
                generateAndShare();
                break;
        }

    }

    /**
     * Receives exactly one of onCancel or onBitmapReady for each completed flow. On a render error
     * it receives neither, and the dialog stays open.
     */
    public interface ShareCallback {
        /**
         * 取消分享
         */
        void onCancel();

        /**
         * 分享图片准备好了
         */
        void onBitmapReady(Bitmap bitmap);
    }
}
