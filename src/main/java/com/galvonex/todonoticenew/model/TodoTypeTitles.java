package com.galvonex.todonoticenew.model;


import com.melvenix.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The title of each kind of to-do list: -1 @-mentions, 0 notices, 1 approvals, 2 processed,
 * 3 to process later, 4 the flow center.
 */
public final class TodoTypeTitles {

    public static final Map<Integer, Integer> TITLE_RES = new HashMap<>();

    static {
        TITLE_RES.put(-1, R.string.todo_title_at);
        TITLE_RES.put(0, R.string.todo_title_notice);
        TITLE_RES.put(1, R.string.todo_title_approval);
        TITLE_RES.put(2, R.string.todo_title_processed);
        TITLE_RES.put(3, R.string.todo_title_later);
        TITLE_RES.put(4, R.string.todo_title_flow);
    }

    private TodoTypeTitles() {
    }
}
