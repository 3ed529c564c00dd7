package com.galvonex.web.viewclient;

/**
 * A web view client that hands its page events to a WebClientHelper.
 */
public interface WebClientProvider extends WebClientCallbacks.Client {

    WebClientCallbacks getWebClientHelper();

    @Override
    default ViewClientDelegate getDelegate() {
        return getWebClientHelper();
    }
}
