/*
 * Shows a list of people, each row with an avatar, name, note and a right-hand button that reads
 * as subscribe or subscribed depending on the person's subscription flag. The hosting screen
 * supplies the list through setPersons and receives taps through a SubscriptionListener. The
 * button reports a subscribe request, while a tap anywhere on the row reports an item click. Each
 * row is a CommonListItem whose ContactInfoHolder carries the text, avatar and button settings.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class AddSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setPersons is called.
     */
    private List<PersonDetail> persons = new ArrayList<>();
    private SubscriptionListener listener;

    public AddSubscriptionAdapter(Context context) {
        this.context = context;
    }

    public void setPersons(List<PersonDetail> persons) {
        // The caller's list is stored by reference and no change is signalled, so the caller must
        // refresh the view after replacing it.
        this.persons = persons;
    }

    public void setSubscriptionListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PersonDetail person = persons.get(position);
        // A null entry is skipped and its row is not rebound.
        if (person == null) {
            return;
        }

        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final ContactInfoHolder itemContactHolder = itemViewHolder.contactHolder;
        itemContactHolder.setAvatarUrl(person.getPhotoUrl());
        itemContactHolder.setTitle(person.name);
        itemContactHolder.setSubtitle(person.note);
        // The button is restyled on every bind because a recycled holder keeps the previous row's
        // settings. Its width is 55 dp converted to pixels for the screen density.
        itemContactHolder.setRightButtonStyle(0);
        itemContactHolder.setRightButtonBackground(R.drawable.bg_subscription);
        itemContactHolder.setRightButtonWidth(DisplayUtils.dip2px(MelvenixApplication.getContext(), 55.0F));
        itemContactHolder.setRightButtonGravity(Gravity.CENTER);
        itemContactHolder.showRightButton();
        // Only unsubscribed people get a click handler on the button; subscribed ones just show
        // the subscribed text in the other color.
        if (!person.isPubAccSubscribed()) {
            itemContactHolder.setRightButtonText(DeviceUtils.getStringById(R.string.ext_561));
            itemContactHolder.setRightButtonTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc1));
            itemContactHolder.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row switches to the subscribed look at once, before the listener hears
                    // about it. The handler is then removed, so further taps on the same button do
                    // nothing.
                    person.subscribe = 0;
                    itemContactHolder.setRightButtonText(DeviceUtils.getStringById(R.string.has_subscription));
                    itemContactHolder.setRightButtonTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc17));
                    if (listener != null) {
                        listener.onSubscribe(person);
                    }

                    itemContactHolder.setRightButtonClickListener(null);
                }
            });
        } else {
            itemContactHolder.setRightButtonText(DeviceUtils.getStringById(R.string.has_subscription));
            itemContactHolder.setRightButtonTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc17));
        }

        // The row tap is separate from the button and fires for subscribed and unsubscribed people
        // alike.
        itemViewHolder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(person);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_subscription_item, null);
        return new ItemViewHolder(view);
    }

    /**
     * Caches the list item and its contact holder once per inflated view, so binding does not
     * repeat the lookup.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public CommonListItem listItem;

        private final ContactInfoHolder contactHolder;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.listItem = (CommonListItem) itemView.findViewById(R.id.common_list_item);
            contactHolder = listItem.getContactInfoHolder();
        }
    }

    public interface SubscriptionListener {
        void onSubscribe(PersonDetail personDetail);

        void onItemClick(PersonDetail personDetail);
    }
}
