package com.galvonex.im.chat.adapter.action;

/**
 * The handler of message rows that react to nothing (mini-program cards open through their own
 * link): it has no actions.
 */
public class EmptyHandler {
}
