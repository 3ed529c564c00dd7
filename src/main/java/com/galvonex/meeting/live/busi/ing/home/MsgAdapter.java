package com.galvonex.meeting.live.busi.ing.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;

import java.util.List;

/**
 * The live room's message list: people's texts and likes under their names, and the room's
 * notices and tips as they are. The list is the fragment's own; it notifies the changes.
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MsgHolder> {

    private final Context context;
    private final List<LivingMsgBean> messages;

    public MsgAdapter(Context context, List<LivingMsgBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @NonNull
    @Override
    public MsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MsgHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgHolder holder, int position) {
        LivingMsgBean bean = messages.get(position);
        switch (bean.getMsgType()) {
            case TEXT:
            case LIKE:
                holder.textView.setTextColor(Color.WHITE);
                holder.textView.setText(bean.getTitle() + ": " + bean.getMsg());
                break;
            case SYS_MEMBER:
                holder.textView.setTextColor(Color.LTGRAY);
                holder.textView.setText(TextUtils.isEmpty(bean.getTitle()) ? bean.getMsg() : bean.getTitle() + " " + bean.getMsg());
                break;
            default:
                holder.textView.setTextColor(Color.YELLOW);
                holder.textView.setText(bean.getMsg());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MsgHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        MsgHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
