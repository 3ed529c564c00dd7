package com.galvonex.ui.presenter;

/** The chat screen's presenter. */
public class ChatPresenter {
}
