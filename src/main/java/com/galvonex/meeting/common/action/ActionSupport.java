/*
 * Declares a check for whether an implementer handles a given action string.
 */
package com.galvonex.meeting.common.action;

interface ActionSupport {

    boolean isSupported(String action);
}
