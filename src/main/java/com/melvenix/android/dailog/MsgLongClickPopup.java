/*
 * Shows a full-screen transparent popup over a chat message after a long press, holding a menu
 * grid, a row of six quick emoji reactions, or both, depending on style. The constructor inflates
 * the layout, hides every section, sizes the content card by style and screen width, reads the raw
 * touch point stored on the message view's tag, and attaches the adapters. show() compares the
 * computed card height with the space above the touch point to open the card below or above it,
 * then reveals the matching sections. The arrow cell in the emoji row swaps the menu grid for the
 * full emoji list and back, animating height, alpha and bottom margin. Picking an emoji hands it
 * and the message to MessageChangeDataHelper and dismisses, and dismissal clears the message
 * view's selected state.
 */
package com.melvenix.android.dailog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.setting.ui.SimpleGridView;
import com.galvonex.utils.TextFormatter;

import java.util.List;

public class MsgLongClickPopup {
    private int style;
    private Activity activity;
    private PopupWindow popupWindow;
    private View anchorView;
    private RecMessageItem message;
    private View popupView;
    private SimpleGridView mainGrid;
    private ViewGroup contentRoot;
    /**
     * Static, so every instance shares it; each constructor resets it to 16dp in pixels, the gap
     * kept between the touch point and the card.
     */
    private static int gapPx;
    /**
     * Static six-slot list read by QuickExprGridAdapter; each constructor rebuilds it, so the
     * latest popup's style decides whether slot 5 is the expand marker.
     */
    private static String[] emojiNames;

    /**
     * @param style 0:普通菜单模式,1:菜单加快捷表情模式,2:快捷表情模式
     */
    public MsgLongClickPopup(Activity activity, int style, View anchor, RecMessageItem message, @Nullable List<ShareOtherDialog.MoreMenuDialog> menu) {
        this.activity = activity;
        this.style = style;
        this.anchorView = anchor;
        this.message = message;
        emojiNames = new String[6];
        emojiNames[0] = activity.getResources().getString(R.string.emj_108_shoudao);
        emojiNames[1] = activity.getResources().getString(R.string.emj_67_good);
        emojiNames[2] = activity.getResources().getString(R.string.emj_66_666);
        emojiNames[3] = activity.getResources().getString(R.string.emj_65_ding);
        emojiNames[4] = activity.getResources().getString(R.string.emj_111_plus1);
        // In style 2 the full emoji list is already visible from show(), so the sixth cell holds a
        // sixth emoji rather than the expand arrow.
        if (this.style == 2) {
            emojiNames[5] = activity.getResources().getString(R.string.emj_8_guzhang);
        } else {
            emojiNames[5] = EMOJI_EXPAND;
        }
        gapPx = dpToPx(activity, 16);
        popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_chat_msg_long_click, null, false);
        // The window fills the screen in both directions; the card inside it is placed by
        // translation or bottom margin, not by the window position.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Clicks that no child view consumes land here, so tapping anywhere outside the card
        // dismisses the popup.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        // Without clipping the window may extend past the screen bounds, so positions taken from
        // raw screen coordinates can be used inside it.
        popupWindow.setClippingEnabled(false);
        contentRoot = popupView.findViewById(R.id.actual_root);
        mainGrid = popupView.findViewById(R.id.grid);

        topGridUp = popupView.findViewById(R.id.sgv_fix_top_exprs_up);
        topGridDown = popupView.findViewById(R.id.sgv_fix_top_exprs_down);
        dividerTop = popupView.findViewById(R.id.divider1);
        dividerBottom = popupView.findViewById(R.id.divider2);
        exprRecycler = popupView.findViewById(R.id.rview_expr);

        // Every section starts hidden; show() and ExpandClickListener turn on only the ones the
        // chosen style and direction need.
        mainGrid.setVisibility(View.GONE);
        topGridUp.setVisibility(View.GONE);
        topGridDown.setVisibility(View.GONE);
        dividerTop.setVisibility(View.GONE);
        dividerBottom.setVisibility(View.GONE);
        exprRecycler.setVisibility(View.GONE);
        exprRecycler.setHasFixedSize(true);
        // Six columns match the six-wide quick emoji rows above it.
        exprRecycler.setLayoutManager(new GridLayoutManager(MsgLongClickPopup.this.activity, 6));
        exprRecycler.setAdapter(new QuickExprAdapter());


        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Screen width in dp, truncated; for example 1080 px at density 2.75 gives 392 dp.
        int screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);

        int count = menu == null ? 0 : menu.size();
        int numCols = 0;
        // Style 0 sizes the card to the menu: 54dp per column, at most six columns, capped at the
        // screen width minus 16dp on each side. With 9 items on a 392 dp screen: 6 columns,
        // min(324, 360) = 324 dp.
        if (this.style == 0) {
            numCols = Math.min(6, count);

            ViewGroup.LayoutParams layoutParams = contentRoot.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentRoot.setLayoutParams(layoutParams);

            layoutParams = mainGrid.getLayoutParams();
            layoutParams.width = dpToPx(activity, Math.min(numCols * 54, screenWidthDp - 2 * 16));
            mainGrid.setLayoutParams(layoutParams);
        } else if (style == 1) {
            numCols = 6;
            if (screenWidthDp > 450) {
                ViewGroup.LayoutParams layoutParams = contentRoot.getLayoutParams();
                layoutParams.width = dpToPx(activity, 450);
                contentRoot.setLayoutParams(layoutParams);
            }
        } else {
            if (screenWidthDp > 450) {
                ViewGroup.LayoutParams layoutParams = contentRoot.getLayoutParams();
                layoutParams.width = dpToPx(activity, 450);
                contentRoot.setLayoutParams(layoutParams);
            }
        }
        // The touch point comes from a tag set on the message view elsewhere; if it is absent,
        // show() returns null without showing anything.
        messageView = ChatMsgLongClickMenu.findAncestorWithId(anchor, R.id.message_content);
        if (messageView != null) {
            touchPoint = (Point) messageView.getTag(R.id.tag_action_down_raw_xy);
        }

        if (numCols == 0) {
            rowCount = 0;
        } else {
            // Ceiling division: 9 items in 6 columns gives 1 + 1 = 2 rows. With no menu, or in
            // style 2 where numCols stays 0, the row count is 0.
            rowCount = count / numCols + (count % numCols == 0 ? 0 : 1);
        }
        mainGrid.setNumColumns(numCols);
        mainGrid.setLineSpacePx(dpToPx(activity, 24));
        mainGrid.setAdapter(new SimpleGridView.GridAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @NonNull
            @Override
            public View getView(int position, ViewGroup parent) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_msg_long_click, parent, false);
                // Only reached when count is above zero, which requires menu to be non-null.
                final ShareOtherDialog.MoreMenuDialog menuItem = menu.get(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item action runs first, then the popup closes, which triggers the
                        // dismiss listener that clears the message selection.
                        menuItem.clickListener.onClick(view);
                        popupWindow.dismiss();
                    }
                });
                TextView textView = view.findViewById(R.id.text);
                textView.setText(activity.getString(menuItem.textRes));
                ImageView iconView = view.findViewById(R.id.image);
                iconView.setImageResource(menuItem.iconRes);

                return view;
            }
        });
        // One emoji row sits above the menu for a card opening downward, the other below it for a
        // card opening upward; the flag sets the arrow direction and the expand behaviour.
        topGridUp.setNumColumns(6);
        topGridUp.setAdapter(new QuickExprGridAdapter(true));
        topGridDown.setNumColumns(6);
        topGridDown.setAdapter(new QuickExprGridAdapter(false));

        // Undoes the selected state that show() sets on the message view.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (messageView != null) {
                    messageView.setSelected(false);
                }
            }
        });
    }

    private View messageView;
    private Point touchPoint;
    private int rowCount = 0;

    /**
     * Uses the real display size, which includes system bars, so it lines up with raw touch
     * coordinates when computing bottom margins.
     */
    private int getScreenHeight() {
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point realScreenSize = new Point();
        display.getRealSize(realScreenSize);
        return realScreenSize.y;
    }


    /**
     * Toggles between the menu grid and the full emoji list; a new instance is made for each arrow
     * cell, so expanded state belongs to that arrow.
     */
    class ExpandClickListener implements View.OnClickListener {
        boolean expanded;
        ObjectAnimator arrowAnimator;
        ValueAnimator heightAnimator;
        boolean expandDown;

        public ExpandClickListener(boolean expandDown) {
            this.expandDown = expandDown;
        }

        @Override
        public void onClick(final View view) {
            Context context = view.getContext();
            // The target state is taken before expanded is flipped below, so the arrow rotation
            // and the animator choice agree.
            boolean expand = !expanded;
            if (arrowAnimator != null && arrowAnimator.isRunning()) {
                arrowAnimator.cancel();
            }
            arrowAnimator = expand ? ObjectAnimator.ofFloat(view, "rotation", 0, 180) : ObjectAnimator.ofFloat(view, "rotation", 180, 0);
            arrowAnimator.setDuration(150);
            arrowAnimator.start();
            final int height;
            // Expanding uses the fixed 332dp collapsed-style height for the position check and
            // swaps the grid for the list; collapsing uses the menu height including the expand
            // row and swaps back.
            if (!expanded) {
                height = collapsedHeight(context);
                mainGrid.setVisibility(View.GONE);
                exprRecycler.setVisibility(View.VISIBLE);
            } else {
                height = popupHeight(context, rowCount, true);
                mainGrid.setVisibility(View.VISIBLE);
                exprRecycler.setVisibility(View.GONE);
            }
            dividerTop.setVisibility(expandDown ? View.VISIBLE : View.GONE);
            dividerBottom.setVisibility(!expandDown ? View.VISIBLE : View.GONE);
            expanded = !expanded;
            int bottomMarginDp = 0;
            int endBottomMargin = 0;
            boolean positionChanged = false;
            // Only the upward-opening card, anchored by bottom margin, must be re-placed, since a
            // taller card grows upward. Example: screen 2400, touch y 600, gap 44, height 913,
            // scrollState 0: target 1844, and 1844 + 913 > 2400, so it is clamped to 1487.
            if (!expandDown && touchPoint != null) {
                int screenHeight = getScreenHeight();
                int targetBottomMargin = screenHeight - touchPoint.y + gapPx;
                // Both this limit and the check below subtract ChatActivity's scrollState, and the
                // cast requires the host activity to be a ChatActivity.
                int maxAllowBottom = screenHeight - height - ((ChatActivity) activity).scrollState;
                if (targetBottomMargin + height + ((ChatActivity) activity).scrollState > screenHeight) {
                    targetBottomMargin = maxAllowBottom;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentRoot.getLayoutParams();
                // The margin is animated only when it actually changes, starting from the card's
                // current margin.
                if (targetBottomMargin != layoutParams.bottomMargin) {
                    positionChanged = true;
                    bottomMarginDp = layoutParams.bottomMargin;
                    endBottomMargin = targetBottomMargin;
                }
            }
            if (!expand) {
                // A running height animation is cancelled first so two update listeners never
                // write the list height and margin at once.
                if (heightAnimator != null && heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                }
                heightAnimator = collapseAnimator(positionChanged, bottomMarginDp, endBottomMargin);
            } else {
                if (heightAnimator != null && heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                }
                heightAnimator = expandAnimator(positionChanged, bottomMarginDp, endBottomMargin);
            }
        }
    }

    /**
     * Grows the emoji list from the height of the menu rows it replaces to 239dp while fading it
     * in; alpha and bottom margin follow the same animated fraction as the height.
     */
    private ValueAnimator expandAnimator(boolean positionChanged, final int startMargin, final int endMargin) {
        exprRecycler.setAlpha(0f);
        ValueAnimator animator = ValueAnimator.ofFloat(dpToPx(activity, rowsHeight(rowCount)), dpToPx(activity, EXPR_LIST_H_DP));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                exprRecycler.setAlpha(ratio);
                float num = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = exprRecycler.getLayoutParams();
                lp.height = (int) num;
                exprRecycler.setLayoutParams(lp);
                if (positionChanged) {
                    ViewGroup.MarginLayoutParams lpParams = (ViewGroup.MarginLayoutParams) contentRoot.getLayoutParams();
                    lpParams.bottomMargin = (int) (startMargin + (endMargin - startMargin) * ratio);
                    contentRoot.setLayoutParams(lpParams);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
        return animator;
    }

    /**
     * Height in dp of the card when the full emoji list is shown; used for placement checks.
     */
    private static final int COLLAPSED_H_DP = 332;
    /**
     * Height in dp of the expanded emoji list.
     */
    private static final int EXPR_LIST_H_DP = 239;

    private static int collapsedHeight(Context context) {
        return dpToPx(context, COLLAPSED_H_DP);
    }

    private static int rowsHeight(int count) {
        // 42dp per row, 16dp padding above and below, and 24dp between rows, matching the grid's
        // 24dp line spacing. Two rows give 84 + 32 + 24 = 140 dp; zero rows give 32 dp.
        return count * 42 + 16 * 2 + (Math.max(count - 1, 0)) * 24;
    }

    private static int popupHeight(Context context, int count, boolean includeExpand) {
        int rowHeight = rowsHeight(count);
        int topHeightDp = 30;
        int middleHeightDp = 2;
        int expandRowHeightDp = 60;
        // Adds a 30dp top, a 2dp middle and, with the expand row, 1dp plus 60dp. Two rows with the
        // expand row: 140 + 30 + 2 + 1 + 60 = 233 dp.
        int ret = rowHeight + topHeightDp + middleHeightDp + (includeExpand ? 1 : 0) + (includeExpand ? expandRowHeightDp : 0);
        return dpToPx(context, ret);
    }

    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 16dp at
        // density 2.75 is 44.5, giving 44.
        return (int) (dp * density + 0.5f);
    }

    private ValueAnimator collapseAnimator(boolean positionChanged, final int startMargin, final int endMargin) {
        // onClick has just hidden the list; it is shown again here so the shrink is visible before
        // it is hidden at the end.
        exprRecycler.setVisibility(View.VISIBLE);
        final float endHeight = dpToPx(activity, rowsHeight(rowCount));
        float startHeight = dpToPx(activity, EXPR_LIST_H_DP);
        ValueAnimator animator = ValueAnimator.ofFloat(startHeight, endHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                exprRecycler.setAlpha(1 - ratio);
                // The grid, made visible by onClick, fades in from zero as the list fades out.
                mainGrid.setAlpha(ratio);
                float num = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = exprRecycler.getLayoutParams();
                lp.height = (int) num;
                exprRecycler.setLayoutParams(lp);
                // On the final frame the list is hidden and its alpha restored to 1 so a later
                // expand starts from a fully opaque view.
                if (num == endHeight) {
                    exprRecycler.setAlpha(1f);
                    exprRecycler.setVisibility(View.GONE);
                }
                if (positionChanged) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) contentRoot.getLayoutParams();
                    marginParams.bottomMargin = (int) (startMargin + (endMargin - startMargin) * ratio);
                    contentRoot.setLayoutParams(marginParams);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
        return animator;
    }

    private View dividerTop, dividerBottom;//分隔线
    private SimpleGridView topGridUp;
    private SimpleGridView topGridDown;
    private RecyclerView exprRecycler;

    /**
     * Lists every quick emoji from TextFormatter in the six-column recycler shown when expanded or
     * in style 2.
     */
    class QuickExprAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return TextFormatter.quickEmojiNames.length;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createExprHolder(parent, viewType);
        }

        @NonNull
        public ExprViewHolder createExprHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.long_click_menu_quick_expr_item, parent, false);
            ExprViewHolder viewHolder = new ExprViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            bindExpr((ExprViewHolder) holder, position);
        }

        public void bindExpr(@NonNull ExprViewHolder holder, int position) {
            final String expr = TextFormatter.quickEmojiNames[position];
            Integer emoji = TextFormatter.emojiIcons.get(expr);
            // An emoji name with no icon sets resource 0, leaving the cell without an image.
            holder.iconView.setImageResource(emoji == null ? 0 : emoji);
            holder.iconView.setOnClickListener(new QuickExprClickListener(expr));

        }

        class ExprViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;

            public ExprViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv);
            }
        }
    }

    class QuickExprClickListener implements View.OnClickListener {
        String expr;

        public QuickExprClickListener(String expr) {
            this.expr = expr;
        }

        @Override
        public void onClick(View v) {
            // Passes the message and the chosen emoji name to MessageChangeDataHelper, then closes
            // the popup.
            MessageChangeDataHelper.toggleQuickExpr(message, expr);
            popupWindow.dismiss();
        }
    }

    /**
     * Always six cells, taken from the shared emojiNames list; the flag only affects the expand
     * arrow cell.
     */
    class QuickExprGridAdapter implements SimpleGridView.GridAdapter {
        boolean expandDown;

        public QuickExprGridAdapter(boolean expandDown) {
            this.expandDown = expandDown;
        }

        @NonNull
        @Override
        public View getView(int position, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.long_click_menu_quick_expr_item, parent, false);
            ImageView iconView = view.findViewById(R.id.iv);
            Integer emoji;
            String expr = emojiNames[position];
            // The marker cell gets no background, a centred arrow pointing in the opening
            // direction, and an ExpandClickListener instead of an emoji action.
            if (EMOJI_EXPAND.equals(expr)) {
                iconView.setBackgroundResource(0);
                iconView.setScaleType(ImageView.ScaleType.CENTER);
                iconView.setImageResource(expandDown ? R.drawable.selector_message_quickemoji_down : R.drawable.selector_message_quickemoji_up);
                iconView.setOnClickListener(new ExpandClickListener(expandDown));
            } else {
                emoji = TextFormatter.emojiIcons.get(expr);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iconView.setImageResource(emoji == null ? 0 : emoji);
                iconView.setOnClickListener(new QuickExprClickListener(expr));
            }
            return view;
        }

        @Override
        public int getCount() {
            return 6;
        }
    }

    /**
     * Compared by equals against emojiNames entries; it has no entry in the emoji icon map.
     */
    private static String EMOJI_EXPAND = "_expand_";

    public PopupWindow show() {
        // Without the stored touch point the popup cannot be placed, so nothing is shown and
        // callers receive null.
        if (touchPoint == null) {
            return null;
        }
        if (messageView != null) {
            messageView.setSelected(true);
        }
        // Style 0 has no expand row, style 1 includes it, and style 2 uses the fixed 332dp height
        // of the emoji list layout.
        int popupHeight = style == 0 ? popupHeight(activity, rowCount, false) : (style == 1 ? popupHeight(activity, rowCount, true) : collapsedHeight(activity));
        // Opens downward when the card would not fit above the touch point. Example: touch y 500,
        // height 640, gap 44: 500 - 640 - 44 is negative, so the card moves down by 544.
        if (touchPoint.y - popupHeight - gapPx - ((ChatActivity) activity).scrollState < 0) {
            if (style == 0) {
                mainGrid.setVisibility(View.VISIBLE);
            } else if (style == 1) {
                topGridUp.setVisibility(View.VISIBLE);
                dividerTop.setVisibility(View.VISIBLE);
                mainGrid.setVisibility(View.VISIBLE);
            } else {
                // Style 2 shows the upper emoji row and the full list in both directions; only
                // style 1 switches between upper and lower rows.
                topGridUp.setVisibility(View.VISIBLE);
                dividerTop.setVisibility(View.VISIBLE);
                exprRecycler.setVisibility(View.VISIBLE);
            }

            contentRoot.setTranslationY(touchPoint.y + gapPx);
            popupWindow.setAnimationStyle(R.style.popup_float_down_appear);
        } else {
            if (style == 0) {
                mainGrid.setVisibility(View.VISIBLE);
            } else if (style == 1) {
                topGridDown.setVisibility(View.VISIBLE);
                dividerBottom.setVisibility(View.VISIBLE);
                mainGrid.setVisibility(View.VISIBLE);
            } else {
                topGridUp.setVisibility(View.VISIBLE);
                dividerTop.setVisibility(View.VISIBLE);
                exprRecycler.setVisibility(View.VISIBLE);
            }
            // Opening upward, the card is anchored to the window bottom with a margin that puts
            // its bottom edge one gap above the finger: screen 2400, touch y 1800, gap 44 gives
            // 644.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentRoot.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            int screenHeight = getScreenHeight();
            layoutParams.bottomMargin = screenHeight - touchPoint.y + gapPx;
            contentRoot.setLayoutParams(layoutParams);

            popupWindow.setAnimationStyle(R.style.popup_float_up_appear);
        }
        // Drawn at 0,0 with no gravity because the full-screen window leaves all placement to the
        // card's own translation or margin.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        return popupWindow;
    }
}
