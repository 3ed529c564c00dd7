package com.galvonex.im.event;

/**
 * The set of specially followed people or groups changed.
 */
public class ConcernChangeEvent {
}
