/*
 * Shows an assistant answer as a single line of text in a multi-type RecyclerView list:
 * onCreateViewHolder inflates the answer layout into an AnswerTextHolder, and onBindViewHolder
 * casts the item and holder and writes the model's title into that holder's TextView.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.galvonex.assistant.net.item.AnswerTextItem;

import yzj.multitype.ItemViewBinder;

public class AnswerTextProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // Both casts assume this binder is registered for AnswerTextItem and gets its holders from
        // its own onCreateViewHolder; any other pairing throws ClassCastException.
        bindAnswerText((AnswerTextHolder) viewHolder, (AnswerTextItem) o);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected AnswerTextHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and RecyclerView attaches the
        // view itself.
        return new AnswerTextHolder(inflater.inflate(R.layout.item_assistant_answer_text, parent, false));
    }

    protected void bindAnswerText(@NonNull AnswerTextHolder viewHolder, @NonNull AnswerTextItem item) {
        // With no voiceModel the text is cleared, so a recycled holder does not show its previous
        // answer.
        if (item.voiceModel != null) {
            viewHolder.answerView.setText(item.voiceModel.getTitle());
        } else {
            viewHolder.answerView.setText("");
        }
    }

    static final class AnswerTextHolder extends RecyclerView.ViewHolder {
        TextView answerView;

        public AnswerTextHolder(@NonNull View itemView) {
            super(itemView);
            // The TextView is looked up once per inflated view, so each rebind only calls setText.
            answerView = itemView.findViewById(R.id.tv_answer_text);
        }
    }
}
