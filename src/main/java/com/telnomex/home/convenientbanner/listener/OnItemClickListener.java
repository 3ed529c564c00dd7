package com.telnomex.home.convenientbanner.listener;

/**
 * A tap on a banner page, with the page's real position (not the looping adapter's).
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
