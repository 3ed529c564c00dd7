package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.action.MergeMsgHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.melvenix.client.R;

/**
 * Merged chat records sent as one message: their title and the first lines; a tap opens the
 * records.
 */
public class MergeMsgHolder extends ContentHolder {

    private final MergeMsgHandler.MergeListener listener;
    private final TextView title;
    private final TextView content;

    public MergeMsgHolder(Activity activity, View itemView, MergeMsgHandler.MergeListener listener) {
        super(itemView);
        this.listener = listener;
        this.title = itemView.findViewById(R.id.tv_merge_title);
        this.content = itemView.findViewById(R.id.tv_merge_content);
    }

    public void bind(final MergeMsgEntitiy entity) {
        title.setText(entity.title);
        content.setText(entity.content);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMergeClick(entity);
                }
            }
        });
    }
}
