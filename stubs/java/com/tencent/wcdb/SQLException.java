// Stand-in for WCDB's com.tencent.wcdb.SQLException: the error the stand-in database throws,
// carrying the message and cause of Android SQLite's own error.
package com.tencent.wcdb;

public class SQLException extends RuntimeException {

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
