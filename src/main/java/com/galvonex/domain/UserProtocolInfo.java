package com.galvonex.domain;

import java.io.Serializable;

/**
 * The user agreement the server asks the user to accept: its id and page, and whether the user
 * has already agreed (Gson fields; passed to AgreementActivity as "userProtocolInfo").
 */
public class UserProtocolInfo implements Serializable {
    public String protocolId;
    public String protocolUrl;
    public boolean isAgree;
}
