package com.galvonex.im.forward;

/**
 * Something a message can be forwarded to (a person or a group), as the forward picker lists it.
 */
public interface ForwardTarget {

    /** The header picture shown for the target in the forward dialog. */
    String getPhotoUrl();

    /** The id messages are addressed to: a group id, or a person's id. */
    String getTargetId();

    /** A fake person is a conversation (group id) shown as a person. */
    boolean isFake();
}
