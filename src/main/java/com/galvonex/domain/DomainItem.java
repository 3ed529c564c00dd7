package com.galvonex.domain;

import java.io.Serializable;

/** A server domain (address) entry of the configuration. */
public class DomainItem implements Serializable {
    public String key;
    public String domain;
}
