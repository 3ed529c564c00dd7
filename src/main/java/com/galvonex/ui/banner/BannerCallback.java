package com.galvonex.ui.banner;

/** A screen that shows a chat's banner (announcement). */
public interface BannerCallback {
}
