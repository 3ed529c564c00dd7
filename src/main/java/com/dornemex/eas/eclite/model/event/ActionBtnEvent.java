package com.dornemex.eas.eclite.model.event;

/**
 * Posted on EventBus when the action button of the file preview must be refreshed (the file's
 * state changed elsewhere).
 */
public class ActionBtnEvent {
}
