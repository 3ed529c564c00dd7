/*
 * Drawable that fills its bounds with a background colour and then draws the cached watermark
 * bitmap at the bounds' size. The text colour's alpha is applied here through the Paint, because
 * the cached bitmap is drawn with opaque text. setAlpha and setColorFilter ignore their input, and
 * getOpacity always reports TRANSLUCENT.
 */
package com.galvonex.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

class WaterMarkDrawable(private val context: Context, private val mText: Array<String>,
                        @param:ColorInt private val textColor: Int, @param:ColorInt private val bgColor: Int) : Drawable() {

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(cf: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun draw(canvas: Canvas) {
        // Right and bottom serve as width and height, which matches the real size only when the
        // bounds start at 0,0.
        val mWidth = bounds.right
        val mHeight = bounds.bottom
        // Before layout the bounds are empty, and a zero size would make Bitmap.createBitmap
        // throw.
        if (mWidth == 0 || mHeight == 0) {
            return
        }
        val bitmap = WaterMarkBitmapCache.createWatermarkBitmap(mText, textColor, mWidth, mHeight)
        if (bitmap != null) {
            val saveCount = canvas.save()
            canvas.drawColor(bgColor)
            val paint = Paint()
            paint.alpha = Color.alpha(textColor)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            canvas.restoreToCount(saveCount)
        }
    }
}
