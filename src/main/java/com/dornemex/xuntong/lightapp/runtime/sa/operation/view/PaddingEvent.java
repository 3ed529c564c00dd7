package com.dornemex.xuntong.lightapp.runtime.sa.operation.view;

/**
 * The page asks how far down its content starts; hosts register their PaddingProvider for it
 * with the page's bridge.
 */
public class PaddingEvent {
}
