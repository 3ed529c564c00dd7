package com.galvonex.imsdk.mars.service;

/**
 * The link profile under the name the connector configs use.
 */
public interface MarsConnector extends MarsServiceProfile {
}
