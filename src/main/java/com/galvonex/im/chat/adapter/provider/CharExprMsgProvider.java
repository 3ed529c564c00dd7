/*
 * Renders text-expression messages in a bare TextView built in code rather than inflated from a
 * layout. createHolder creates the TextView with line spacing and a bubble background picked by
 * type. bindHolder later fills in the entity's spannable text and sizes the padding and minimum
 * width from the holder's FrameHolder, so that FrameHolder must be set on the holder before
 * binding.
 */
package com.galvonex.im.chat.adapter.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.viewholder.CharExprMsgHolder;
import com.galvonex.im.chat.entity.CharExprMsgEntity;

/**
 * {@link MsgProvider}子类
 * 适用于增加TextView显示内容的dataSource.
 */
public class CharExprMsgProvider extends MsgProvider<CharExprMsgEntity,
        CharExprMsgHolder> {
    public CharExprMsgProvider(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindHolder(@NonNull CharExprMsgHolder holder,
                              @NonNull CharExprMsgEntity dataSource,
                              MsgDataSource msgDataSource,
                              int position) {
        // The cast holds because createHolder wraps a TextView as the itemView.
        TextView view = (TextView) holder.itemView;
        view.setText(dataSource.spannableString);
        int margin = ScreenUtils.dip2px(view.getContext(), 12f);
        int paddingV = ScreenUtils.dip2px(view.getContext(), 11f);
        int paddingH = ScreenUtils.dip2px(view.getContext(), 10f);
        // With the bubble hidden, all padding is removed so the text sits flush; otherwise 10dp
        // horizontal and 11dp vertical padding applies.
        if (holder.getFrameHolder().isBubbleHidden()) {
            view.setPadding(0, 0, 0, 0);
        } else {
            view.setPadding(paddingH, paddingV, paddingH, paddingV);
        }
        // Frame width less a 12dp margin on each side, floored at zero: if dip2px gives 36px for
        // 12dp, a 200px frame yields 128px and a 50px frame yields 0.
        int minWidth = Math.max(holder.getFrameHolder().getFrameWidth() - 2 * margin, 0);
        view.setMinWidth(minWidth);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater,
                                         @NonNull ViewGroup parent,
                                         int type) {
        TextView textView = new TextView(parent.getContext());
        // Adds 8dp between lines; the multiplier of 1 leaves the normal line height unchanged.
        float space = ScreenUtils.dip2px(parent.getContext(), 8f);
        textView.setLineSpacing(space, 1);
        // Only type -1 gets the left bubble; every other value, including values below -1, gets
        // the right one.
        int layoutRes = type == -1
                ? R.drawable.message_bubble_left
                : R.drawable.message_bubble_right;
        textView.setBackgroundResource(layoutRes);
        return new CharExprMsgHolder(textView);
    }
}
