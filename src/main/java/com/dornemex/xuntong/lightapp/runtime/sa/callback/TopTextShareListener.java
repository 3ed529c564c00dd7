package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

/**
 * Shares the workbench's top text when the page asks.
 */
public interface TopTextShareListener {
    void onShare(TopTextShareData data);
}
