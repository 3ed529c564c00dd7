/*
 * Holds one key and one value as public, mutable strings.
 */
package com.galvonex.mixcloud.model;

public class MixcloudExtra {
    public String key;
    public String value;
}
