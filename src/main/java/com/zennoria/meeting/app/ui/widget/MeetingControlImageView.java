/*
 * An image view with press-alpha feedback that switches between three drawables, for activated,
 * not activated and disabled, and turns enabled, clickable and press alpha on or off to match. The
 * drawables and the optional linear source style come from a TypedArray through setTypedArray.
 * That call is made either from this view's own init or by an enclosing view that passes its own
 * styleable indices. setFunctionSelected has no effect here.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.common.ui.widget.PressAlphaImageView;
import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.R2;

public class MeetingControlImageView extends PressAlphaImageView implements MeetingFunctionView {
    private static final String TAG = "MeetingControlImageView";
    private Drawable onDrawable;
    private Drawable offDrawable;
    private Drawable disableDrawable;
    private boolean linearSrc;

    public MeetingControlImageView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public MeetingControlImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MeetingControlImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R2.styleable.MeetingControlImageView);

            // When mcf_ignore_attr is true, nothing is read here, and the drawables stay null
            // until another setTypedArray call supplies them, as MeetingBottomFunctionView does.
            boolean ignore = typedArray.getBoolean(R2.styleable.MeetingControlImageView_mcf_ignore_attr, false);
            if(!ignore) {
                setTypedArray(typedArray, R2.styleable.MeetingControlImageView_mcf_icon,
                        R2.styleable.MeetingControlImageView_mcf_icon_on,
                        R2.styleable.MeetingControlImageView_mcf_icon_off,
                        R2.styleable.MeetingControlImageView_mcf_icon_disable,
                        R2.styleable.MeetingControlImageView_mcf_src_type,
                        R2.styleable.MeetingControlImageView_mcf_src_linear_padding);
            }


            typedArray.recycle();
        }
    }

    @Override
    public View getClickView() {
        return this;
    }

    @Override
    public void setFunctionSelected(boolean selected) {
    }

    @Override
    public void setFunctionActivated(boolean activated) {
        // Because of the cross-mapping in setTypedArray, activated true shows the mcf_icon_on
        // drawable and false shows mcf_icon_off.
        setImageDrawable(activated ? offDrawable : onDrawable);
        // The selected state follows activated, so state-list drawables and tints can also react
        // to it.
        setSelected(activated);
        setEnabled(true);
        setPressAlpha(true);
        setClickable(true);
    }

    @Override
    public void setFunctionDisable() {
        // If mcf_icon_disable was never set, disableDrawable is null and this clears the image.
        setImageDrawable(disableDrawable);
        setEnabled(false);
        setPressAlpha(false);
        setClickable(false);
    }

    public void setTypedArray(TypedArray typedArray, int mcf_iconId, int mcf_icon_onId,
                              int mcf_icon_offId, int mcf_icon_disableId, int mcf_src_typeId,
                              int mcf_src_linear_paddingId) {
        // mcf_icon only sets the image shown before the first setFunctionActivated or
        // setFunctionDisable call replaces it.
        Drawable drawable = typedArray.getDrawable(mcf_iconId);
        if (drawable != null) {
            setImageDrawable(drawable);
        }

        // The field names are swapped against the attributes: offDrawable holds mcf_icon_on and
        // onDrawable holds mcf_icon_off, which matches how setFunctionActivated picks them.
        offDrawable = typedArray.getDrawable(mcf_icon_onId);
        onDrawable = typedArray.getDrawable(mcf_icon_offId);
        disableDrawable = typedArray.getDrawable(mcf_icon_disableId);

        // A missing attribute gives FULL (0); only the value 1 turns on the linear style.
        int srcType = typedArray.getInt(mcf_src_typeId, SrcType.FULL.value);
        linearSrc = srcType == SrcType.LINEAR.value;
        Logger.d(TAG, "isLinearSrc: " + linearSrc);
        if (linearSrc) {
            // In linear mode the padding falls back to the meeting_dp_10 dimension, is applied on
            // all four sides and replaces the background; a later call with FULL does not undo any
            // of this.
            int defaultPadding = getResources().getDimensionPixelSize(R2.dimen.meeting_dp_10);
            int padding = typedArray.getDimensionPixelSize(mcf_src_linear_paddingId, defaultPadding);
            setPadding(padding, padding, padding, padding);
            setBackgroundResource(R2.drawable.meeting_drawable_bg_function_linear);
        }

    }

    /**
     * Each constant's value matches the integer stored in the mcf_src_type attribute.
     */
    enum SrcType {
        FULL(0),
        LINEAR(1);

        SrcType(int value) {
            this.value = value;
        }

        int value;
    }
}
