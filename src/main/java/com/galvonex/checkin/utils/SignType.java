package com.galvonex.checkin.utils;

/** How a sign was made, as the attendance log names it. */
public enum SignType {
    sign_in, sign_intelligent
}
