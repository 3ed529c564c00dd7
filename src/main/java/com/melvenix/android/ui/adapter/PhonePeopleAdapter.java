/*
 * Lists phone contacts for inviting, in one of two row layouts. A null entry in the data is drawn
 * as an invite-tips row whose tag is null. Every other entry uses a contact row with a recycled
 * holder. Contacts not yet invited show their tick state; invited ones show a status line whose
 * text and color depend on activedStatus.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.dornemex.eas.eclite.model.PhonePeople;
import com.melvenix.android.util.VerifyTools;

import java.util.List;

public class PhonePeopleAdapter extends BaseAdapter {

    private Context ctx;
    private List<PhonePeople> mDatas;
    public String type = "";
    private LayoutInflater mInflater;
    private SectionIndexer mIndexer;

    public PhonePeopleAdapter(Context aCtx, List<PhonePeople> aDatas) {
        ctx = aCtx;
        mDatas = aDatas;

        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhonePeople phonePeople;
        UserViewHolder holder = null;
        phonePeople = mDatas.get(position);
        // A null entry always gets a fresh tips layout, and its tag is set to null so it is never
        // taken for a contact row.
        if (phonePeople == null) {
            convertView = mInflater.inflate(R.layout.phonepeople_list_item_invite_tips, null);
            convertView.setTag(null);
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.phonepeople_list_item, null);
                holder = new UserViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
                holder.tvInviteTips = (TextView) convertView.findViewById(R.id.tv_invited_tips);
                convertView.setTag(holder);
            } else {
                // A recycled view with a null tag is a tips row, so a contact row is inflated in
                // its place.
                holder = (UserViewHolder) convertView.getTag();
                if (holder == null) {
                    convertView = mInflater.inflate(R.layout.phonepeople_list_item, null);
                    holder = new UserViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
                    holder.tvInviteTips = (TextView) convertView.findViewById(R.id.tv_invited_tips);
                    convertView.setTag(holder);
                }
            }

            // Contacts not yet invited show a tick image that follows isChecked, and the status
            // line is hidden.
            if (!phonePeople.isInvited) {
                holder.name.setText(mDatas.get(position).getName());
                holder.isChecked.setVisibility(View.VISIBLE);
                holder.tvInviteTips.setVisibility(View.GONE);
                if (mDatas.get(position).isChecked()) {
                    holder.isChecked.setBackgroundResource(R.drawable.common_btn_tick_down);
                } else {
                    holder.isChecked.setBackgroundResource(R.drawable.common_btn_tick_normal);
                }
            } else {
                // Invited contacts fall back to the phone number when the name is empty, and the
                // tick image is hidden.
                holder.name.setText(VerifyTools.isEmpty(phonePeople.getName()) ? phonePeople.getNumber() : phonePeople.getName());
                holder.isChecked.setVisibility(View.GONE);
                holder.tvInviteTips.setVisibility(View.VISIBLE);
                // By default the unactivated tip is shown in the secondary text color. "ACTIVED"
                // and "HAS_JOINED" switch it to their own tip in blue, and any other status keeps
                // the default.
                int invitedTips = R.string.team_invited_unactived;
                int invitedTipsColor = ctx.getResources().getColor(R.color.common_textcolor_secondary);

                String activedStatus = phonePeople.activedStatus;
                if ("ACTIVED".equals(activedStatus)) {
                    invitedTips = R.string.team_invited_actived;
                    invitedTipsColor = ctx.getResources().getColor(R.color.common_textcolor_blue);
                } else if ("HAS_JOINED".equals(activedStatus)) {
                    invitedTips = R.string.team_invited_hasjoin;
                    invitedTipsColor = ctx.getResources().getColor(R.color.common_textcolor_blue);
                }

                holder.tvInviteTips.setText(invitedTips);
                holder.tvInviteTips.setTextColor(invitedTipsColor);
            }


        }

        return convertView;

    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setDataSet(List<PhonePeople> aDataSet) {
        mDatas = aDataSet;
    }

    /**
     * Holder for a contact row. Tips rows carry no holder, so a null tag marks them.
     */
    public class UserViewHolder {
        public String id;
        public TextView name;
        public ImageView isChecked;
        public TextView tvInviteTips;
    }
}
