// Stand-in for Tencent Mars (com.tencent.mars.app.AppLogic), the long-link library of the IM
// service; no registry serves it. Only the account record the IM code hands to the link is here.
package com.tencent.mars.app;

public class AppLogic {

    /** The account the long link signs in as: a numeric id and a name. */
    public static class AccountInfo {
        public long uin;
        public String userName;

        public AccountInfo() {
        }

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }
}
