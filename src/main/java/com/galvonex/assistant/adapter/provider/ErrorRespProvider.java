/*
 * Shows an error response from the assistant as a text row: the created ErrorRespHolder caches the
 * message TextView, and each bind casts the item to ErrorRespItem and puts its model's title
 * there.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.galvonex.assistant.net.item.ErrorRespItem;

import yzj.multitype.ItemViewBinder;

public class ErrorRespProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // The casts rely on this binder being paired with ErrorRespItem and with holders from its
        // own createViewHolder.
        bindErrorMsg((ErrorRespHolder) viewHolder, (ErrorRespItem) o);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ErrorRespHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ErrorRespHolder(inflater.inflate(R.layout.item_assistant_error_resp, parent, false));
    }

    protected void bindErrorMsg(@NonNull ErrorRespHolder viewHolder, @NonNull ErrorRespItem item) {
        // Requires item.voiceModel to be non-null, since it is dereferenced with no check; the
        // model's title is the whole error text shown.
        viewHolder.errorMsgView.setText(item.voiceModel.getTitle());
    }

    static final class ErrorRespHolder extends RecyclerView.ViewHolder {

        TextView errorMsgView;

        public ErrorRespHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per inflated view so binding only sets text.
            errorMsgView = itemView.findViewById(R.id.tv_error_msg);
        }
    }
}
