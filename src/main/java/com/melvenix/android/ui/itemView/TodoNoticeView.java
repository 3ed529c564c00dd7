package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.melvenix.client.R;

/**
 * The head of the message list: the message ad banner (bound by the list) and the todo notice
 * row with its unread count, which opens the todo notices.
 */
public class TodoNoticeView {

    private final View contentView;
    private final View todoItem;
    private final TextView todoCount;

    private TodoNoticeView(final Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.core_msg_header_notice, null);
        todoItem = contentView.findViewById(R.id.todo_notice_item);
        todoCount = (TextView) contentView.findViewById(R.id.todo_notice_count);
        todoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, TodoNoticeActivity.class));
            }
        });
    }

    public static TodoNoticeView newInstance(Activity activity) {
        return new TodoNoticeView(activity);
    }

    public View getContentView() {
        return contentView;
    }

    /** The row shows while the notice holds something unread. */
    public void showTodoNotice(TodoNotice notice) {
        todoItem.setVisibility(notice != null && notice.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void updateTodoNoticeCount(TodoNotice notice) {
        setUnreadCount(notice == null ? 0 : notice.getUnReadCount());
    }

    public void setUnreadCount(int count) {
        todoCount.setText(count > 99 ? "99+" : String.valueOf(count));
        todoCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0) {
            todoItem.setVisibility(View.VISIBLE);
        }
    }
}
