// Stand-in for WCDB's com.tencent.wcdb.Cursor (WCDB needs its native library, which the JVM can't
// load): the cursor interface of the stand-in database, the same as Android's own Cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
