/*
 * A single load action; CloseButtonHelper calls it when its view is clicked.
 */
package com.galvonex.web.ui;

public interface Loadable {
    void load();
}
