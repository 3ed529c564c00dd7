/*
 * Builds one image load into an ImageView through a Glide request manager, picked from the
 * fragment, activity or context given to a factory method. Setter calls only record options on the
 * instance and return it for chaining. Nothing is requested until into, which reads all the
 * recorded state at once. Shared shape logic (fit-center, then circle, bordered circle or rounded
 * corners) serves both the main image and a transformed placeholder thumbnail.
 */
package com.galvonex.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galvonex.common.res.ResourceIds
import com.galvonex.logging.Logger
import transformations.BlurTransformation
import transformations.CircleBorderTransformation
import transformations.CropCircleTransformation
import transformations.FitCenterTransformation
import transformations.RoundedCornersTransformation
import transformations.TintTransformation

/**
 * The constructor is private, so instances come only from RequestFactory, and each factory method
 * passes exactly one non-null source.
 */
class ImageLoader private constructor(
        fragment: Fragment? = null, activity: Activity? = null, context: Context? = null) {

    private val tag = ImageLoader::class.java.simpleName

    private data class SizeParams(val width: Int, val height: Int)
    private data class PlaceholderParams(
            @DrawableRes val drawableRes: Int,
            val transformation: Boolean)

    private data class BorderParams(val color: Int, val width: Int)

    /**
     * A fragment wins over an activity, then a plain context. Passing a fragment or activity lets
     * Glide follow that lifecycle.
     */
    private val requestManager = when {
        fragment != null -> Glide.with(fragment)
        activity != null -> Glide.with(activity)
        else -> Glide.with(context!!)
    }

    private val context: Context = when {
        // The fragment must be attached when the loader is built, or its context is null and the
        // !! throws.
        fragment != null -> fragment.context!!
        activity != null -> activity
        else -> context!!
    }

    private var url: String? = null
    /**
     * Stays true unless changed, so into calls dontAnimate on the request.
     */
    private var dontAnimate = true

    private var blurRadius: Int? = null
    private var cornerRadius: Int? = null
    private var tintColor: Int? = null

    private var placeholder: PlaceholderParams? = null
    /**
     * When set, into loads this drawable instead of url.
     */
    private var placeholderRes: Int? = null

    private var circleBorder = false
    private var borderParams: BorderParams? = null

    private var sizeParams: SizeParams? = null

    companion object RequestFactory {
        fun withActivity(activity: Activity) = ImageLoader(activity = activity)
        fun withFragment(fragment: Fragment) = ImageLoader(fragment = fragment)
        fun withContext(context: Context) = ImageLoader(context = context)
    }

    /**
     * Fit-center always comes first, so the list is never empty. With circleBorder, the image is
     * cropped to a circle, and gets a border only if border was called. Otherwise cornerRadius, if
     * set, rounds all four corners, so circle mode ignores cornerRadius.
     */
    private fun getDefaultTransformations(): MutableList<Transformation<Bitmap>> {
        return mutableListOf<Transformation<Bitmap>>().apply {
            add(FitCenterTransformation(context))
            if (circleBorder) {
                if (borderParams == null) {
                    Logger.d(tag, "getDefaultTransformations : borderParams is null")
                    add(CropCircleTransformation(context))
                } else {
                    Logger.d(tag, "getDefaultTransformations : borderParams is exits. width = ${borderParams!!.width}")
                    add(CircleBorderTransformation(context, borderParams!!.width, borderParams!!.color))
                }
            } else {
                cornerRadius?.apply {
                    add(RoundedCornersTransformation(context, this,
                            0, RoundedCornersTransformation.CornerType.ALL))
                }
            }

        }
    }

    /**
     * Passes 180 as the spec, so a url "a.jpg" becomes "a.jpg?spec=180".
     */
    fun withThumbnail(url: String?) = loadUrl(url, 180)

    fun placeholder(
            @DrawableRes placeRes: Int, transformation: Boolean = false): ImageLoader {
        placeholder = PlaceholderParams(placeRes, transformation)
        return this
    }

    fun withCircleBorder(
            @DrawableRes placeRes: Int = ResourceIds.drawable.common_img_people,
            transformation: Boolean = false): ImageLoader {
        circleBorder = true
        // Circle mode also sets a placeholder, which defaults to the common people drawable.
        return placeholder(placeRes, transformation)
    }

    fun border(
            @ColorRes borderRes: Int = android.R.color.transparent,
            @DimenRes widthRes: Int? = null,
            borderWidth: Int = 1): ImageLoader {

        // Resources are resolved now into a color int and pixels. A given widthRes overrides
        // borderWidth, while a null widthRes with the default borderWidth gives a 1 px border.
        // This has an effect only after withCircleBorder.
        val color = ContextCompat.getColor(context, borderRes)
        val width = widthRes?.let {
            context.resources.getDimensionPixelOffset(it)
        } ?: borderWidth
        borderParams = BorderParams(color, width)
        return this
    }

    // Appends the spec query parameter when a spec is given.
    fun loadUrl(imgUrl: String?, spec: Int? = null): ImageLoader {
        // For example, "a.jpg?w=2" with spec 180 gives "a.jpg?w=2&spec=180". A null imgUrl stays
        // null even when a spec is given.
        url = if (spec != null && imgUrl != null) {
            "$imgUrl${if (imgUrl.contains("?")) "&" else "?"}spec=$spec"
        } else {
            imgUrl
        }
        return this
    }

    /**
     * Omitting height gives a square, so size(100) overrides to 100x100.
     */
    fun size(width: Int, height: Int = width): ImageLoader {
        sizeParams = SizeParams(width, height)
        return this
    }

    fun into(imageView: ImageView) {
        // placeholderRes takes precedence, so url is ignored whenever it is set.
        val request = placeholderRes?.let {
            requestManager.load(it)
        } ?: requestManager.load(url)

        sizeParams?.let {
            request.override(it.width, it.height)
        }

        request.diskCacheStrategy(DiskCacheStrategy.ALL)

        placeholder?.apply {
            // A transformed placeholder is loaded as a thumbnail request.
            if (transformation) {
                val transforms = getDefaultTransformations()
                // The thumbnail gets only the shape transformations, not tint or blur. It is built
                // from a request manager for context rather than from requestManager.
                request.thumbnail(Glide.with(context)
                        .load(drawableRes)
                        .transform(*transforms.toTypedArray()))
            } else {
                request.placeholder(drawableRes)
            }
        }

        // This is a fresh list, so the tint and blur added below do not reach the thumbnail.
        val transformations = getDefaultTransformations()

        // Order matters: tint runs on the shaped image, and blur runs last on the tinted result.
        tintColor?.let {
            transformations.add(TintTransformation(context,
                    ContextCompat.getColor(context, it)))
        }

        blurRadius?.apply {
            transformations.add(BlurTransformation(context, this))
        }

        if (transformations.size > 0) {
            request.transform(*transformations.toTypedArray())
        }

        if (dontAnimate) request.dontAnimate()
        request.into(imageView)
    }

    /**
     * The radius is only stored here and applied in into.
     */
    fun blur(radius: Int = 65): ImageLoader {
        this.blurRadius = radius
        return this
    }

    fun tint(@ColorRes color: Int): ImageLoader {
        this.tintColor = color
        return this
    }

    /**
     * Resolved to pixels immediately, and ignored once withCircleBorder was called.
     */
    fun cornerRadius(@DimenRes cornerRes: Int): ImageLoader {
        cornerRadius = context.resources.getDimensionPixelOffset(cornerRes)
        return this
    }

    fun placeholderResource(@DrawableRes res: Int): ImageLoader {
        placeholderRes = res
        return this
    }
}
