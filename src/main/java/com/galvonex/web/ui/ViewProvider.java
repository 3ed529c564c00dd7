/*
 * Supplies the view that holds a screen's content.
 */
package com.galvonex.web.ui;

import android.view.View;

public interface ViewProvider {
    View getContentView();
}
