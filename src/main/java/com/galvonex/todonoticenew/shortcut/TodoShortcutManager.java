package com.galvonex.todonoticenew.shortcut;

import java.util.ArrayList;
import java.util.List;

/** The shortcuts of the to-do group: notices, approvals, @-mentions and later processing. */
public final class TodoShortcutManager {

    private static final TodoShortcutManager INSTANCE = new TodoShortcutManager();

    private TodoShortcutManager() {
    }

    public static TodoShortcutManager getInstance() {
        return INSTANCE;
    }

    /** A fresh list each call: callers may rename and retype its items for their style. */
    public List<TodoShortcutItem> getShortcuts() {
        List<TodoShortcutItem> shortcuts = new ArrayList<>();
        shortcuts.add(new TodoShortcutItem(0, "通知", "Notices"));
        shortcuts.add(new TodoShortcutItem(1, "审批", "Approvals"));
        shortcuts.add(new TodoShortcutItem(-1, "@我的", "Mentions"));
        shortcuts.add(new TodoShortcutItem(3, "待处理", "Later"));
        return shortcuts;
    }
}
