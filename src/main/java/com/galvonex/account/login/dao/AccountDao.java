package com.galvonex.account.login.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;

/** The accounts that logged in on this device, one JSON row an account id. */
public class AccountDao {

    public static final class AccountTable implements TableDefinition {
        public static final Table TABLE = new TableBuilder("Account")
                .addColumn("id", Column.DataType.TEXT, "UNIQUE")
                .addColumn("json", Column.DataType.TEXT);
    }
}
