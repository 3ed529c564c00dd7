package com.galvonex.web.viewclient;

/**
 * The page-event handling behind a web view client (system or X5).
 */
public interface WebClientCallbacks extends ViewClientDelegate {

    /** A web view client whose page events go to its WebClientCallbacks. */
    interface Client extends ViewClientDelegate.Provider {
    }
}
