/*
 * Binds a ColorEggItem to a generic settings row, with the title on the left. On the right it
 * shows an arrow when the item has no value, or a switch when the value is a Boolean. Tapping the
 * row or the switch flips a Boolean value and notifies the item's listener with the position given
 * at bind time.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.ui.activity.ColorEggsActivity;

public class SimpleSettingViewHolder extends BaseCommonViewHolder<Object> {

    private ColorEggsActivity.ColorEggItem item;

    private ImageView leftIcon;
    private ImageView rightAvatar;
    private ImageView rightIcon;
    private TextView leftText;
    private TextView centerText;
    private TextView rightText;
    private RadioButton switchBox;
    private ImageView rightArrow;
    private TextView noticeCircle;
    private ImageView line;

    public SimpleSettingViewHolder(View itemView) {
        super(itemView);

        leftIcon = itemView.findViewById(R.id.left_icon);
        leftText = itemView.findViewById(R.id.left_text);
        centerText = itemView.findViewById(R.id.center_text);

        rightAvatar = itemView.findViewById(R.id.right_avatar);
        rightIcon = itemView.findViewById(androidx.room.R.id.right_icon);
        rightText = itemView.findViewById(R.id.right_text);
        noticeCircle = itemView.findViewById(R.id.notice_circle);
        rightArrow = itemView.findViewById(R.id.right_arrow);
        switchBox = itemView.findViewById(R.id.switch_call_remind);
        line = itemView.findViewById(R.id.line);
    }

    public void bindSimpleItem(final ColorEggsActivity.ColorEggItem colorEggItem, final int position) {
        item = colorEggItem;
        // Every view is first made visible so nothing hidden for a previous item lingers. The
        // lines below then set the state for this item.
        leftIcon.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.VISIBLE);

        rightAvatar.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        noticeCircle.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        switchBox.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        leftIcon.setVisibility(View.GONE);

        leftText.setText(colorEggItem.title);
        centerText.setText("");

        rightAvatar.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);

        // INVISIBLE keeps these views' space in the layout, unlike the GONE settings above.
        rightText.setVisibility(View.INVISIBLE);
        noticeCircle.setVisibility(View.INVISIBLE);

        // A value of any other type skips both branches, which leaves the switch and the arrow
        // both visible from the reset above.
        if (colorEggItem.mValue == null) {
            switchBox.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (colorEggItem.mValue instanceof Boolean) {
            switchBox.setVisibility(View.VISIBLE);
            switchBox.setChecked((boolean) colorEggItem.mValue);
            rightArrow.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is set from the stored value afterwards, so it shows that value whatever
                // the button did on its own click. For example, a true value becomes false and the
                // box unchecks.
                if (item.mValue instanceof Boolean) {
                    item.mValue = !(boolean) item.mValue;
                    switchBox.setChecked((boolean) item.mValue);
                }
                if (colorEggItem.listener != null) {
                    colorEggItem.listener.onItemAction(colorEggItem, position);
                }
            }
        };
        // Each bind creates a fresh listener that captures this item and position, and the same
        // listener serves both the switch and the whole row.
        switchBox.setOnClickListener(l);
        itemView.setOnClickListener(l);
    }

    @Override
    public void bindData(Object data, int position) {
        bindSimpleItem((ColorEggsActivity.ColorEggItem) data, position);
    }
}
