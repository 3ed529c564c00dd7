package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/** How far the page of a hybrid app got: its address was handed to the web view to load. */
public enum HybridStatus {
    LOADING
}
