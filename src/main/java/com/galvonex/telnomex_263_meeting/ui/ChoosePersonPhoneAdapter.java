/*
 * Shows a list of PersonDetail entries as name and default-phone rows in a RecyclerView and
 * reports taps and long presses to one PersonSelectListener. addPersons appends without duplicates
 * and refreshes the whole list. onCreateViewHolder always builds a PhoneViewHolder, and
 * onBindViewHolder fills it and wires its clicks for that position.
 */
package com.galvonex.telnomex_263_meeting.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.telnomex_263_meeting.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：会议人员选择适配器 <br>
 */

public class ChoosePersonPhoneAdapter extends RecyclerView.Adapter {

    /**
     * 列表人员
     */
    private List<PersonDetail> persons = new ArrayList<>();

    /**
     * May be null, in which case clicks and long presses are ignored, though the long press is
     * still consumed.
     */
    private PersonSelectListener listener;

    public void bindPerson(final PhoneViewHolder holder, final int position) {
        holder.nameView.setText(persons.get(position).name);
        holder.phoneView.setText(persons.get(position).defaultPhone);

        // The handler captures the bind-time position and looks up the person when clicked, so it
        // relies on rows being rebound after any list change; addPersons does this with
        // notifyDataSetChanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPersonClick(position, persons.get(position));
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPersonLongClick(position, persons.get(position));
                }
                // Returning true consumes the long press, so no click fires on release and
                // onPersonClick does not follow onPersonLongClick.
                return true;
            }
        });
    }

    public void setListener(PersonSelectListener listener) {
        this.listener = listener;
    }

    public List<PersonDetail> getPersons() {
        // Returns the adapter's own list, not a copy; changes made through it show on screen only
        // after the adapter is notified.
        return persons;
    }

    public void addPersons(List<PersonDetail> originData) {
        // Duplicates are found with contains, so through PersonDetail's equals. Because each added
        // item joins the list checked next, repeats inside originData are also added once; for
        // example, existing [A] plus [A, B, B] gives [A, B].
        for (PersonDetail item : originData) {
            if (!persons.contains(item)) {
                persons.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only PhoneViewHolder, whatever the
        // viewType.
        bindPerson((PhoneViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhoneViewHolder(parent, viewType);
    }

    public PersonDetail getPerson(int position) {
        return persons.get(position);
    }

    public PhoneViewHolder createPhoneViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.adapter_choose_person_layout, parent, false);
        return new PhoneViewHolder(view);
    }

    public interface PersonSelectListener {

        void onPersonClick(int position, PersonDetail person);

        void onPersonLongClick(int position, PersonDetail person);
    }

    public static class PhoneViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView phoneView;

        public PhoneViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(AppResources.id.contact_name_tv);
            phoneView = itemView.findViewById(AppResources.id.contact_phone_tv);
        }

    }
}
