package com.dornemex.eas.eclite.message.openserver;

/**
 * The answer to HideAppRequest: success or failure only.
 */
public class HideAppResponse extends com.dornemex.eas.eclite.message.SimpleResponse {
}
