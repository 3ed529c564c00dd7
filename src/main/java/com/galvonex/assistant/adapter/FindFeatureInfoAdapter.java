package com.galvonex.assistant.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.client.R;
import com.galvonex.assistant.net.model.SCardTypeInfoListBean;
import com.galvonex.assistant.net.model.SVoiceModel;

import java.util.List;

/** The features of an info-list card (title, description); a feature with a link opens it when tapped. */
public class FindFeatureInfoAdapter extends RecyclerView.Adapter<FindFeatureInfoAdapter.InfoHolder> {

    private final List<SCardTypeInfoListBean.SFeatureInfo> infoList;
    private final SVoiceModel voiceModel;

    public FindFeatureInfoAdapter(List<SCardTypeInfoListBean.SFeatureInfo> infoList, SVoiceModel voiceModel) {
        this.infoList = infoList;
        this.voiceModel = voiceModel;
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @NonNull
    @Override
    public InfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_info_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InfoHolder holder, int position) {
        final SCardTypeInfoListBean.SFeatureInfo info = infoList.get(position);
        holder.titleView.setText(info.getTitle());
        holder.descView.setText(info.getDesc());
        holder.itemView.setOnClickListener(TextUtils.isEmpty(info.getUrl()) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinkUtils.openUrl(v.getContext(), info.getUrl(), null);
            }
        });
    }

    static final class InfoHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView descView;

        InfoHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_info_title);
            descView = itemView.findViewById(R.id.tv_info_desc);
        }
    }
}
