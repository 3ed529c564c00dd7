package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.action.FileMsgHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.melvenix.client.R;

/**
 * A file message: the file's name and size, and the upload progress while it is being sent; a tap
 * opens the file.
 */
public class FileMsgHolder extends ContentHolder {

    private final FileMsgHandler.FileMsgListener listener;
    private final TextView name;
    private final TextView size;

    public FileMsgHolder(View itemView, FileMsgHandler.FileMsgListener listener) {
        super(itemView);
        this.listener = listener;
        this.name = itemView.findViewById(R.id.tv_file_name);
        this.size = itemView.findViewById(R.id.tv_file_size);
    }

    public void bind(final FileMsgEntity entity) {
        name.setText(entity.name);
        String sizeText = entity.size == null ? "" : entity.size;
        size.setText(entity.percent > 0 && entity.percent < 100 ? sizeText + " " + entity.percent + "%" : sizeText);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.handleFileClick(v, entity);
                }
            }
        });
    }
}
