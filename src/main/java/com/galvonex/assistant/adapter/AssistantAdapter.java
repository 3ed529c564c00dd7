package com.galvonex.assistant.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.galvonex.assistant.adapter.provider.AnswerTextProvider;
import com.galvonex.assistant.adapter.provider.ErrorRespProvider;
import com.galvonex.assistant.adapter.provider.FlowCardProvider;
import com.galvonex.assistant.adapter.provider.InfoListProvider;
import com.galvonex.assistant.adapter.provider.JumpBtnProvider;
import com.galvonex.assistant.adapter.provider.SmartFaqProvider;
import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.net.item.AnswerTextItem;
import com.galvonex.assistant.net.item.CardItem;
import com.galvonex.assistant.net.item.ErrorRespItem;
import com.galvonex.assistant.net.item.InfoListItem;
import com.galvonex.assistant.net.item.JumpBtnItem;
import com.galvonex.assistant.net.item.SmartFaqItem;
import com.galvonex.assistant.net.item.UserTextItem;
import com.galvonex.assistant.net.message.AssistantRequest;
import com.galvonex.assistant.net.message.TextMessage;
import com.galvonex.assistant.net.message.WelcomeMessage;
import com.galvonex.assistant.net.model.SVoiceCard;
import com.galvonex.assistant.net.model.SVoiceModel;

import java.util.List;

import yzj.multitype.ItemViewBinder;
import yzj.multitype.MultiTypeAdapter;

/**
 * The assistant's chat: the user's lines and the robot's answers, each answer as the row its card
 * type asks for (plain text, link button, flow card, info list, FAQ; an answer without id is the
 * gateway's failure). Each row kind has its ItemViewBinder, chosen by the item's class.
 */
public class AssistantAdapter extends MultiTypeAdapter {

    private final List<Object> items;

    public AssistantAdapter(List<Object> items, AssistantUi ui) {
        super(items);
        this.items = items;
        register(UserTextItem.class, new UserTextBinder());
        register(AnswerTextItem.class, new AnswerTextProvider());
        register(ErrorRespItem.class, new ErrorRespProvider());
        register(JumpBtnItem.class, new JumpBtnProvider());
        register(CardItem.class, new FlowCardProvider(ui));
        register(InfoListItem.class, new InfoListProvider(ui));
        register(SmartFaqItem.class, new SmartFaqProvider(ui));
    }

    /** Adds the user's line; returns its index, and runs afterShown (if any) once the list has taken it. */
    public int addUserMessage(String id, String content, Runnable afterShown) {
        items.add(new UserTextItem(id, content));
        int position = items.size() - 1;
        notifyItemInserted(position);
        if (afterShown != null) {
            afterShown.run();
        }
        return position;
    }

    /** Appends the rows of a message; returns the index of its first row. */
    public int addMessage(AssistantRequest message) {
        return insertMessage(items.size(), message);
    }

    /** Puts the rows of a message at index (0: at the head of the chat); returns that index. */
    public int insertMessage(int index, AssistantRequest message) {
        Object item = toItem(message);
        items.add(index, item);
        notifyItemInserted(index);
        return index;
    }

    private static Object toItem(AssistantRequest message) {
        if (message instanceof TextMessage) {
            return new UserTextItem(null, ((TextMessage) message).getText());
        }
        if (message instanceof WelcomeMessage) {
            return new AnswerTextItem(SVoiceModel.ofText(((WelcomeMessage) message).getText()));
        }
        SVoiceModel model = message.getVoiceModel();
        if (model == null || TextUtils.isEmpty(model.getId())) {
            return new ErrorRespItem(model != null ? model : SVoiceModel.ofText(""));
        }
        SVoiceCard card = model.getCard();
        String type = card == null ? null : card.getType();
        if (SVoiceCard.TYPE_BUTTON.equals(type)) {
            return new JumpBtnItem(model);
        } else if (SVoiceCard.TYPE_FLOW.equals(type)) {
            return new CardItem(model);
        } else if (SVoiceCard.TYPE_INFO_LIST.equals(type)) {
            return new InfoListItem(model);
        } else if (SVoiceCard.TYPE_SMART_FAQ.equals(type)) {
            return new SmartFaqItem(model);
        }
        return new AnswerTextItem(model);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /** The user's own line. */
    static final class UserTextBinder extends ItemViewBinder {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_assistant_user_text, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            ((TextView) holder.itemView.findViewById(R.id.tv_user_text)).setText(((UserTextItem) item).text);
        }
    }
}
