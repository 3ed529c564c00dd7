/*
 * Declares an empty class with only a public no-argument constructor.
 */
package com.galvonex.im;

public class ImEmpty {
    public ImEmpty() {
    }
}
