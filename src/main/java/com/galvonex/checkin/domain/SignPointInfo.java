package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * One check-in point of a sign group, handed between the check-point screens.
 */
public class SignPointInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
