/*
 * Draws a tiled, slightly rotated text watermark into a bitmap and keeps each result in an
 * LruCache, so repeated requests with the same inputs get the same Bitmap instance back. The cache
 * key covers the text lines, the colour and the size, and a new bitmap is rendered only on a miss.
 * If allocating or drawing runs out of memory the method returns null and caches nothing, so a
 * later call tries again.
 */
package com.galvonex.ui.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.DisplayUtils
import com.dornemex.eas.eclite.cache.LruCache
import java.util.Arrays

object WaterMarkBitmapCache {
    private val bitmapCache = LruCache<String, Bitmap?>(10)

    /**
     * Example: text ["A", "B"], colour -16777216, 720x1280 gives the key "[A,
     * B]:-16777216:720:1280".
     */
    private fun buildCacheKey(mText: Array<String>, color: Int, mWidth: Int, mHeight: Int): String {
        val key = Arrays.toString(mText)
        return "$key:$color:$mWidth:$mHeight"
    }

    fun createWatermarkBitmap(text: Array<String>, color: Int, mWidth: Int, mHeight: Int): Bitmap? {
        val k = buildCacheKey(text, color, mWidth, mHeight)
        val cache = bitmapCache[k]
        if (cache == null) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.strokeWidth = 1f
            paint.style = Paint.Style.FILL
            // Only the RGB channels are kept, so the text is painted fully opaque;
            // WaterMarkDrawable applies the colour's alpha when it draws the bitmap.
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            paint.color = Color.rgb(red, green, blue)
            paint.xfermode = null
            paint.textSize = DisplayUtils.dip2px(MelvenixApplication.getContext(), 15f).toFloat()
            val yOffset = DisplayUtils.dip2px(MelvenixApplication.getContext(), 80f)
            val xOffset = DisplayUtils.dip2px(MelvenixApplication.getContext(), 50f)
            // Each line is measured once here, and the inner loop reuses these widths through the
            // same textIndex % text.size index that picks the line.
            val widths = FloatArray(text.size)
            for (i in text.indices) {
                widths[i] = paint.measureText(text[i])
            }
            var bitmap: Bitmap? = null
            try {
                // ARGB_4444 uses two bytes per pixel; an OutOfMemoryError leaves bitmap null,
                // which skips drawing and caching.
                bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444)
            } catch (e: OutOfMemoryError) {
            }
            if (bitmap != null) {
                try {
                    val canvas = Canvas(bitmap)
                    // The rotation pivots on the top-left origin, and each row starts at -mWidth,
                    // so text is drawn from off-canvas on the left across to the right edge.
                    canvas.rotate(-6f)
                    var index = 0
                    var offsetWidth: Float
                    // Rows start a tenth of the height down and step by 80dp; for mHeight 1000 the
                    // first baseline is at y=100.
                    var offsetY = mHeight / 10
                    while (offsetY <= mHeight) {
                        // Every other row starts shifted by the width of the first text
                        offsetWidth = -mWidth + index % 2 * paint.measureText(text[0])
                        var textIndex = 0
                        // Lines alternate along a row (text[0], text[1], text[0], ...), each
                        // followed by a 50dp gap, until x reaches mWidth.
                        while (offsetWidth < mWidth) {
                            val iOffset = textIndex % text.size
                            canvas.drawText(
                                    text[iOffset],
                                    offsetWidth,
                                    offsetY.toFloat(),
                                    paint
                            )
                            val iWidth = widths[textIndex % text.size]
                            offsetWidth += iWidth + xOffset
                            textIndex++
                        }
                        offsetY += yOffset
                        index++
                    }
                    canvas.save()
                } catch (e: OutOfMemoryError) {
                    // A partly drawn bitmap is recycled and dropped so it is not returned or
                    // cached.
                    if (bitmap != null && !bitmap.isRecycled) {
                        bitmap.recycle()
                        bitmap = null
                    }
                }
            }
            if (bitmap != null) {
                bitmapCache.put(k, bitmap)
            }
            return bitmap
        }
        return cache
    }

}
