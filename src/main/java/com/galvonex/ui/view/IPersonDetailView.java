package com.galvonex.ui.view;

/** Shows what is known of the chat partner's state. */
public interface IPersonDetailView {
    /** The line under the partner's name (the partner's work status). */
    void showSubtitle(String subtitle);
}
