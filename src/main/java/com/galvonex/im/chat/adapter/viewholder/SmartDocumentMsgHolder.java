package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.action.SmartDocumentHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.melvenix.client.R;

/**
 * A shared online document, shown like a file (its title and the app that holds it); a tap opens
 * it.
 */
public class SmartDocumentMsgHolder extends ContentHolder {

    private final SmartDocumentHandler.SmartDocListener listener;
    private final TextView name;
    private final TextView source;

    public SmartDocumentMsgHolder(View itemView, SmartDocumentHandler.SmartDocListener listener) {
        super(itemView);
        this.listener = listener;
        this.name = itemView.findViewById(R.id.tv_file_name);
        this.source = itemView.findViewById(R.id.tv_file_size);
    }

    public void bind(final SmartDocumentEntity entity) {
        name.setText(TextUtils.isEmpty(entity.title) ? entity.content : entity.title);
        source.setText(entity.appName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSmartDocClick(v, entity);
                }
            }
        });
    }
}
