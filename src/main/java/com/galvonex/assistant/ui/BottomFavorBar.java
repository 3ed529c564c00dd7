package com.galvonex.assistant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.net.item.CardItem;
import com.galvonex.assistant.net.model.ButtonClick;

/**
 * The bar under an answer's card where the user rates the answer (helpful / not helpful). The
 * rating goes to the robot gateway as a click on that answer (event "Favor", data "1" or "0"); a
 * rated answer can't be rated again.
 */
public class BottomFavorBar extends LinearLayout {

    public static final String EVENT_FAVOR = "Favor";

    private final TextView likeView;
    private final TextView dislikeView;

    public BottomFavorBar(Context context) {
        this(context, null);
    }

    public BottomFavorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END);
        inflate(context, R.layout.view_assistant_favor_bar, this);
        likeView = findViewById(R.id.tv_favor_like);
        dislikeView = findViewById(R.id.tv_favor_dislike);
    }

    public void bind(final CardItem item, final AssistantUi business) {
        likeView.setEnabled(true);
        dislikeView.setEnabled(true);
        likeView.setSelected(false);
        dislikeView.setSelected(false);
        likeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(item, business, true);
            }
        });
        dislikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(item, business, false);
            }
        });
    }

    private void rate(CardItem item, AssistantUi business, boolean helpful) {
        (helpful ? likeView : dislikeView).setSelected(true);
        likeView.setEnabled(false);
        dislikeView.setEnabled(false);
        ButtonClick click = new ButtonClick();
        click.setId(item.voiceModel == null ? null : item.voiceModel.getId());
        click.setEventType(EVENT_FAVOR);
        click.setEventData(helpful ? "1" : "0");
        business.performButtonClick(click);
    }
}
