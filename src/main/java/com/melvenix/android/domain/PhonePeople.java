package com.melvenix.android.domain;

/**
 * A contact of the phone's address book offered for a team invitation: name and number, whether
 * the user ticked it, and, once invited, its activedStatus ("ACTIVED", "HAS_JOINED" or not yet).
 */
public class PhonePeople {

    public boolean isInvited;
    public String activedStatus;
    /** 2 once an invitation went out to the contact from the invite screen. */
    public int inviteStauts;
    private String id;
    private String name;
    private String number;
    private boolean checked;

    public PhonePeople() {
    }

    /** A contact of the address book: its id there, the name shown and the phone number. */
    public PhonePeople(String id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
