package com.galvonex.domain;

import java.io.Serializable;

/**
 * What a group knows of one member besides the person: the member's remark name in the group's
 * team and the member's work status.
 */
public class ExtGroupInfo implements Serializable {
    public String teamName;
    public String workStatus;
}
