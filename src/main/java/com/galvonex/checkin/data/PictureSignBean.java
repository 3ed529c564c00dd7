package com.galvonex.checkin.data;

/** The reply of an outdoor (picture) sign: success, error and the record signed, as a sign-in's reply. */
public class PictureSignBean extends DAttendNetWrapBean {
}
