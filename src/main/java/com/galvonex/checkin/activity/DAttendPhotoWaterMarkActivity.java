/*
 * Stamps a watermark onto a photo file and hands the updated photo descriptor back to the caller.
 * start() passes the usage code, the suggestion text and the ImageUrl as extras. onCreate reads
 * them, and initView either finishes at once or shows the photo and runs drawWaterMark through
 * AsyncTaskUtils. drawWaterMark reloads the bitmap, paints a bar with the user's name, an
 * underline, the server time with time zone and a wrapped reason text, then overwrites the thumb
 * file and updates the size and rotation on photoUrl. The consumer then shows the result, and
 * finishWithResult returns photoUrl and the usage code with RESULT_OK.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.melvenix.android.util.PathConfig;
import com.galvonex.common.util.DateUtils;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.Date;

public class DAttendPhotoWaterMarkActivity extends KDBaseActivity {
	private ImageView photoView; // 待处理的图片
	/**
	 * Usage code from the caller. getWaterMarkText picks the reason text from it (100, 200, 300,
	 * 400), and it is returned unchanged in the result.
	 */
	private int watermarkFrom;  // 水印用途
	private String suggestText;
	private ImageUrl photoUrl;


	/**
	 * With no intent the fields keep their defaults (0, null, null), and the null photoUrl makes
	 * initView finish at once.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			this.watermarkFrom = intent.getIntExtra("extra_sign_watermark_from", 0);
			this.suggestText = intent.getStringExtra("extra_sign_watermark_suggest");
			// The three extra keys are shared with start() and finishWithResult(), so renaming one
			// breaks the round trip.
			this.photoUrl = (ImageUrl) DeviceUtils.cast(intent.getSerializableExtra("extra_sign_watermark_photo_source"));
			Logger.debug("SignPhotoWaterMark","获取到当前处理的拍照文件:" + (photoUrl == null ? "null" : photoUrl.toString()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_photo_filter);

		readIntentExtras();
		initView();
	}

	/**
	 * 获取到对应文本行高
	 */
	private static float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// fm.top is negative and fm.bottom positive, so the difference is the full height a line
		// of this font can take. Callers add it to barTop to step down one line.
		return fm.bottom - fm.top;
	}

	/**
	 * 计算文本渲染开始点的 y坐标
	 */
	private static float computeBaseline(Paint paint, int top) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Because fm.top is negative, the baseline lands below top: with top = 100 and fm.top =
		// -20 the text is drawn at baseline 120, which puts its highest glyph edge at y = 100.
		return top - fm.top;
	}

	/**
	 * 根据路径地址返回一个位图
	 */
	private Bitmap loadBitmap(ImageUrl source) {
		Bitmap bitmap = ImageCompressor.loadBitmapFromUrl(getApplicationContext(), source.getThumbUrl());
		if(bitmap == null)
			return null;
		int degree = source.getRotateDegree();
		// Angles that are multiples of 360, including 0, skip the rotation; 90 or 270 rotate the
		// pixels.
		if(degree%360 != 0)
			bitmap = ImageCompressor.rotateBitmap(degree, bitmap);
		// new Canvas(Bitmap) throws on an immutable bitmap, so drawWaterMark needs this mutable
		// ARGB_8888 copy.
		if(!bitmap.isMutable())
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		return bitmap;
	}


	/**
	 * 访问方法
	 */
	public static void start(Activity act, int oper, String suggest, ImageUrl path, int who) {
		Intent i = new Intent(act, DAttendPhotoWaterMarkActivity.class);
		i.putExtra("extra_sign_watermark_from", oper);
		i.putExtra("extra_sign_watermark_suggest", suggest);
		i.putExtra("extra_sign_watermark_photo_source", path);
		// who is the caller's request code. The result extras use the same keys as the extras set
		// here.
		act.startActivityForResult(i, who);
	}

	/**
	 * 绘制时间水印
	 */
	private Bitmap drawWaterMark(String suggest,int watermarkFrom) throws Exception{
		// Loads a second bitmap from the file rather than reusing the one shown in initView. A
		// null bitmap is returned as is, and no file is written.
		Bitmap originalBit = loadBitmap(photoUrl);
		if (originalBit == null || originalBit.isRecycled()) {
			return originalBit;
		}
		Context context = MelvenixApplication.getContext();
		// 创建画布
		Canvas canvas = new Canvas(originalBit);
		// 主题背景色
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.photo_watermark, null));

		int oriWidth = originalBit.getWidth();
		int oriHeight = originalBit.getHeight();
		// All sizes are given in screen units and scaled by image width over screen width. A
		// 2160-pixel-wide photo on a 1080-pixel screen gives a ratio of 2, so the 18sp name is
		// drawn twice as large as on screen.
		float zoomRatio = (float) oriWidth / (float) ScreenUtils.getScreenWidth(context);

		float nameSize = ScreenUtils.sp2px(context, 18) * zoomRatio; // 人名字号
		float textSize = ScreenUtils.sp2px(context, 12) * zoomRatio; // 子说明字号

		// 确定阴影界限
		int cellHeight = (int) (ScreenUtils.dp2px(context, 100) * zoomRatio);
		int padding = (int) (ScreenUtils.dp2px(context, 24) * zoomRatio);

		// 给人名留空间
		int barTop = (oriHeight - cellHeight);
		canvas.drawRect(0, barTop, oriWidth, oriHeight, paint);
		barTop = (int) (barTop + ScreenUtils.dp2px(context, 16) * zoomRatio);

		// 人名的渲染
		paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.fc6, null));
		paint.setTextSize(nameSize);
		float baseLine = computeBaseline(paint,barTop);
		canvas.drawText(Me.get().name,padding,baseLine,paint);
		barTop = (int) (barTop + (int)getTextHeight(paint) + ScreenUtils.dp2px(context, 4) * zoomRatio);

		// 下划线
		int lineWidth = (int) (ScreenUtils.dp2px(context, 24) * zoomRatio);
		int lineHeight = (int) (ScreenUtils.dp2px(context, 2) * zoomRatio);
		canvas.drawRect(padding, barTop, padding + lineWidth, barTop + lineHeight, paint);
		barTop = (int) (barTop + lineHeight + ScreenUtils.dp2px(context, 4) * zoomRatio);

		// 时间及时区
		paint.setTextSize(textSize);
		// The time comes from NetworkTime's server time, not the device clock, and is followed by
		// the time zone label in full-width brackets.
		String timeText = DateFormatUtils.format(new Date(NetworkTime.getInstance().getServerTime()),
				DateFormatUtils.WATERMARK_DATE_PATTERN);
		String timeZoneLabel = DateUtils.getTimeZoneLabel();
		baseLine = computeBaseline(paint,barTop);
		canvas.drawText(timeText + "（" + timeZoneLabel + "）",padding,baseLine,paint);

		// 状况说明
		barTop = (int) (barTop + (int)getTextHeight(paint) + ScreenUtils.dp2px(context, 2) * zoomRatio);
		String reason = getWaterMarkText(suggest,watermarkFrom);

		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setTextSize(textSize);
		// StaticLayout wraps the reason within the width left after both paddings and always draws
		// at the canvas origin, so the canvas is first translated to (padding, barTop).
		StaticLayout staticLayout = new StaticLayout(reason, textPaint, oriWidth - padding*2,Layout.Alignment.ALIGN_NORMAL, 1f,1f, false);
		canvas.translate(padding, barTop);
		staticLayout.draw(canvas);
		canvas.save();
		canvas.restore();
		// The stamped bitmap overwrites the thumb file, so the size and degree read below describe
		// the new file.
		saveBitmapToFile(originalBit);

		// 更新图片大小与旋转角度
		String path = photoUrl.getThumbUrl();
		int degree = ImageCompressor.readPictureDegree(path);
		photoUrl.setSize(new File(path).length());
		photoUrl.setRotateDegree(degree);

		return originalBit;
	}

	/**
	 * For 100, 200 and 300 a fixed prefix string goes before suggest. For 400, suggest is a status
	 * code matched case-insensitively and replaced entirely by its text, and unknown codes get the
	 * generic text. Any other code returns suggest unchanged.
	 */
	private String getWaterMarkText(String suggest, int watermarkFrom) {
		// 自定义内容(100=打卡内部 200=打卡外部, 300=无网络, 400=考勤状况)
		if (100 == (watermarkFrom)) {
			suggest = DeviceUtils.getStringById(R.string.water_mark_inner_text) + suggest;
		} else if (200 == (watermarkFrom)) {
			suggest = DeviceUtils.getStringById(R.string.water_mark_outter_text)
					+ suggest;
		} else if (300 == (watermarkFrom)) {
			suggest = DeviceUtils
					.getStringById(R.string.water_mark_notnetwork_text)
					+ suggest;
		} else if (400 == (watermarkFrom)) {
			int nTextID = R.string.water_mark_else_text;
			if ("LATE".equalsIgnoreCase(suggest)) {
				nTextID = R.string.water_mark_late_text;
			} else if ("EARLYLEAVE".equalsIgnoreCase(suggest)) {
				nTextID = R.string.water_mark_earlyleave_text;
			} else if ("NOTCLOCKIN_MORNING".equalsIgnoreCase(suggest)) {
				nTextID = R.string.water_mark_notclockin_morning_text;
			} else if ("NOTCLOCKIN_AFTERNOON".equalsIgnoreCase(suggest)) {
				nTextID = R.string.water_mark_notclockin_afternoon_text;
			} else if ("ABSENCE".equalsIgnoreCase(suggest)) {
				nTextID = R.string.water_mark_absence_text;
			}
			suggest = DeviceUtils.getStringById(nTextID);
		}
		return suggest;
	}

	private void finishWithResult() {
		// Called on every exit path, including those where nothing was drawn, so the caller always
		// gets RESULT_OK and whatever photoUrl holds at that point.
		Intent data = new Intent();
		data.putExtra("extra_sign_watermark_photo_source", photoUrl);
		data.putExtra("extra_sign_watermark_from", watermarkFrom);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 加载图片
	 */
	private void initView() {
		photoView = (ImageView) findViewById(R.id.imgPicFilter);
		findViewById(R.id.ly_control).setVisibility(View.GONE);
		// No thumb path, no file behind it, or a file that does not decode, ends the screen at
		// once without drawing.
		if (photoUrl == null || TextUtils.isEmpty(photoUrl.getThumbUrl()) ||
				!PathConfig.isFileExist(photoUrl.getThumbUrl())) {
			finishWithResult();
			return;
		}
		Bitmap bit = loadBitmap(photoUrl);
		if (bit == null) {
			finishWithResult();
			return;
		}
		photoView.setImageBitmap(bit);
		// The loading dialog stays up until the consumer dismisses it, or onDestroy does.
		LoadingDialogManager.getInstance().show(DAttendPhotoWaterMarkActivity.this,
				DeviceUtils.getStringById(R.string.ext_148), false, false);


		AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Bitmap>() {
			@Override
			public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
				// The watermarked bitmap goes to the consumer below, which shows it if it is
				// non-null and not recycled, then finishes the screen either way.
				emitter.onNext(drawWaterMark(suggestText,watermarkFrom));
				emitter.onComplete();
			}
		}, new Consumer<Bitmap>() {
			@Override
			public void accept(Bitmap waterBitmap) throws Exception {
				if (waterBitmap != null && !waterBitmap.isRecycled()) {
					photoView.setImageBitmap(waterBitmap);
				}
				LoadingDialogManager.getInstance().dismiss();
				finishWithResult();
			}
		});
	}

	/** 回收内存 */
	private void recycleImage(ImageView imgView) {
		if (imgView == null || imgView.getDrawable() == null) {
			return;
		}
		// The cast relies on the drawable having been set through setImageBitmap. The drawable is
		// detached before recycling, so the view never draws a recycled bitmap.
		BitmapDrawable tempDraw = (BitmapDrawable) imgView.getDrawable();
		imgView.setImageDrawable(null);
		Bitmap tempBit = tempDraw.getBitmap();
		if (tempBit != null && !tempBit.isRecycled()) {
			tempBit.recycle();
		}
	}

	@Override
	protected void onDestroy() {
		// Recycles before super.onDestroy and dismisses the dialog in case the screen closes while
		// the watermark is still being drawn.
		recycleImage(photoView);
		LoadingDialogManager.getInstance().dismiss();
		super.onDestroy();
	}


	/**
	 * 将加好水印的位图保存回原图片路径
	 */
	private void saveBitmapToFile(Bitmap bit) {
		// Quality is 60, or 70 on Android 6.0 (API 23) and later; the file at the thumb path is
		// replaced.
		int quality = 60;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			quality = 70;
		}
		ImageCompressor.saveBitmap(bit, photoUrl.getThumbUrl(), quality);
	}


}
