package com.galvonex.contact.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galvonex.ui.presenter.MobileContactSelectorPresenter;
import com.dornemex.eas.eclite.model.PhonePeople;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, one row each: the name (the number when there is none), an invite button
 * or the "invited" mark, and a tick when the contact is chosen; the index letters come from the
 * presenter.
 */
public class PhoneContactAdapter extends BaseAdapter implements SectionIndexer {

    public interface OnInviteClickListener {
        void onInviteClick(int position);
    }

    private final Context context;
    private final List<PhonePeople> people;
    private List<PhonePeople> selectedPeople = new ArrayList<>();
    private boolean showInviteButton;
    private boolean showCheckBox = true;
    private String[] sections = new String[0];
    private OnInviteClickListener onInviteClickListener;

    public PhoneContactAdapter(Context context, List<PhonePeople> people) {
        this.context = context;
        this.people = people;
    }

    public void setShowInviteButton(boolean showInviteButton) {
        this.showInviteButton = showInviteButton;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setSelectedPeople(List<PhonePeople> selectedPeople) {
        this.selectedPeople = selectedPeople;
    }

    public void setOnInviteClickListener(OnInviteClickListener onInviteClickListener) {
        this.onInviteClickListener = onInviteClickListener;
    }

    /** The index letters, one character a section. */
    public void setSections(String sections) {
        this.sections = new String[sections.length()];
        for (int i = 0; i < sections.length(); i++) {
            this.sections[i] = String.valueOf(sections.charAt(i));
        }
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return 0;
        }
        for (int i = 0; i < people.size(); i++) {
            if (sections[sectionIndex].equals(MobileContactSelectorPresenter.indexLetter(people.get(i)))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= people.size()) {
            return 0;
        }
        String letter = MobileContactSelectorPresenter.indexLetter(people.get(position));
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(letter)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isSelected(PhonePeople phonePeople) {
        for (PhonePeople one : selectedPeople) {
            if (one.getId().equals(phonePeople.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.phonepeople_list_item, parent, false);
        }
        PhonePeople phonePeople = people.get(position);
        TextView name = convertView.findViewById(R.id.name);
        TextView invite = convertView.findViewById(R.id.tv_invited_tips);
        ImageView tick = convertView.findViewById(R.id.is_checked);
        name.setText(TextUtils.isEmpty(phonePeople.getName()) ? phonePeople.getNumber() : phonePeople.getName());

        if (showInviteButton) {
            invite.setVisibility(View.VISIBLE);
            boolean invited = phonePeople.inviteStauts == 2;
            invite.setText(invited ? R.string.framework_invite_extfriend_invited : R.string.framework_invite_extfriend_invite);
            invite.setEnabled(!invited);
            invite.setOnClickListener(invited ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onInviteClickListener != null) {
                        onInviteClickListener.onInviteClick(position);
                    }
                }
            });
        } else {
            invite.setVisibility(View.GONE);
        }
        if (showCheckBox) {
            tick.setVisibility(View.VISIBLE);
            tick.setBackgroundResource(isSelected(phonePeople) ? R.drawable.common_btn_tick_down : R.drawable.common_btn_tick_normal);
        } else {
            tick.setVisibility(View.GONE);
        }
        return convertView;
    }
}
