package com.melvenix.android.domain;

import java.io.Serializable;

/** A person that an exclusive red packet is meant for, handed over in the "users" extra. */
public class ExclusiveRedPacketPerson implements Serializable {
    private static final long serialVersionUID = 1L;

    public String avatarUrl;
    public String wbUseId;
    public String name;
}
