/*
 * Abstract RecyclerView holder for media picker grid cells. The public bind forwards to the
 * subclass's bindData, and the check state, item size and extras hooks do nothing unless a
 * subclass overrides them.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * view holder
 */

public abstract class BaseMpVHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener{

    BaseMpVHolder(@NonNull View itemView) {
        super(itemView);
    }

    abstract void bindData(T data);

    public void updateCheckState(boolean isNeedFullCheck, boolean checked, int order) {}

    /**
     * 设置子View尺寸
     */
    public void setItemSize(int[] mViewSize) {
    }

    /**
     * This is the public entry for binding, and each subclass supplies the typed work in the
     * package-private bindData.
     */
    public void bind(T data){
        bindData(data);
    }

    public void setExtras(HashMap<String, String> params){}

}
