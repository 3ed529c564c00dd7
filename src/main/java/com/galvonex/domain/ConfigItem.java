package com.galvonex.domain;

import java.io.Serializable;

/** One configuration entry the server hands out, filed under a type and a sub-type. */
public class ConfigItem implements Serializable {
    public String type;
    public String subType;
    public String key;
    public String value;
}
