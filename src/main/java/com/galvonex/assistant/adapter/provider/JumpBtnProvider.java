/*
 * Renders a card with a header title and one button that jumps to a URL: when the card content is
 * an SCardTypeBtnBean, its text labels the button and its URL is opened through
 * AppLinkUtils.jumpToUrl on click. The title is set for any content type.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.client.R;
import com.galvonex.assistant.net.item.JumpBtnItem;
import com.galvonex.assistant.net.model.SCardTypeBtnBean;
import com.galvonex.assistant.net.model.SCardTypeDataBase;

import yzj.multitype.ItemViewBinder;

public class JumpBtnProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // The casts assume this binder is paired with JumpBtnItem and with holders from its own
        // createViewHolder.
        bindJumpButton((JumpBtnHolder) viewHolder, (JumpBtnItem) o);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected JumpBtnHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new JumpBtnHolder(inflater.inflate(R.layout.item_assistant_jump_btn, parent, false));
    }

    protected void bindJumpButton(@NonNull JumpBtnHolder viewHolder, @NonNull JumpBtnItem item) {
        if (item.voiceModel != null) {
            // A model here must carry a non-null card.
            SCardTypeDataBase dataBase = item.voiceModel.getCard().getContent();

            if (dataBase instanceof SCardTypeBtnBean) {
                final SCardTypeBtnBean btnBean = (SCardTypeBtnBean) dataBase;
                viewHolder.jumpButton.setText(btnBean.getText());
                // The listener captures this bind's bean, and setting it replaces the previous
                // listener, so a recycled button opens the URL of the item it now shows.
                viewHolder.jumpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the clicked view's context and passes null for both remaining
                        // arguments.
                        AppLinkUtils.jumpToUrl(v.getContext(), btnBean.getUrl(), null, null);
                    }
                });
            }

            viewHolder.titleView.setText(item.voiceModel.getTitle());
        }
    }

    static final class JumpBtnHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView jumpButton;

        public JumpBtnHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            // Both views are looked up once per inflated view.
            jumpButton = itemView.findViewById(R.id.rtv_jump);
        }
    }
}
