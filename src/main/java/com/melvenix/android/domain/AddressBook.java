package com.melvenix.android.domain;

import java.io.Serializable;

/** One colleague of the address book: the name, the user id and the phone numbers. */
public class AddressBook implements Serializable {

    public String name;
    public String userid;
    /** Mobile numbers (calls and text messages). */
    public String[] mobile_arry;
    /** Fixed-line numbers (calls only). */
    public String[] phone_array;
}
