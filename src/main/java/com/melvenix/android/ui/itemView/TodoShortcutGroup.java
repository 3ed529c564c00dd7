/*
 * Builds and maintains a horizontal row of to-do shortcuts, each with an icon, a name and a count
 * badge. create inflates the row and calls refreshShortcuts. That method rebuilds one equally
 * weighted child per shortcut from the shortcut manager and indexes each child's icon and badge by
 * to-do type. updateBadges and setApprovalCount then change icons and counts through those
 * indexes. A click opens either a web app or the notice screen for that type; the notice path also
 * clears the stored count and posts a count-changed event.
 */
package com.melvenix.android.ui.itemView;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.event.TodoCountChangedEvent;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.client.R;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.stats.TodoNoticeStats;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.shortcut.TodoShortcutItem;
import com.galvonex.todonoticenew.shortcut.TodoShortcutManager;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class TodoShortcutGroup {

    private View rootView;
    private LinearLayout shortcutsContainer;
    private Context mContext;
    private TodoNotice todoNotice;
    /**
     * Keyed by to-do type and rebuilt on every refresh. A type with no shortcut has no entry, so
     * updates for it do nothing.
     */
    private SparseArray<ImageView> iconViews = new SparseArray<>();
    private SparseArray<Badge> badgeViews = new SparseArray<>();

    /**
     * True when team settings report style 1. updateBadges reads it, so it always reflects the
     * last refresh.
     */
    private boolean isNewStyle = false;

    private Badge createBadge(View anchorView) {
        // Each badge is bound to a whole shortcut view, starts at zero, and sits at the top-end
        // corner with no shadow and no drag listener.
        return new QBadgeView(mContext).bindTarget(anchorView).setBadgeBackgroundColor(mContext.getResources().getColor(R.color.fc31)).setBadgeTextSize(7, true).setBadgeNumber(0).setBadgeGravity(Gravity.TOP | Gravity.END).setShowShadow(false).setOnDragStateChangedListener(null).setGravityOffset(18, 0, true);
    }

    private void bindClickListeners(View... views) {
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    final TodoShortcutItem todoShortcut = (TodoShortcutItem) v.getTag();
                    if (4 == todoShortcut.getTodoType()) {
                        WebLauncher.start(mContext, new WebParams.Builder()
                                .setAppId("10104"));
                    } else if (1 == todoShortcut.getTodoType()) {
                        WebLauncher.start(mContext, new WebParams.Builder()
                                .setAppId("10265"));
                    } else {
                        intent = new Intent(mContext, TodoNoticeActivity.class);
                        intent.putExtra("intent_key_todo_type", todoShortcut.getTodoType());
                        intent.putExtra("todoTitle", todoShortcut.getDisplayName());
                        mContext.startActivity(intent);
                        TodoNoticeStats.trackShortcutClick(todoShortcut.getTodoType());

                        // With no notice set the count is not cleared, but the change event is
                        // still posted.
                        if (todoNotice != null) {
                            todoNotice.clearTodoCount(todoShortcut.getTodoType());
                        }
                        EventBusHelper.post(new TodoCountChangedEvent());
                    }
                }
            });
        }
    }

    public static TodoShortcutGroup create(Context context) {
        TodoShortcutGroup todoShortcutGroup = new TodoShortcutGroup();
        todoShortcutGroup.init(context);
        return todoShortcutGroup;
    }

    private void setIcon(int type, @DrawableRes int resId) {
        ImageView icon = iconViews.get(type);
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }

    private void setBadgeCount(int type, int count) {
        Badge badgeView = badgeViews.get(type);
        if (badgeView != null) {
            badgeView.setBadgeNumber(count);
        }
    }

    public void refreshShortcuts() {
        List<TodoShortcutItem> todoShortcuts = TodoShortcutManager.getInstance().getShortcuts();

        // In style 1, type 0 items are renamed. Type 1 items are renamed and moved to type 4, so
        // they are keyed, badged and launched as type 4.
        isNewStyle = TeamSettings.getTodoStyle() == 1;
        if (isNewStyle) {
            for (TodoShortcutItem todotypeItem : todoShortcuts) {
                if (todotypeItem.getTodoType() == 0) {
                    todotypeItem.setName("通知中心");
                }
                // 流程中心并且新皮肤的显示替换一下
                if (todotypeItem.getTodoType() == 1) {
                    todotypeItem.setName("流程中心");
                    todotypeItem.setNameEn("Flow");
                    todotypeItem.setTodoType(4);
                }
            }
        }

        // Old views and indexes are dropped first, so repeated refreshes do not stack duplicate
        // shortcuts.
        shortcutsContainer.removeAllViews();
        iconViews.clear();
        badgeViews.clear();

        for (TodoShortcutItem shortcut : todoShortcuts) {
            // Inflated without a parent, so the layout root's own params are ignored and replaced
            // by the weighted params below.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.todo_group_item_child, null);
            itemView.setTag(shortcut);

            ImageView icon = (ImageView) itemView.findViewById(R.id.todo_shortcut_icon);
            // SparseArray.append replaces an existing key. If two shortcuts share a type, only the
            // later one's icon and badge receive updates.
            iconViews.append(shortcut.getTodoType(), icon);
            TextView txt = (TextView) itemView.findViewById(R.id.todo_shortcut_name);
            txt.setText(shortcut.getDisplayName());
            bindClickListeners(itemView);
            // Zero width with weight 1 gives each child an equal share; with four shortcuts each
            // takes a quarter of the row.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1;
            itemParams.gravity = Gravity.CENTER_VERTICAL;
            shortcutsContainer.addView(itemView, itemParams);

            Badge badgeView = createBadge(itemView);
            badgeViews.append(shortcut.getTodoType(), badgeView);
        }

        // Reapplies the last known counts to the freshly built badges, which start at zero.
        if (todoNotice != null) {
            updateBadges(todoNotice);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setTodoNotice(TodoNotice todoNotice) {
        this.todoNotice = todoNotice;
    }

    /**
     * Types 0, 4, -1 and 3 follow one rule. A positive count lights the icon and shows the count.
     * Otherwise the badge is set to zero, and the icon is bright only if that type's pending item
     * is effective or, for type 4, the highlight flag is set.
     */
    public void updateBadges(TodoNotice todoNotice) {
        // Only the notification shortcut, type 0, switches icon sets with the style.
        int iconGrayRes = isNewStyle ? R.drawable.todo_shortcut_notify_icon_gray_new :
                R.drawable.todo_shortcut_notify_icon_gray;
        int iconEffectRes = isNewStyle ? R.drawable.todo_shortcut_notify_icon_bright_new :
                R.drawable.todo_shortcut_notify_icon_bright;
        // 通知
        if (todoNotice.waitReadCount > 0) {
            setIcon(0, iconEffectRes);
            setBadgeCount(0, todoNotice.waitReadCount);
        } else {
            setBadgeCount(0, 0);
            // Example: waitReadCount 0 with an effective waitReadUndealtodo gives a bright icon
            // and a zero badge.
            if (todoNotice.waitReadUndealtodo != null && todoNotice.waitReadUndealtodo.isEffective()) {
                setIcon(0, iconEffectRes);
            } else {
                setIcon(0, iconGrayRes);
            }
        }

        // 流程中心
        if (todoNotice.flowCenterCount > 0) {
            setIcon(4, R.drawable.todo_shortcut_flow_icon_bright);
            setBadgeCount(4, todoNotice.flowCenterCount);
        } else {
            setBadgeCount(4, 0);
            if (todoNotice.flowCenterHighlight) {
                setIcon(4, R.drawable.todo_shortcut_flow_icon_bright);
            } else {
                setIcon(4, R.drawable.todo_shortcut_flow_icon_gray);
            }
        }

        // at我的
        if (todoNotice.atCount > 0) {
            setIcon(-1, R.drawable.todo_shortcut_at_icon_bright);
            setBadgeCount(-1, todoNotice.atCount);
        } else {
            setBadgeCount(-1, 0);
            if (todoNotice.atUndealtodo != null && todoNotice.atUndealtodo.isEffective()) {
                setIcon(-1, R.drawable.todo_shortcut_at_icon_bright);
            } else {
                setIcon(-1, R.drawable.todo_shortcut_at_icon_gray);
            }
        }

        // 待处理
        if (todoNotice.laterProcessCount > 0) {
            setIcon(3, R.drawable.todo_shortcut_later_icon_bright);
            setBadgeCount(3, todoNotice.laterProcessCount);
        } else {
            setBadgeCount(3, 0);
            if (todoNotice.laterProcesstodo != null && todoNotice.laterProcesstodo.isEffective()) {
                setIcon(3, R.drawable.todo_shortcut_later_icon_bright);
            } else {
                setIcon(3, R.drawable.todo_shortcut_later_icon_gray);
            }
        }
    }

    /**
     * Sets the context and container that the other methods use, so it must run before them;
     * create calls it.
     */
    public void init(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.todo_group_list_item, null);
        shortcutsContainer = (LinearLayout) rootView.findViewById(R.id.todo_shortcuts_container);

        refreshShortcuts();
    }

    public void setApprovalCount(int count) {
        // Negative counts are clamped to zero. A count of 3 turns the approvals icon bright and
        // sets the badge to 3. In style 1, type 1 is remapped to 4, so there may be no view for
        // this update.
        if (count > 0) {
            setIcon(1, R.drawable.todo_shortcut_approvals_icon_bright);
        } else {
            count = 0;
            setIcon(1, R.drawable.todo_shortcut_approvals_icon_gray);

        }
        setBadgeCount(1, count);
    }
}
