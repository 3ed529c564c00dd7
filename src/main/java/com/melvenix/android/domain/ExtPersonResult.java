package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonInfo;

import java.io.Serializable;

/** One external person found by a look-up: the external id to chat with and the person's info. */
public class ExtPersonResult implements Serializable {
    public String extId;
    public PersonInfo personInfo;
}
