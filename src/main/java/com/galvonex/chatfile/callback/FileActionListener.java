package com.galvonex.chatfile.callback;

/** What a group-file tab page does with an item (source) of its list: tap, long press, its "more" button. */
public interface FileActionListener {

    void onItemClick(String intentKey, boolean hasEdit, int position, Object source);

    void onItemLongClick(String intentKey, int tag, Object source);

    void onMoreClick(Object source, int position);
}
