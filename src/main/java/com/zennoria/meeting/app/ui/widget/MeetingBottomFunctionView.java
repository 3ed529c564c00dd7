/*
 * A vertical, horizontally centred LinearLayout that inflates a function button made of an action
 * frame, a MeetingControlImageView icon, a RectProgressView, a title and a point view. XML
 * attributes are read once in init. The icon gets its drawables, source type and padding through
 * its own setTypedArray, while this class applies the optional tint and title itself. Activation,
 * disabling and image changes are passed straight to the icon. The loading indicator sits behind a
 * ViewStub and is inflated on the first setFunctionSelected call, which then starts or stops its
 * frame animation and shows or hides it.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zennoria.meeting.app.R2;

public class MeetingBottomFunctionView extends LinearLayout implements MeetingFunctionView {
    private static final String TAG = "MeetingBottomFunctionView";

    private FrameLayout actionLayout;
    private MeetingControlImageView iconView;

    private TextView titleView;
    private View pointView;
    private RectProgressView rectProgressView;
    private ImageView loadingView;

    public MeetingBottomFunctionView(Context context) {
        super(context);
        init(context, null);
    }

    public MeetingBottomFunctionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MeetingBottomFunctionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MeetingBottomFunctionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children to this layout, so every
        // findViewById below depends on running after this call.
        inflate(context, R2.layout2.meeting_bottom_function_view, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        actionLayout = findViewById(R2.id.meeting_bottom_function_action);
        iconView = findViewById(R2.id.meeting_bottom_function_iv);
        rectProgressView = findViewById(R2.id.meeting_bottom_function_rpv);
        titleView = findViewById(R2.id.meeting_bottom_function_text);
        pointView = findViewById(R2.id.meeting_bottom_function_point);
        // When built from code attrs is null, and all child views keep whatever the inflated
        // layout gave them.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R2.styleable.MeetingBottomFunctionView);

            // Hands over this view's styleable indices, so the icon reads the same attribute names
            // from this view's typed array rather than from its own styleable set.
            iconView.setTypedArray(typedArray, R2.styleable.MeetingBottomFunctionView_mcf_icon,
                    R2.styleable.MeetingBottomFunctionView_mcf_icon_on,
                    R2.styleable.MeetingBottomFunctionView_mcf_icon_off,
                    R2.styleable.MeetingBottomFunctionView_mcf_icon_disable,
                    R2.styleable.MeetingBottomFunctionView_mcf_src_type,
                    R2.styleable.MeetingBottomFunctionView_mcf_src_linear_padding);

            // The hasValue check leaves the icon's existing tint untouched when the attribute is
            // absent, instead of setting a null tint list.
            if (typedArray.hasValue(R2.styleable.MeetingBottomFunctionView_mcf_src_tint)) {
                ColorStateList colorStateList = typedArray.getColorStateList(R2.styleable.MeetingBottomFunctionView_mcf_src_tint);
                iconView.setImageTintList(colorStateList);
            }

            String title = typedArray.getString(R2.styleable.MeetingBottomFunctionView_mcf_text);
            // A missing or empty title keeps the text the layout already supplies.
            if(!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            // Recycled only after every read above, because a recycled TypedArray must not be read
            // again.
            typedArray.recycle();
        }
    }

    @Override
    public View getClickView() {
        // Returns the icon, not the whole layout, so a listener set on the click view only reacts
        // to taps on the icon.
        return this.iconView;
    }

    public FrameLayout getLyAction() {
        return actionLayout;
    }

    public View getPointView() {
        return this.pointView;
    }

    public RectProgressView getRectProgressView() {
        return rectProgressView;
    }

    @Override
    public void setFunctionSelected(boolean selected) {
        // The stub is replaced by its content once inflated, so a second lookup of the stub id
        // would return null; the non-null loadingView field is what stops a second inflate.
        if(loadingView == null) {
            ViewStub viewStub = findViewById(R2.id.meeting_bottom_function_vs_loading);
            viewStub.inflate();
            loadingView = findViewById(R2.id.meeting_bottom_function_view_loading);
        }
        if(loadingView != null) {
            // The cast requires the loading image's drawable to be an AnimationDrawable and fails
            // for any other type; a null drawable passes the cast and is skipped by the checks
            // below.
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
            if (selected) {
                // The isRunning checks mean repeated calls with the same value neither restart nor
                // re-stop the animation.
                if (animationDrawable!=null&&!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                loadingView.setVisibility(View.VISIBLE);
            } else {
                if (animationDrawable!=null&& animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                // GONE rather than INVISIBLE, so the hidden indicator takes no space in the
                // layout.
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFunctionActivated(boolean activated) {
        iconView.setFunctionActivated(activated);
    }

    @Override
    public void setFunctionDisable() {
        iconView.setFunctionDisable();
    }

    @Override
    public void setImageResource(int imgRes) {
        iconView.setImageResource(imgRes);
    }

    public void setText(@StringRes int text) {
        titleView.setText(text);
    }
}
