/*
 * Adapter for a list of CRM companies, with an optional extra view after the last company. A
 * position maps directly to contacts.get(position). When headerView is set, one more position is
 * added at the end with view type 1, and that row is wrapped as it is and never bound. Each
 * company row shows the company name, the responsible person, and an action or an icon chosen by
 * the company's status. Row taps and action taps reach ContactListener with the bound position.
 * setContacts only replaces the list, so the caller must notify the adapter.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.domain.CrmCompany;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class CRMContactRecyclerAdapter extends RecyclerView.Adapter {

    private List<CrmCompany> contacts;

    private ContactListener listener;
    private View headerView;

    public CRMContactRecyclerAdapter(List<CrmCompany> contacts, ContactListener listener) {
        this.contacts =contacts;
        this.listener = listener;
    }


    public ContactViewHolder createContactHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for the last slot; it reuses the single headerView
        // instead of inflating crm_contact_item.
        if (viewType == 1) {
            return new ContactViewHolder(headerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crm_contact_item, parent, false);
        return new ContactViewHolder(view);
    }

    public void bindContactHolder(@NonNull ContactViewHolder holder, int position) {
        // Returning here leaves contactInfo untouched, since it is null for the header holder.
        if (getItemViewType(position) == 1) {
            return;
        }

        final CrmCompany bean = contacts.get(position);

        holder.contactInfo.setTitle(bean.companyName);
        // The responsible_name string is a format pattern into which the responsible person's name
        // is inserted.
        String company =String.format(DeviceUtils.getStringById(R.string.responsible_name) , bean.responsiblePersonName);
        holder.contactInfo.setSubtitle(company);

        // Status 3 shows a disabled, non-clickable wait label in fc2; status 2 shows an enabled
        // focus button; any other value hides the action and shows the right icon. Each branch
        // sets both the action's and the icon's visibility, because rows are recycled.
        switch (bean.status){
            case 3:
                holder.contactInfo.setRightIconVisibility(View.GONE);
                holder.contactInfo.setActionVisibility(View.VISIBLE);
                holder.contactInfo.setActionText(DeviceUtils.getStringById(R.string.apply_wait));
                holder.contactInfo.setActionEnabled(false);
                holder.contactInfo.setActionClickable(false);
                holder.contactInfo.setActionTextColor(DeviceUtils.getColor(R.color.fc2));
                holder.contactInfo.setActionBackground(R.drawable.transparent_background);
                break;
            case 2:
                holder.contactInfo.setRightIconVisibility(View.GONE);
                holder.contactInfo.setActionVisibility(View.VISIBLE);
                holder.contactInfo.setActionText(DeviceUtils.getStringById(R.string.apply_focus));
                holder.contactInfo.setActionEnabled(true);
                holder.contactInfo.setActionClickable(true);
                holder.contactInfo.setActionTextColor(DeviceUtils.getColor(R.color.fc6));
                holder.contactInfo.setActionBackground(R.drawable.v10_btn2_selector);
                break;
            default:
                holder.contactInfo.setActionVisibility(View.GONE);
                holder.contactInfo.setRightIconVisibility(View.VISIBLE);
                break;
        }

        // The listener is called without a null check, so the constructor needs a non-null one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.contactInfo.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(position);
            }
        });
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Once headerView is assigned, getItemCount already includes the extra row, so
        // getItemCount() - 1 is its index: with 5 contacts, the header is inserted at 5.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return headerView != null ? contacts.size() + 1 : contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 contacts plus the header give 6 items, and only position 5 has type 1;
        // without a header, every position has type 0.
        return headerView != null && position == getItemCount() - 1 ? 1 : 0;
    }

    public void setContacts(List<CrmCompany> contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindContactHolder((ContactViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createContactHolder(parent, viewType);
    }

    /**
     * An inner, non-static class, so the constructor can compare its view against the adapter's
     * headerView.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        ContactInfoHolder contactInfo;


        public ContactViewHolder(View itemView) {
            super(itemView);
            // For the header view the lookup is skipped and contactInfo stays null;
            // bindContactHolder never reaches it for that row.
            if(itemView == headerView){
                return;
            }
            CommonListItem item = itemView.findViewById(R.id.common_list_item);
            contactInfo = item.getContactInfoHolder();
        }
    }


    public interface ContactListener {
        void onItemClick(int position);

        void onActionClick(int position);
    }
}
