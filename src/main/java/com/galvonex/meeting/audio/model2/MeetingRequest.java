/*
 * Request naming either one account with a type chosen by the caller, or a list of accounts with
 * the type fixed at 2; the field the chosen form leaves out stays null.
 */
package com.galvonex.meeting.audio.model2;

import java.util.List;

public class MeetingRequest {
    private int type;
    private String account;
    private List<String> accountList;
    public MeetingRequest(int type, String account) {
        this.type = type;
        this.account = account;
    }

    public MeetingRequest(List<String> accountList) {
        this.type = 2;
        this.accountList = accountList;
    }

    public List<String> getAccountList() {
        return accountList;
    }

    public String getAccount() {
        return account;
    }

    public int getType() {
        return type;
    }
}
