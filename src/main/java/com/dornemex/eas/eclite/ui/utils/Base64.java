package com.dornemex.eas.eclite.ui.utils;

/**
 * The name some callers give Base64Utils; see there.
 */
public class Base64 extends Base64Utils {
}
