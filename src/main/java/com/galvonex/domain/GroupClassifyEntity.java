package com.galvonex.domain;

import java.io.Serializable;

/**
 * A category the user files groups under.
 */
public class GroupClassifyEntity implements Serializable {
    public String id;
    public String name;
}
