package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

/**
 * The workbench page asks to share its top text. Hosts register their listener for it with the page's bridge.
 */
public class TopTextShareEvent {
}
