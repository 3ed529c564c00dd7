/*
 * Renders one chat message row as a frame around a type-specific content view. A subclass supplies
 * and binds the content holder, while this class picks the left, right or middle frame layout and
 * binds the shared parts around it. Creation goes through createFrameHolder, which builds the
 * subclass's ContentHolder and wraps it in a FrameHolder. Full binds go through bindFrame, which
 * fills footer, name, status, failure notice, reply section, quick-expression reactions, avatar
 * and read state, then hands the content to bindHolder. FrameHolder also builds the reaction
 * chips, groups reactions by expression and opens a bottom dialog that pages through the people
 * behind each one. Several paths cast the activity to ChatActivity without a check and read its
 * mentionDetails, popupWindow and messageAdapter.
 */
package com.galvonex.im.chat.adapter.provider;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.dailog.MsgLongClickPopup;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.util.MsgTransformer;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.IdTypeUtils;
import com.galvonex.im.AtItem;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.adapter.ItemProvider;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgAvatarHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgFooterHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgNameHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgReadHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgStatusHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyImageMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyLinkMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.ui.view.BottomPopupDialog2;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.ui.view.TrimmedTextView;
import com.galvonex.utils.TextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Content is the message type cast from the adapter's item, and SubViewHolder is the holder type
 * createHolder returns; both casts are unchecked, so a subclass's createHolder must return the
 * SubViewHolder type its bindHolder expects.
 */
public abstract class MsgProvider<Content extends RecMessageItem, SubViewHolder extends ContentHolder> extends ItemProvider {
    /**
     * Public, and used both to inflate views and, when it is a ChatActivity, to reach the chat
     * screen's message adapter.
     */
    public Activity activity;

    public MsgProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same frame treatment; only the content part comes from the
        // subclass through createHolder.
        return createFrameHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindViewHolderWithPayload(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, int position, Object payload) {
        // Partial update path: skips the frame and forwards the payload to bindItemPayload, which
        // does nothing unless a subclass overrides it.
        bindContentPayload((FrameHolder) holder, (RecMessageItem) item, position, payload);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, MsgDataSource dataSource) {
        // Full bind path, used when no payload applies.
        bindFrame((FrameHolder) holder, (RecMessageItem) item, dataSource);
    }

    /**
     * The default ignores payloads; override it to update part of the content without a full
     * rebind.
     */
    protected void bindItemPayload(@NonNull SubViewHolder holder, @NonNull Content item, int position, Object payload) {

    }

    /**
     * position here is the value bindFrame computes, one less than the holder's adapter position.
     */
    protected abstract void bindHolder(@NonNull SubViewHolder holder, @NonNull Content item, MsgDataSource dataSource, int position);

    protected void bindContentPayload(@NonNull FrameHolder holder, @NonNull RecMessageItem item, int position, Object payload) {
        // Unchecked casts; a mismatch between the item type and Content shows up as a
        // ClassCastException here.
        bindItemPayload((SubViewHolder) holder.contentHolder, (Content) item, position, payload);
    }

    protected void bindFrame(@NonNull FrameHolder holder, @NonNull RecMessageItem item, MsgDataSource dataSource) {
        // A direction of 0 skips footer, name, status, failure notice, reply section and
        // reactions; only the avatar, read state and the content part below are bound.
        if (direction != 0) {
            holder.footerHolder.bind(item, dataSource);
            holder.nameHolder.bind(item, dataSource);
            holder.statusHolder.bind(item, dataSource);
            // Direction 1 rows show a send-failure notice, and any other non-zero direction shows
            // the reply section instead; the hide branch matters because the holder may be
            // recycled from a failed message.
            if (direction == 1) {
                //处于发送失败状态, 且有失败原因, 需要显示提示信息
                if (item.status == 5 && !TextUtils.isEmpty(item.sendFailErrorMsg)) {
                    holder.showSystemMsg(item.sendFailErrorMsg);
                } else {
                    holder.hideSystemMsg();
                }
            } else {
                // bindReplySection must run before bindQuickExprs, which reads the reply layout's
                // visibility to choose the bubble background.
                holder.bindReplySection(item, dataSource);
            }
            holder.bindQuickExprs(item, dataSource);
        }
        // position is one less than the holder's adapter position, and the previous item is looked
        // up one further back; a holder at adapter position 5 gives position 4 and passes item 3
        // as the neighbour.
        int position = getPosition(holder) - 1;
        int dataPos = position;
        holder.avatarHolder.bindAvatar(item,
                getAdapter().getItem(dataPos - 1),
                dataSource,
                position,
                getAdapter().getItemCount());
        holder.readHolder.bind(item, dataSource);

        // Type 9 messages get avatar and read state only; their content, click handling, highlight
        // and jump check are all skipped.
        if (item.msgType != 9) {
            // dataSource.selected is passed to the bubble before the content is bound.
            holder.bubble.setIsMergeMode(dataSource.selected);
            bindHolder((SubViewHolder) holder.contentHolder, (Content) item, dataSource, position);
            // The tag carries the item for the click listener, and startHighlight reads it back
            // later.
            holder.bubble.setTag(item);
            holder.bubble.setOnClickListener(dataSource.clickListener);

            // Long-press menus are offered only for codes IdTypeUtils accepts, excluding types 14
            // and 0; the same test gates the highlight.
            boolean isSupport = item.msgType != 14
                    && item.msgType != 0
                    && IdTypeUtils.isSupportedCode(item.msgType);
            if (isSupport && dataSource.longClickListener != null) {
                holder.bubble.setTag(item);
                holder.bubble.setOnLongClickListener(dataSource.longClickListener);
                // The content view also gets the listener and the item tag, so a long press on
                // content that consumes touches still reaches the menu.
                holder.contentHolder.itemView.setTag(item);
                holder.contentHolder.itemView.setOnLongClickListener(dataSource.longClickListener);
            }
            // Runs after the tag is set, since startHighlight returns early when the bubble has no
            // tag.
            startHighlight(holder, dataSource);
            if (activity instanceof ChatActivity) {
                ChatActivity activity = (ChatActivity) this.activity;
                // Integer.MIN_VALUE in jumpScrollOffset works as an armed marker: when the message
                // findMessage(false) returns is bound, the offset becomes 0, so the tip shows once
                // and not on each later bind.
                if (activity.messageAdapter != null && activity.messageAdapter.jumpScrollOffset == Integer.MIN_VALUE) {
                    RecMessageItem recItem = activity.messageAdapter.findMessage(false);
                    boolean isSelected = recItem != null && TextUtils.equals(recItem.msgId, item.msgId);
                    if (isSelected) {
                        activity.messageAdapter.jumpScrollOffset = 0;
                        activity.messageAdapter.showTip("接近底部最新消息");
                    }
                }
            }
        }
    }

    /**
     * Flashes the bubble when its message id equals dataSource.displayName, which here holds the
     * id of the message to highlight.
     */
    private void startHighlight(FrameHolder holder, MsgDataSource dataSource) {
        if (holder.bubble.getTag() == null) return;
        // Posted so the check and animation run after the current bind; the tag is read again
        // inside because the holder may have been rebound to another message by then.
        holder.bubble.post(new Runnable() {
            @Override
            public void run() {
                RecMessageItem recMessageItem = (RecMessageItem) holder.bubble.getTag();
                if (dataSource != null
                        && recMessageItem != null
                        && TextUtils.equals(dataSource.displayName, recMessageItem.msgId)
                        && recMessageItem.msgType != 14
                        && recMessageItem.msgType != 0
                        && IdTypeUtils.isSupportedCode(recMessageItem.msgType)) {
                    // Clearing the id makes the flash one-shot, so a later rebind of the same
                    // message does not flash again.
                    dataSource.displayName = null;
                    holder.bubble.clearAnimation();
                    // Fades between full and 30% opacity; 300 ms per pass with 5 repeats in
                    // reverse mode gives six passes, about 1.8 s, ending back at full opacity.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, .3f);
                    alphaAnimation.setRepeatCount(5);
                    alphaAnimation.setDuration(300L);
                    alphaAnimation.setRepeatMode(Animation.REVERSE);
                    holder.bubble.startAnimation(alphaAnimation);
                }
            }
        });
    }

    /**
     * The returned holder's itemView is added inside the frame, so it must not already have a
     * parent.
     */
    protected abstract ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType);

    @NonNull
    protected MsgProvider.FrameHolder createFrameHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType -1 maps to the left frame, 1 to the right frame and anything else to the middle
        // frame; the same value becomes the FrameHolder's direction.
        int layoutId = R.layout.message_middle_frame;
        if (viewType == -1) {
            layoutId = R.layout.message_left_frame;
        } else if (viewType == 1) {
            layoutId = R.layout.message_right_frame;
        }
        // The content holder is created first because the FrameHolder constructor adds its
        // itemView into the bubble.
        ContentHolder contentHolder = createHolder(inflater, parent, viewType);
        FrameHolder frameHolder = new FrameHolder(activity, inflater.inflate(layoutId, parent, false), contentHolder, viewType);
        // Links the content back to its frame, so content code can reach frame helpers such as
        // bindContentView or measureWidth.
        contentHolder.setFrameHolder(frameHolder);
        return frameHolder;
    }

    /**
     * Holds the views and sub-holders shared by every message row; direction is fixed at creation,
     * so a holder never switches between the left, right and middle layouts.
     */
    public static class FrameHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private FrameLayout replyLayout, bubblePadding;
        private FlowLayout1 quickExprLayout;
        private MsgStatusHolder statusHolder;
        private MsgFooterHolder footerHolder;
        private MsgNameHolder nameHolder;
        private MsgAvatarHolder avatarHolder;
        private MsgReadHolder readHolder;
        /**
         * shoudaoLayout sits in the reply section and is hidden for bot messages; systemMsgLayout
         * may be absent from a frame layout and is null-checked on every use.
         */
        private View replyText, shoudaoLayout, systemMsgLayout;
        private ContentHolder contentHolder;
        private int direction;
        private TextView systemMsgText;
        public ChatMsgBubbleView bubble;
        /**
         * Twelve dp in pixels, computed once and used as the bubble inset when reactions sit under
         * non-text content.
         */
        private final int dp12;
        private Activity activity;

        FrameHolder(Activity activity, View view, ContentHolder contentHolder, int direction) {
            super(view);
            dp12 = ScreenUtils.dpToPx(activity, 12.0F);
            this.activity = activity;
            this.itemView = view;
            this.direction = direction;
            statusHolder = new MsgStatusHolder(activity, itemView);
            footerHolder = new MsgFooterHolder(activity, itemView);
            nameHolder = new MsgNameHolder(activity, itemView);
            avatarHolder = new MsgAvatarHolder(activity, itemView);
            readHolder = new MsgReadHolder(itemView);
            bubble = itemView.findViewById(R.id.message_content);
            // Middle rows put the content straight into the bubble and never look up
            // quickExprLayout or bubblePadding, leaving them null; bindQuickExprs relies on that
            // to skip reactions.
            if (direction == 0) {
                bubble.addView(contentHolder.itemView);
            } else {
                FrameLayout chatBubbleRealContainer = bubble.findViewById(R.id.fl_chat_bubble_real_container);
                chatBubbleRealContainer.addView(contentHolder.itemView);
                //内容-》快捷表情flow布局
                quickExprLayout = bubble.findViewById(R.id.flow_quick_expr);
                bubblePadding = bubble.findViewById(R.id.fl_chat_bubble_padding);
            }
            replyLayout = itemView.findViewById(R.id.fl_reply);
            replyText = itemView.findViewById(R.id.tv_reply);
            shoudaoLayout = itemView.findViewById(R.id.ll_shoudao);
            this.contentHolder = contentHolder;
            systemMsgLayout = itemView.findViewById(R.id.ll_system_msg);
            if (systemMsgLayout != null) {
                // The extra text view of the system-message block is hidden once here; later binds
                // only set the message text.
                systemMsgLayout.findViewById(R.id.extra_text).setVisibility(View.GONE);
                systemMsgText = (TextView) systemMsgLayout.findViewById(R.id.chatting_msg_item_tv_systemmsg);
            }
        }

        /** Rows shown without the sender's bubble (direction 0: merged records, forwarded cards). */
        public boolean isBubbleHidden() {
            return direction == 0;
        }

        /**
         * Same test as isBubbleHidden; both are true only for middle rows.
         */
        public boolean isForwardMsg() {
            return direction == 0;
        }

        /** The bubble's width once laid out; 0 before that. */
        public int getFrameWidth() {
            return bubble == null ? 0 : bubble.getWidth();
        }

        /**
         * A content view that takes the taps of its own (a card) still opens the message menu: it
         * carries the message and hands long presses to the bubble.
         */
        public void bindContentView(View contentView, RecMessageItem item) {
            // The item is stored under the message_content id key, so it does not overwrite the
            // view's plain tag.
            contentView.setTag(R.id.message_content, item);
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when there is no bubble, so the long press is not consumed.
                    return bubble != null && bubble.performLongClick();
                }
            });
        }

        /**
         * Builds one chip for the reaction flow layout: either the trailing add button, or an
         * expression with the names of the people who chose it and a tail that opens the details
         * dialog at this chip's index.
         */
        private View createQuickExprView(int direction,
                                         int position,
                                         Pair<String, List<PersonDetail>> pair,
                                         RecMessageItem recMessageItem,
                                         List<Pair<String, List<PersonDetail>>> list,
                                         MsgDataSource dataSource) {
            // "_add_" is the entry bindQuickExprs appends last; its pair has a null person list,
            // so it must be handled before anything reads pair.second.
            if ("_add_".equals(pair.first)) {
                View view = LayoutInflater.from(activity).inflate(R.layout.quick_expr_flow_item_2, quickExprLayout, false);
                ImageView ivAdd = view.findViewById(R.id.iv_add);
                // Middle rows never reach here, because bindQuickExprs returns early for them.
                if (direction == 1) {
                    view.setBackgroundResource(R.drawable.roundrect_solid_fc18_13);
                    ivAdd.setImageResource(R.drawable.message_quickemoji_add1_normal);
                } else if (direction == -1) {
                    view.setBackgroundResource(R.drawable.roundrect_solid_fc20);
                    ivAdd.setImageResource(R.drawable.message_quickemoji_add_normal);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the popup with mode 2 for this message and stores it on
                        // ChatActivity.popupWindow; the name and tail spans check that field and
                        // ignore taps while the popup is showing.
                        MsgLongClickPopup msgLongClickPopup = new MsgLongClickPopup(activity, 2, v, recMessageItem, null);
                        PopupWindow popupWindow = msgLongClickPopup.show();
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).popupWindow = popupWindow;
                        }
                    }
                });
                view.setOnLongClickListener(dataSource.longClickListener);
                return view;
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.quick_expr_flow_item, quickExprLayout, false);
            ImageView ivExpr = view.findViewById(R.id.iv_expr);
            View textView = null;
            TextView tvUnknownExpr = view.findViewById(R.id.tv_unknown_expr);
            TrimmedTextView tvNames = view.findViewById(R.id.tv_names);
            // LinkMovementMethod lets the ClickableSpans below receive taps; the transparent
            // highlight stops a tapped span from being tinted.
            tvNames.setMovementMethod(LinkMovementMethod.getInstance());
            tvNames.setHighlightColor(Color.TRANSPARENT);
            tvNames.setOnLongClickListener(dataSource.longClickListener);
            if (direction == 1) {
                view.setBackgroundResource(R.drawable.roundrect_solid_fc18_13);
            } else if (direction == -1) {
                view.setBackgroundResource(R.drawable.roundrect_solid_fc20);
            }
            // Expressions with no icon in TextFormatter.emojiIcons are shown as their text;
            // whichever view is shown becomes the tap and long-press target.
            Integer ico = TextFormatter.emojiIcons.get(pair.first);
            if (ico == null) {
                ivExpr.setVisibility(View.GONE);
                //对于现在暂未加载的表情，用文字展示
                ivExpr.setImageResource(0);
                textView = tvUnknownExpr;
                tvUnknownExpr.setVisibility(View.VISIBLE);
                tvUnknownExpr.setText(pair.first);
            } else {
                ivExpr.setVisibility(View.VISIBLE);
                ivExpr.setImageResource(ico);
                tvUnknownExpr.setVisibility(View.GONE);
                tvUnknownExpr.setText(null);
                textView = ivExpr;
            }
            textView.setOnLongClickListener(dataSource.longClickListener);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shrinks the tapped view to 80% and springs it back over 200 ms, then hands
                    // the toggle for this expression to MessageChangeDataHelper.
                    v.setScaleX(0.8f);
                    v.setScaleY(0.8f);
                    v.animate().scaleX(1.0f).scaleY(1.0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(200)
                            .start();
                    MessageChangeDataHelper.toggleQuickExpr(recMessageItem, pair.first);
                }
            });
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Each name is its own ClickableSpan that opens that person's profile; exclusive spans
            // keep the ", " appended after a name out of its span.
            for (PersonDetail detail : pair.second) {
                sb.append(detail.name, new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Name taps assume a ChatActivity; the cast is unchecked.
                        if (((ChatActivity) activity).popupWindow != null && ((ChatActivity) activity).popupWindow.isShowing()) {
                            return;
                        }
                        ((ChatActivity) activity).openUserInfo(detail.id, detail);
                    }

                    // The empty override keeps the names in normal text style instead of the
                    // default underlined link colour.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                    }
                }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(", ");
            }
            // Drops the trailing ", " after the last name; groupQuickExprs only creates a group
            // when it adds a person, so the list is never empty here and the delete stays in
            // range.
            sb.delete(sb.length() - 2, sb.length());
            // The tail shows the count of people; three names give the total_x_persons string
            // formatted with 3, which TrimmedTextView draws through setTail.
            String totalText = activity.getString(R.string.total_x_persons, pair.second.size());
            SpannableString tail = new SpannableString(totalText);
            tail.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (((ChatActivity) activity).popupWindow != null && ((ChatActivity) activity).popupWindow.isShowing()) {
                        return;
                    }
                    // position is this chip's index in list, which is also the page and tag index
                    // in the dialog.
                    showReplyDetails(position, list);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                }
            }, 0, tail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNames.setTail(tail);
            tvNames.setText(sb);
            return view;
        }

        /**
         * Builds one tab of the details dialog's tag strip: the expression icon, the number of
         * people, and a click that jumps the pager to this tab without animation.
         */
        private View createReplyTagView(ViewGroup parent, ViewPager pager, final int position, boolean isFirstTag, boolean isLastTag, Pair<String, List<PersonDetail>> pair) {
            View view = LayoutInflater.from(activity).inflate(R.layout.quick_expr_reply_tag_item, parent, false);
            // Adds 8 dp at the strip's outer edges, left on the first tag and right on the last; a
            // single tag counts as first and gets only the left padding.
            if (isFirstTag) {
                view.setPadding(view.getPaddingLeft() + ScreenUtils.dpToPx(activity, 8.0F), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            } else if (isLastTag) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight() + ScreenUtils.dpToPx(activity, 8.0F), view.getPaddingBottom());
            }
            ImageView ivExpr = view.findViewById(R.id.iv_expr);
            TextView tvCount = view.findViewById(R.id.tv_count);
            Integer ico = null;
            int count = 0;
            // A null pair or a missing icon leaves the image cleared with resource 0, and a null
            // person list shows a count of 0.
            if (pair != null) {
                String exprTag = pair.first;
                if (!TextUtils.isEmpty(exprTag)) {
                    ico = TextFormatter.emojiIcons.get(exprTag);
                }
                count = pair.second != null ? pair.second.size() : 0;
            }
            ivExpr.setImageResource(ico != null ? ico : 0);
            tvCount.setText(String.valueOf(count));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position, false);
                }
            });
            return view;
        }

        /**
         * Grid adapter for one dialog page, listing the people who picked that expression.
         */
        class ReplyPersonAdapter extends RecyclerView.Adapter {
            private final List<PersonDetail> data;

            public ReplyPersonAdapter(List<PersonDetail> data) {
                this.data = data;
            }

            @NonNull
            public PersonViewHolder createPersonView(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_expr_reply_person_item, parent, false);
                return new PersonViewHolder(view);
            }

            public void bindPerson(@NonNull PersonViewHolder holder, final int position) {
                final PersonDetail person = data.get(position);
                // A null person clears any Glide request and the image, so a recycled cell cannot
                // show a previous avatar.
                if (person == null) {
                    holder.nameText.setText(null);
                    Glide.with(holder.avatar).clear(holder.avatar);
                    holder.avatar.setImageResource(0);
                } else {
                    holder.nameText.setText(person.name);
                    // Loads a thumbnail of the person's photo, size argument 180, through
                    // ImageLoader.
                    String photoUrl = ImageLoader.thumbUrl(person.photoUrl, 180);
                    ImageLoader.load(holder.avatar.getContext(), photoUrl, holder.avatar);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Needs a non-empty id; cells for null people or people without an id
                        // ignore taps.
                        if (person != null && !TextUtils.isEmpty(person.id)) {
                            ((ChatActivity) activity).openUserInfo(person.id, person);
                        }

                    }
                });
            }

            @Override
            public int getItemCount() {
                // Null data gives an empty page.
                return data == null ? 0 : data.size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindPerson((PersonViewHolder) holder, position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createPersonView(parent, viewType);
            }

            class PersonViewHolder extends RecyclerView.ViewHolder {
                ImageView avatar;
                TextView nameText;

                public PersonViewHolder(@NonNull View itemView) {
                    super(itemView);
                    avatar = itemView.findViewById(R.id.iv_head);
                    nameText = itemView.findViewById(R.id.tv_name);
                }
            }

        }

        /**
         * Scrolls the strip so the item's centre lands in the middle of the visible area. With
         * scrollX 100, width 400, and an item at left 500 with width 80, target is 540 - 100 = 440
         * and the scroll is 440 - 200 = 240. After the scroll, scrollX is 340 and the item's
         * centre at 540 sits 200 px in, the middle.
         */
        private void scrollToView(final HorizontalScrollView scrollView, View item, boolean isAnim) {
            int scrollX = scrollView.getScrollX();
            int width = scrollView.getWidth();
            // Measured from the current scroll, so the result is a relative offset for scrollBy,
            // not an absolute position.
            int target = (int) (item.getLeft() + item.getWidth() / 2f) - scrollX;
            int startX = (int) (target - width / 2f);
            if (isAnim) {
                scrollView.smoothScrollBy(startX, 0);
            } else {
                scrollView.scrollBy(startX, 0);
            }
        }

        /**
         * Pages for the details dialog, one per expression group.
         */
        class QuickExprPagerAdapter extends PagerAdapter {
            private final List<Pair<String, List<PersonDetail>>> data;

            public QuickExprPagerAdapter(List<Pair<String, List<PersonDetail>>> data) {
                this.data = data;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // One less than the list size, because the list passed in ends with the "_add_"
                // entry bindQuickExprs appends; two groups plus that entry give size 3 and 2
                // pages, and a null or empty list gives 0.
                return data == null || data.size() == 0 ? 0 : data.size() - 1;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // pair.second can be null only for the add entry, which getCount excludes.
                Pair<String, List<PersonDetail>> pair = data.get(position);
                List<PersonDetail> personDetails = pair != null ? pair.second : null;
                RecyclerView recyclerView = new RecyclerView(container.getContext());
                // 12 dp of padding above and below with clipToPadding off, so the grid scrolls
                // through the padding area.
                int p = ScreenUtils.dpToPx(container.getContext(), 12.0F);
                recyclerView.setPadding(0, p, 0, p);
                recyclerView.setClipToPadding(false);
                container.addView(recyclerView, -1, -1);
                // Five people per row.
                recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 5));
                recyclerView.setAdapter(new ReplyPersonAdapter(personDetails));
                // The page view itself is the pager's key object; isViewFromObject compares it by
                // identity and destroyItem removes it.
                return recyclerView;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

        }

        /**
         * Rebuilds the reaction chips on each bind and sets the bubble background and padding to
         * fit; layout state is reset first because recycled holders keep whatever the last message
         * set.
         */
        private void bindQuickExprs(RecMessageItem recMessageItem, MsgDataSource dataSource) {
            // Middle rows have no reaction views.
            if (quickExprLayout == null || bubblePadding == null) {
                bubble.setBackgroundResource(0);
                return;
            }
            // The reply section that bindReplySection shows needs the left bubble background even
            // without reactions.
            if (replyLayout != null && replyLayout.getVisibility() == View.VISIBLE) {
                bubble.setBackgroundResource(R.drawable.message_bubble_left);
            } else {
                bubble.setBackgroundResource(0);
            }
            // Right rows start aligned right; the gravity may switch to left further down when
            // reactions are shown.
            if (direction == 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubblePadding.getLayoutParams();
                layoutParams.gravity = Gravity.RIGHT;
                bubblePadding.setLayoutParams(layoutParams);
            }
            bubblePadding.setPadding(0, 0, 0, 0);
            quickExprLayout.setVisibility(View.GONE);
            quickExprLayout.removeAllViews();
            List<MsgQuickExpr> quickExprs = recMessageItem.quickExprs;
            // With no reactions the method stops here, leaving the flow hidden and the padding at
            // zero.
            if (quickExprs == null || quickExprs.size() <= 0) return;
            List<Pair<String, List<PersonDetail>>> list = groupQuickExprs(quickExprs);
            // groupQuickExprs may drop every entry, for unknown people or null expressions, and
            // then nothing is shown.
            if (list == null || list.size() <= 0) return;
            // Reactions force a bubble background by side, replacing the one set above.
            if (direction == -1) {
                bubble.setBackgroundResource(R.drawable.message_bubble_left);
            } else {
                bubble.setBackgroundResource(R.drawable.message_bubble_right);
            }
            //正向文本消息需要重新给气泡的padding
            if (contentHolder instanceof TextMsgHolder
                    || contentHolder instanceof ReplyLinkMsgHolder
                    || contentHolder instanceof ReplyImageMsgHolder) {
                bubblePadding.setPadding(0, 0, 0, 0);
            } else {
                // Other content types get a 12 dp inset on every side.
                bubblePadding.setPadding(dp12, dp12, dp12, dp12);
            }
            // 正向模式图片和视频的面和comment的对齐重新调整
            if (direction == 1) {
                // Only these four holder types switch to left gravity; other right-row content
                // stays right-aligned.
                if (contentHolder instanceof ImageMsgHolder
                        || contentHolder instanceof VideoMsgHolder
                        || contentHolder instanceof TextMsgHolder
                        || contentHolder instanceof NewVoiceMsgHolder
                ) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubblePadding.getLayoutParams();
                    layoutParams.gravity = Gravity.LEFT;
                    bubblePadding.setLayoutParams(layoutParams);
                }
            }
            quickExprLayout.setVisibility(View.VISIBLE);
            quickExprLayout.removeAllViews();
            //添加一个+号按钮
            list.add(new Pair<String, List<PersonDetail>>("_add_", null));
            for (int i = 0; i < list.size(); i++) {
                Pair<String, List<PersonDetail>> pair = list.get(i);
                // i is both the chip's index and the page to open when its tail is tapped.
                quickExprLayout.addView(createQuickExprView(direction, i, pair, recMessageItem, list, dataSource));
            }
        }

        /**
         * Shows the reply section under text messages that mention the current user and wires its
         * two buttons; otherwise the section stays hidden with no bubble background.
         */
        private void bindReplySection(RecMessageItem item, MsgDataSource dataSource) {
            // Reset first, because the holder may have shown the section for a previous message.
            bubble.setBackgroundResource(0);
            if (replyLayout == null) return;
            replyLayout.setVisibility(View.GONE);
            // Only types 2 and 21, and only while TeamSettings.isQuickExpr() is on.
            boolean replyType = item.msgType == 2 || item.msgType == 21;
            if (TeamSettings.isQuickExpr() && replyType) {
                TextMsgEntity textMsgEntity = new TextMsgEntity(item);
                textMsgEntity.parseParam();
                // A message counts as special when it has a notifyDesc and is either sent to all,
                // or has markBlocks with an "at" item whose data is the current user id, or has no
                // markBlocks and content containing "@" plus the user's name or userName followed
                // by a space. Content "hi @Ann " matches for name Ann; "hi @Ann" with no trailing
                // space does not.
                boolean special = !TextUtils.isEmpty(textMsgEntity.notifyDesc)
                        && (textMsgEntity.notifyToAll
                        || (textMsgEntity.markBlocks != null
                        && DisplayUtils.findFirst(textMsgEntity.markBlocks, new DisplayUtils.ItemMatcher() {
                    @Override
                    public boolean matches(Object tag) {
                        return isAtMe((AtItem) tag);
                    }
                    public boolean isAtMe(AtItem atItem) {
                        return atItem != null && "at".equals(atItem.getType()) && TextUtils.equals(atItem.getData(), Me.get().getUserId());
                    }
                }) != null)
                        || (textMsgEntity.markBlocks == null
                        && (textMsgEntity.content != null
                        && (textMsgEntity.content.contains("@" + Me.get().name + " ")
                        || textMsgEntity.content.contains("@" + Me.get().userName + " ")))));
                // Also requires MsgTransformer.isSupportReply for this group and item.
                boolean showReplySection = !TextUtils.isEmpty(textMsgEntity.notifyDesc)
                        && special
                        && MsgTransformer.isSupportReply(activity, dataSource.group, item);
                if (showReplySection) {
                    bubble.setBackgroundResource(R.drawable.message_bubble_left);
                    replyLayout.setVisibility(View.VISIBLE);
                    shoudaoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the expression named by the emj_108_shoudao string on this
                            // message, the same path a reaction chip tap takes.
                            String shoudao = activity.getString(R.string.emj_108_shoudao);
                            MessageChangeDataHelper.toggleQuickExpr(item, shoudao);
                        }
                    });
                    replyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returns early for a missing or finishing activity; the cast to
                            // ChatActivity is unchecked.
                            if (activity == null || activity.isFinishing())
                                return;
                            ((ChatActivity) activity).quoteMessage(textMsgEntity);
                        }
                    });
                    // Messages whose id IdTypeUtils.isBotId accepts hide the shoudao button and
                    // its divider.
                    boolean hideShoudao = IdTypeUtils.isBotId(item.msgId);
                    shoudaoLayout.setVisibility(hideShoudao ? View.GONE : View.VISIBLE);
                    View viewById = replyLayout.findViewById(R.id.reply_shoudao_divider);
                    viewById.setVisibility(hideShoudao ? View.GONE : View.VISIBLE);
                }
            }
        }

        /**
         * Groups reactions by expression, keeping expressions in first-seen order and putting
         * later people first within a group; [(A,p1),(B,p2),(A,p3)] gives [(A,[p3,p1]),(B,[p2])].
         * Returns null for null or empty input.
         */
        private List<Pair<String, List<PersonDetail>>> groupQuickExprs(List<MsgQuickExpr> quickExprs) {
            if (quickExprs == null || quickExprs.size() == 0) {
                return null;
            }
            List<String> keys = new ArrayList<>();
            Map<String, List<PersonDetail>> map = new HashMap<>();
            for (int i = 0; i < quickExprs.size(); i++) {
                MsgQuickExpr msgQuickExpr = quickExprs.get(i);
                if (msgQuickExpr != null && msgQuickExpr.expr != null) {
                    // People are resolved by personId through ChatActivity.mentionDetails; entries
                    // whose person is unknown or has an empty name are dropped, so a group exists
                    // only once it has at least one person.
                    PersonDetail detail = ((ChatActivity) activity).mentionDetails.get(msgQuickExpr.personId);
                    if (detail != null && !TextUtils.isEmpty(detail.name)) {
                        String key = msgQuickExpr.expr;
                        List<PersonDetail> personList = map.get(key);
                        if (personList == null) {
                            // keys records the order, because HashMap iteration order is
                            // unspecified.
                            keys.add(key);
                            personList = new ArrayList<>();
                            map.put(key, personList);
                        }
                        // Inserted at the front, so the latest entry in the input is listed first.
                        personList.add(0, detail);
                    }
                }
            }
            List<Pair<String, List<PersonDetail>>> list = new ArrayList<>();
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                List<PersonDetail> personDetails = map.get(key);
                list.add(new Pair<>(key, personDetails));
            }
            return list;
        }

        /**
         * Opens a bottom dialog with a tag strip and a pager of people, starting at group index
         * position; list still ends with the add entry, so the tag loop stops one short.
         */
        private void showReplyDetails(int position, List<Pair<String, List<PersonDetail>>> list) {
            final BottomPopupDialog2 bottomPopupWindow = new BottomPopupDialog2(activity);
            View inflate = LayoutInflater.from(activity).inflate(R.layout.quick_expr_reply_details, null, false);
            final ViewPager pager = inflate.findViewById(R.id.view_pager);
            final LinearLayout tagContainer = inflate.findViewById(R.id.ll_tag_view_container);
            inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomPopupWindow.dismiss();
                }
            });
            QuickExprPagerAdapter adapter = new QuickExprPagerAdapter(list);
            pager.setAdapter(adapter);
            // With three groups plus the add entry (size 4), tags are built for 0, 1 and 2, and
            // tag 2 is flagged last because 2 == 4 - 1 - 1.
            for (int i = 0; i < list.size() - 1; i++) {
                View tagItem = createReplyTagView(tagContainer,
                        pager,
                        i,
                        i == 0,
                        i == list.size() - 1 - 1,
                        list.get(i));
                tagContainer.addView(tagItem);
            }
            // Keeps the selected tag in step with the page and centres it with an animated scroll,
            // posted so the strip has laid out first.
            final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    for (int i = 0; i < tagContainer.getChildCount(); i++) {
                        tagContainer.getChildAt(i).setSelected(i == position);
                    }
                    tagContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // Requires the tag container's parent in the dialog layout to be a
                            // HorizontalScrollView.
                            scrollToView((HorizontalScrollView) tagContainer.getParent(), tagContainer.getChildAt(position), true);
                        }
                    });
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            // For a start page other than 0, the listener is attached only after a posted jump
            // that centres the starting tag without animation and a further post, so the initial
            // setCurrentItem below cannot trigger the animated centring; page 0 needs no jump.
            if (position == 0) {
                pager.addOnPageChangeListener(pageListener);
            } else {
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToView((HorizontalScrollView) tagContainer.getParent(), tagContainer.getChildAt(position), false);
                        ((HorizontalScrollView) tagContainer.getParent()).post(new Runnable() {
                            @Override
                            public void run() {
                                pager.addOnPageChangeListener(pageListener);
                            }
                        });
                    }
                });
            }
            // Runs before any posted runnable; the starting tag is selected by hand because the
            // listener may not be attached yet.
            pager.setCurrentItem(position);
            tagContainer.getChildAt(position).setSelected(true);
            bottomPopupWindow.setContentView(inflate);
            bottomPopupWindow.show();
        }

        /**
         * Does nothing when the frame layout has no system-message block.
         */
        void hideSystemMsg() {
            if (systemMsgLayout == null) return;
            systemMsgLayout.setVisibility(View.GONE);
        }

        public boolean hasQuickExprs() {
            // True only after bindQuickExprs has shown reactions for the current item.
            return quickExprLayout != null && quickExprLayout.getVisibility() == View.VISIBLE;
        }

        public boolean hasReplyView() {
            return replyLayout != null && replyLayout.getVisibility() == View.VISIBLE;
        }

        /**
         * Width the reply section or the reaction flow would need, whichever is larger, or 0 when
         * neither is visible.
         */
        public int measureWidth() {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            int replyWidth = 0, quickExprWidth = 0;
            if (hasReplyView()) {
                // The reply section is measured against the screen width minus 108 dp and the
                // reactions against the full screen width; heights are unconstrained.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width - ScreenUtils.dpToPx(activity, 108), View.MeasureSpec.AT_MOST);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
                replyLayout.measure(widthMeasureSpec, heightMeasureSpec);
                replyWidth = replyLayout.getMeasuredWidth();
            }
            if (hasQuickExprs()) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
                quickExprLayout.measure(widthMeasureSpec, heightMeasureSpec);
                quickExprWidth = quickExprLayout.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = quickExprLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) layoutParams;
                    // Horizontal margins are added so the result covers the flow's full footprint;
                    // a reply of 300 px and a flow of 250 px with 8 px margins give max(300, 266)
                    // = 300.
                    quickExprWidth = quickExprWidth + layoutParams1.leftMargin + layoutParams1.rightMargin;
                }
            }
            return Math.max(replyWidth, quickExprWidth);
        }

        /**
         * Picks a borderless background when reactions are shown, otherwise a bordered one by side
         * from item.isLeftShow(); it sets the view passed in, which need not be the holder's
         * bubble.
         */
        public void setBubbleBackground(View bubble, RecMessageItem item) {
            int bgRes;
            if (hasQuickExprs()) {
                bgRes = R.drawable.message_bubble_no_border;
            } else if (item.isLeftShow()) {
                bgRes = R.drawable.message_bubble_left_with_border;
            } else {
                bgRes = R.drawable.message_bubble_right_with_border;
            }
            bubble.setBackgroundResource(bgRes);
        }

        /**
         * Does nothing when the block or its text view is missing.
         */
        void showSystemMsg(String msg) {
            if (systemMsgLayout == null || systemMsgText == null) return;
            systemMsgLayout.setVisibility(View.VISIBLE);
            systemMsgText.setText(msg);
        }

    }
}
