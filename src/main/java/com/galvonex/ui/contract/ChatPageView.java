package com.galvonex.ui.contract;

/** The chat page's view, as its presenter addresses it. */
public interface ChatPageView {
}
