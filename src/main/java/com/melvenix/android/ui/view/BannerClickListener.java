package com.melvenix.android.ui.view;

import android.view.View;

import com.galvonex.domain.ChatBannerBean;

/** A tap on a chat's banner: on its icon (tapIcon) or on the banner itself. */
public interface BannerClickListener {
    void onBannerClick(ChatBannerBean bean, boolean tapIcon, View view);
}
