package com.hpplay.hpcastsdk.module.plist;

/**
 * A value of a property list: dictionary, array, string, number or boolean.
 */
public abstract class PlistObject {
}
