package com.galvonex.assistant.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick entries under the assistant's chat: the buttons of the last answer, and the customer
 * service entry. An entry with a link opens it; any other sends its event back to the robot as a
 * click on that answer.
 */
public class QuickEntryAdapter extends RecyclerView.Adapter<QuickEntryAdapter.EntryHolder> {

    private final AssistantUi ui;
    private final List<CardClickTextBean> entries = new ArrayList<>();
    private SVoiceModel voiceModel;

    public QuickEntryAdapter(AssistantUi ui) {
        this.ui = ui;
    }

    /** Replaces the entries with those of the answer voiceModel (none hides the strip). */
    public void setData(List<CardClickTextBean> cards, SVoiceModel voiceModel) {
        entries.clear();
        if (cards != null) {
            entries.addAll(cards);
        }
        this.voiceModel = voiceModel;
        notifyDataSetChanged();
    }

    public void addEntry(CardClickTextBean entry) {
        entries.add(entry);
        notifyItemInserted(entries.size() - 1);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @NonNull
    @Override
    public EntryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_assistant_quick_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EntryHolder holder, int position) {
        final CardClickTextBean entry = entries.get(position);
        holder.textView.setText(entry.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEntryClicked(v, entry);
            }
        });
    }

    private void onEntryClicked(View v, CardClickTextBean entry) {
        if (!TextUtils.isEmpty(entry.getUrl())) {
            AppLinkUtils.openUrl(v.getContext(), entry.getUrl(), null);
            return;
        }
        ButtonClick click = new ButtonClick();
        click.setEventType(entry.getEventType());
        click.setEventData(entry.getEventData());
        click.setId(voiceModel == null ? null : voiceModel.getId());
        click.setShowLoading(entry.isShowLoading());
        click.setNeedScroll(!entry.isShowSelectText());
        ui.handleButtonClick(click);
    }

    static final class EntryHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        EntryHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_quick_entry);
        }
    }
}
