package com.galvonex.assistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;

import java.util.List;

/**
 * The questions that a FAQ answer guesses the user may mean. Tapping one shows it as the user's
 * line, then asks the robot about it (a click on the answer with the question's event).
 */
public class FaqGuessAdapter extends RecyclerView.Adapter<FaqGuessAdapter.GuessHolder> {

    private final List<CardClickTextBean> list;
    private final SVoiceModel voiceModel;
    private final AssistantUi business;

    public FaqGuessAdapter(List<CardClickTextBean> list, SVoiceModel voiceModel, AssistantUi business) {
        this.list = list;
        this.voiceModel = voiceModel;
        this.business = business;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public GuessHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuessHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_quick_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GuessHolder holder, int position) {
        final CardClickTextBean question = list.get(position);
        holder.textView.setText(question.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                business.showTextThen(question.getText(), new Runnable() {
                    @Override
                    public void run() {
                        ButtonClick click = new ButtonClick();
                        click.setId(voiceModel == null ? null : voiceModel.getId());
                        click.setEventType(question.getEventType());
                        click.setEventData(question.getEventData());
                        click.setShowLoading(question.isShowLoading());
                        business.handleButtonClick(click);
                    }
                });
            }
        });
    }

    static final class GuessHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        GuessHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_quick_entry);
        }
    }
}
