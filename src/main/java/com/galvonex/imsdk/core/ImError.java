/*
 * Plain error value carrying a main code, a sub-code and a message text.
 */
package com.galvonex.imsdk.core;

public class ImError {
    public int code;
    public int subCode;
    public String errorMsg;

    public ImError(int code, int subCode, String errorMsg) {
        this.code = code;
        this.subCode = subCode;
        this.errorMsg = errorMsg;
    }
}
