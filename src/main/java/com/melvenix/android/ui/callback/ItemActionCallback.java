/*
 * Callback for showing an item message or title and for clearing all items.
 */
package com.melvenix.android.ui.callback;

public interface ItemActionCallback {
    void showItemMessage(String message);
    void showItemTitle(String title);
    void clearItems();
}
