/*
 * Fills a company row with an avatar, a name, a hit-count tip and a horizontal strip of the
 * company's users. A single shared binder is pointed at each row by obtain and then filled by
 * bindCompany.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.CompanyUserAdapter;
import com.melvenix.android.ui.baseview.ViewHolderBinder;
import com.melvenix.client.R;

public class CompanyBinder extends ViewHolderBinder {

    /**
     * Shared across rows, so itemView and holder are those of the latest obtain call.
     */
    private static CompanyBinder instance = null;

    public static CompanyBinder obtain(View itemView) {
        if (instance == null) {
            instance = new CompanyBinder();
        }
        instance.bind(itemView);
        return instance;
    }

    @Override
    public CompanyHolder createHolder(View itemView) {
        return createCompanyHolder(itemView);
    }

    public CompanyHolder createCompanyHolder(View itemView) {
        return new CompanyHolder(itemView);
    }

    /**
     * contact must be non-null, since its fields are read on every path.
     */
    public void bindCompany(int position, final CompanyContact contact) {
        // Without users the strip is cleared, the arrow hidden and the tip made INVISIBLE rather
        // than GONE, so it keeps its space in the row.
        if (contact.users != null) {
            // A new adapter is built on every bind from contact.users.
            CompanyUserAdapter userAdapter = new CompanyUserAdapter(itemView.getContext(), contact.users);
            ((CompanyHolder) holder).userList.setAdapter(userAdapter);
            // Example: 6 users hide the arrow, 7 show it.
            if (userAdapter.getCount() <= 6) {
                ((CompanyHolder) holder).rightArrow.setVisibility(View.GONE);
            } else {
                ((CompanyHolder) holder).rightArrow.setVisibility(View.VISIBLE);
            }

            ((CompanyHolder) holder).contactItem.tipText.setVisibility(View.VISIBLE);
            ((CompanyHolder) holder).contactItem.tipText.setText(itemView.getContext().getString(R.string.find_company_tips_users_count,
                    contact.hitcount));
        } else {
            ((CompanyHolder) holder).userList.setAdapter(null);
            ((CompanyHolder) holder).rightArrow.setVisibility(View.GONE);
            ((CompanyHolder) holder).contactItem.tipText.setVisibility(View.INVISIBLE);
        }
        ImageLoader.loadNetworkPhoto(MelvenixApplication.getContext(), contact.networkPhotoUrl, ((CompanyHolder) holder).contactItem.avatarImage,
                R.drawable.changeteam_tip_placeholder);
        ((CompanyHolder) holder).contactItem.nameText.setText(contact.networkName);
        ((CompanyHolder) holder).contactItem.extraView.setVisibility(View.GONE);
        ((CompanyHolder) holder).contactItem.refresh();
    }

}
