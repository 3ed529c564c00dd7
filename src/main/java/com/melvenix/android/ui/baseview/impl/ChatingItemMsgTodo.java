/*
 * Binds a to-do message row in a chat: a date header, plus a detail card built from the message's
 * first attachment that opens its target on tap and reports long presses. A single shared instance
 * serves every row, and getInstance re-initialises it with the given row view. setMyTime and
 * bindView must therefore follow getInstance for the same row before another row asks for the
 * instance. setMyTime hides the card and bindView shows it again, so in that order the card stays
 * hidden only when there is no attachment.
 */
package com.melvenix.android.ui.baseview.impl;

import android.text.SpannableString;
import android.view.View;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

//ChatingItemMsgTodo为单例模式
public class ChatingItemMsgTodo extends BaseViewTemplate<RecMessageItem, ChatingItemMsgTodoHolder> {

    /**
     * Created lazily and never cleared, so the long-click listener set on it is shared by all
     * rows.
     */
    private static ChatingItemMsgTodo instance = null;

    public static ChatingItemMsgTodo getInstance(View convertView) {
        if (instance == null) {
            instance = new ChatingItemMsgTodo();
        }
        instance.initViewHolder(convertView);

        return instance;
    }

    @Override
    public ChatingItemMsgTodoHolder returnNewViewHolder(View convertView) {
        return new ChatingItemMsgTodoHolder(convertView);
    }

    public void setMyTime(RecMessageItem curItem,
                          RecMessageItem preItem) {
        // The header appears on the first message and whenever the day changes; e.g. a previous
        // item sent late one evening and the current one just after midnight fall on different
        // days, so the current row shows its date.
        if (preItem == null) {
            mHolder.tvMsgDate.setText(DateUtils.getFormatMyChDayStr(curItem.sendTime));
            mHolder.tvMsgDate.setVisibility(View.VISIBLE);
        } else {
            if (!DateUtils.isSameDay(preItem.sendTime, curItem.sendTime)) {
                mHolder.tvMsgDate.setText(DateUtils.getFormatMyChDayStr(curItem.sendTime));
                mHolder.tvMsgDate.setVisibility(View.VISIBLE);
            } else {
                mHolder.tvMsgDate.setVisibility(View.GONE);
            }
        }
        mHolder.itemDetail.setVisibility(View.GONE);
    }

    @Override
    public void bindView(final RecMessageItem data) {

        // With no attachments the card stays hidden from setMyTime and no click listeners are set.
        if (data.param == null || data.param.isEmpty()) {
            return;
        }
        mHolder.itemDetail.setVisibility(View.VISIBLE);
        final MessageAttach attach = data.param.get(0);

        ImageLoaderUtils.displayImage(attach.picUrl, mHolder.avatar, R.drawable.small_image_icon_r);
        mHolder.tvTitle.setText(attach.title);
        mHolder.tvTime.setText(DateUtils.getFormatMdHmStr(attach.dateTime));
        // Parts of the name matching a bracketed segment followed by a newline, such as
        // "[Leave]\n", are drawn in the highlight colour.
        SpannableString ss = VerifyTools.getHighLightText(attach.name, "\\[(.*?)\\]\\n", mHolder.tvContent.getContext().getResources().getColor(R.color.high_text_color), true);
        mHolder.tvContent.setText(ss);

        mHolder.itemDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap routes to a light app or scheme using the attachment's value, appid, name
                // and title.
                SchemeUtil.gotoLightAppOrScheme(mHolder.itemDetail.getContext(),
                        attach.value, attach.appid, attach.name, attach.title);
            }
        });

        mHolder.itemDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The press is consumed only when a listener is registered; otherwise false lets
                // the default long-press handling run. The listener's own return value is ignored.
                boolean onlongclick = false;
                if (mListener != null) {
                    mListener.onLongClick(data);
                    onlongclick = true;
                }
                return onlongclick;
            }
        });

    }


    private onTodoLongClickListener mListener = null;

    public void setOnTodoLongClickListener(onTodoLongClickListener listener) {
        mListener = listener;
    }

    //长按todo的监听器
    public interface onTodoLongClickListener {
        public boolean onLongClick(RecMessageItem data);
    }

}
