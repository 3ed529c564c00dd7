/*
 * Callback that receives a list of items once they are ready.
 */
package com.zennoria.meeting.app.ui.callback;

import java.util.List;

public interface ListCallback<T> {
    void onItemsReady(List<T> list);
}
