/*
 * Share control with no views or animation of its own: visibility lives in the view model's
 * control-show flag. animateVisibility writes that flag, and the observer registered in init feeds
 * each change into animateVisible. It exposes no control view or rotate icon, and its title setter
 * does nothing.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvonex.logging.Logger;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * 不带动画的共享显示控制，显示状态交由 ViewModel 处理。
 */
class MinimalShareContainer extends AnimatedShareController {
    private static final String TAG = "f";

    MinimalShareContainer(@NonNull MeetingViewModel model,
                          @NonNull Fragment fragment,
                          @NonNull View rootView,
                          @Nullable ControlVisibleListener listener) {
        super(model, fragment, rootView, listener);

        // 初始化可见状态
        setVisibleSilently(model.isControlShow());
    }

    @Override
    public View getControlView() {
        return null;
    }

    @Override
    public ImageView getIvRotate() {
        return null;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void animateVisibility(boolean visible, Animator.AnimatorListener listener) {
        Logger.d(TAG, "updateControlVisible: " + visible);
        // Writes only when the value differs, so an unchanged value is not written again.
        if (viewModel.isControlShow() != visible) {
            viewModel.setControlShow(visible);
        }
        // 不需要实际执行动画
        listener.onAnimationStart(null);
    }

    @Override
    public void init() {
        viewModel.getUiHelper().getControlShowData().observeEntity(fragment, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onValueChanged(@NonNull Boolean visible) {
                handleVisible(visible);
            }

            protected void handleVisible(@NonNull Boolean visible) {
                animateVisible(visible);
            }
        });
    }
}
