package com.melvenix.android.domain;

/**
 * A contact of the phone's address book offered for a team invitation: name and number, whether
 * the user ticked it, and, once invited, its activedStatus ("ACTIVED", "HAS_JOINED" or not yet).
 */
public class PhonePeople {

    public boolean isInvited;
    public String activedStatus;
    private String name;
    private String number;
    private boolean checked;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isChecked() {
        return checked;
    }
}
