package com.galvonex.todonoticenew.stats;

import com.melvenix.android.util.TraceUtil;

/**
 * Usage events of the to-do screens.
 */
public class TodoNoticeStats {

    public static void onProcessedClick(int todoType) {
        TraceUtil.traceEvent("todo_processed_click", "type", String.valueOf(todoType));
    }

    public static void trackShortcutClick(int todoType) {
        TraceUtil.traceEvent("todo_shortcut_click", "type", String.valueOf(todoType));
    }
}
