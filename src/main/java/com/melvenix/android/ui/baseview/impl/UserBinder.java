/*
 * Fills a user cell with an avatar and a name through one shared binder, which obtain points at
 * each cell before bindUser runs.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.baseview.ViewHolderBinder;

public class UserBinder extends ViewHolderBinder {

    /**
     * Shared by every cell, so holder always belongs to the latest obtain call.
     */
    private static UserBinder instance = null;

    public static UserBinder obtain(View itemView) {
        if (instance == null) {
            instance = new UserBinder();
        }
        instance.bind(itemView);
        return instance;
    }

	@Override
	public UserHolder createHolder(View itemView) {
		return createUserHolder(itemView);
	}

	public UserHolder createUserHolder(View itemView) {
		return new UserHolder(itemView);
	}

    /**
     * user must be non-null, since both of its fields are read.
     */
    public void bindUser(int position, CompanyContactUser user) {
        //photoUrl
        ImageLoader.loadAvatar(MelvenixApplication.getContext(), user.photoUrl, ((UserHolder) holder).avatarImage);
        ((UserHolder) holder).nameText.setText(user.name);
    }
}
