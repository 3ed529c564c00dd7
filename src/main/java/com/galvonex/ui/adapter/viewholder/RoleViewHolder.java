/*
 * Binds a RoleItem to a row with a radio button, title, count text, divider and arrow. A tap on
 * the row flips the radio button, and its change listener copies the new state into the bound
 * item. Then the item's listener is given the item and its adapter position.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.ui.adapter.model.RoleItem;

public class RoleViewHolder extends BaseCommonViewHolder<Object> {

    public RadioButton checkButton;

    public TextView titleText;

    public TextView countText;

    public View divider;

    public View arrowIcon;

    private RoleItem<RoleItem> item;

    public RoleViewHolder(View itemView) {
        super(itemView);
        checkButton = itemView.findViewById(R.id.common_role_item_iv_check);
        titleText = itemView.findViewById(R.id.common_role_item_tv_name);
        countText = itemView.findViewById(R.id.common_role_item_tv_count);
        divider = itemView.findViewById(R.id.divider);
        arrowIcon = itemView.findViewById(R.id.common_role_item_iv_righticon);
        // Field initialisers run before this constructor body, so both listener fields are already
        // set here.
        itemView.setOnClickListener(clickListener);
        // The button only shows the state; toggling goes through the row click so that the item
        // and the callback stay in step.
        checkButton.setClickable(false);
        checkButton.setOnCheckedChangeListener(checkListener);
    }

    public void bindRoleItem(RoleItem data, int position) {
        if (data != null) {
            item = data;
            checkButton.setChecked(item.checked);
            titleText.setText(data.title);
            countText.setText(data.subtitle);
            arrowIcon.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindData(Object data, int position) {
        bindRoleItem((RoleItem) data, position);
    }

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (item != null && compoundButton == checkButton) {
                item.checked = b;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (item != null && item.listener != null) {
                // Flipped before the callback, so the listener already sees the updated checked
                // value.
                checkButton.setChecked(!checkButton.isChecked());
                item.listener.onItemAction(item, position);
            }
        }
    };
}
