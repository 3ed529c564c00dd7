package com.dornemex.eas.eclite.message.openserver;

/**
 * An answer of the open server that carries nothing but success or failure.
 */
public class SimpleResponse extends com.dornemex.eas.eclite.message.SimpleResponse {
}
