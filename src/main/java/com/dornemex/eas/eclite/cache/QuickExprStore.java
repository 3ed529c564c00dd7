package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.imsdk.entity.MsgChangeData;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quick reactions on messages: one row per message, expression and person.
 */
public class QuickExprStore extends Store {

	private static final long serialVersionUID = 1L;

	public static final QuickExprStore DUMY = new QuickExprStore();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE IF NOT EXISTS QuickExprStore (groupId VARCHAR, msgId VARCHAR, expr VARCHAR, personId VARCHAR, "
				+ "PRIMARY KEY (msgId, expr, personId))";
	}

	/** The reactions are looked up by group; DatabaseManager runs this right after the table is made. */
	@Override
	public String getPostCreatSQL() {
		return "CREATE INDEX IF NOT EXISTS QuickExprStore_groupId ON QuickExprStore (groupId)";
	}

	/** Replaces the reactions of the message with these. */
	public static void swapAllByMsgId(String groupId, String msgId, List<MsgQuickExpr> exprs) {
		if (msgId == null) {
			return;
		}
		SQLiteDatabase db = StoreManager.getDefaultWritableDb();
		db.beginTransaction();
		try {
			db.delete("QuickExprStore", "msgId=?", new String[]{msgId});
			if (exprs != null) {
				for (MsgQuickExpr expr : exprs) {
					ContentValues v = new ContentValues();
					v.put("groupId", groupId);
					v.put("msgId", msgId);
					v.put("expr", expr.expr);
					v.put("personId", expr.personId);
					db.insertWithOnConflict("QuickExprStore", null, v, SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Puts each message's stored reactions on it. */
	public static void getAndAttachToMsgList(String groupId, List<RecMessageItem> msgs) {
		if (msgs == null || msgs.isEmpty()) {
			return;
		}
		Map<String, List<MsgQuickExpr>> byMsg = new HashMap<String, List<MsgQuickExpr>>();
		Cursor c = StoreManager.getDefaultWritableDb().rawQuery(
				"SELECT msgId, expr, personId FROM QuickExprStore WHERE groupId=?", new String[]{groupId});
		try {
			while (c.moveToNext()) {
				List<MsgQuickExpr> list = byMsg.get(c.getString(0));
				if (list == null) {
					list = new ArrayList<MsgQuickExpr>();
					byMsg.put(c.getString(0), list);
				}
				list.add(new MsgQuickExpr(c.getString(1), c.getString(2)));
			}
		} finally {
			c.close();
		}
		for (RecMessageItem msg : msgs) {
			List<MsgQuickExpr> list = byMsg.get(msg.msgId);
			if (list != null) {
				msg.quickExprs = list;
			}
		}
	}

	/** Applies one reaction change: "del" takes the person's reaction off the message, any other action puts it on. */
	public static void saveOneAction(MsgChangeData changeData) {
		if (changeData == null || changeData.quickExpr == null || changeData.msgId == null) {
			return;
		}
		MsgChangeData.QuickExprDetail expr = changeData.quickExpr;
		SQLiteDatabase db = StoreManager.getDefaultWritableDb();
		if ("del".equals(expr.action)) {
			db.delete("QuickExprStore", "msgId=? AND expr=? AND personId=?",
					new String[]{changeData.msgId, expr.expr, expr.personId});
		} else {
			ContentValues v = new ContentValues();
			v.put("groupId", changeData.groupId);
			v.put("msgId", changeData.msgId);
			v.put("expr", expr.expr);
			v.put("personId", expr.personId);
			db.insertWithOnConflict("QuickExprStore", null, v, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}
}
