/*
 * Callback for page title changes, plus the interface that registers one.
 */
package com.galvonex.web.view;

/**
 * 标题监听
 */
public interface TitleListener {

    void onTitleChanged(String title);

    interface WebTitleRegistrar {
        void addTitleListener(TitleListener listener);
    }
}
