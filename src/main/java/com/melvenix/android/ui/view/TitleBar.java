/*
 * Builds an app-wide title bar on top of a Toolbar by inflating one shared layout into itself and
 * caching its child views, then offering setters that show, hide, restyle and wire up those
 * children. Both constructors inflate first and then call initViews, and every other method relies
 * on the cached fields that initViews fills. Some state is shared across calls: mDrawable and
 * mAlpha link the background setters to setActionBarAlpha, and lightStyle records whether the dark
 * or light button style was applied last. The chat header is driven by setChatTopTitle,
 * setFetchingMode and updateGroupStatus, which switch between the plain title, the normal
 * group-name row, the status row and a loading animation.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.dailog.PopupMenuDialog;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;

import q.rorbin.badgeview.QBadgeView;

public class TitleBar extends Toolbar {
    /**
     * Created only on the first setTopRightBadge call and bound to rightButton, so it stays null
     * until then; hideTopRightBadge checks for that.
     */
    private q.rorbin.badgeview.Badge topRightBadge;
    /**
     * Kept from the constructor and used for the popup, image loading and pixel conversion; the
     * instanceof Activity checks on it decide whether the status bar can be coloured.
     */
    private Context context;
    private TextView closeButton;
    private TextView leftButton;
    private TextView popUpButton;
    private TextView rightAdminButton;
    private LinearLayout rightAdminLayout;
    private LinearLayout specialAttentionLayout;
    private ImageView specialAttentionIcon;
    private TextView specialAttentionText;
    private TextView rightButton;
    private TextView rightButtonTwo;
    private RelativeLayout contentLayout;
    private LinearLayout rootLayout;
    private TextView rightSwitchButton;
    private TextView rightRegisterButton;
    private TextView sendButton;
    private TextView titleView;
    /**
     * Stays null until setImageButton looks the view up, which is why setImageButtonVisibility
     * checks it before use.
     */
    private ImageView imageButton;
    private ImageView redCircleView;
    private ImageView titleRightImage;
    private View centerLayout;
    /**
     * Created once in initViews at wrap-content size and shared through getPopUpWindow and
     * setPopUpDismissListener.
     */
    private PopupMenuDialog popUpWindow;
    private TextView groupNameView;
    private View fetchLayout;
    private View chatTitleLayout;
    private TextView extIconView;
    private TextView todoTitleView;
    private View todoTitleLayout;
    private TextView inviteColleagueButton;
    private TextView inviteExtfriendButton;
    private LinearLayout commonInviteLayout;
    private TextView userAdminTipView;
    private View titleDivideLine;
    private View announcementLayout;
    private ImageView announcementPic;
    private View leftAvatarView;

    private LinearLayout chatGroupNameLayout;
    private LinearLayout statusChatGroupTopLayout;
    private TextView statusChatGroupTopName;
    private ImageView statusChatGroupTopIcon;
    private TextView statusChatGroupTopContent;

    private TextView appStoreButton;

    /**
     * True after setBtnStyleLight and false after either setBtnStyleDark overload, so it reflects
     * whichever style was applied last.
     */
    public boolean lightStyle = false;

    /**
     * The layout must be inflated into this view before initViews, because initViews finds every
     * child by id and would otherwise cache nulls. Only this constructor sets match-parent by
     * wrap-content params, since the XML constructor gets them from the layout attributes.
     */
    public TitleBar(Context context) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(com.galvonex.common.res.ResourceIds.layout.act_titlebar, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViews();
    }

    /**
     * The content insets are set to zero so the inflated layout starts at the Toolbar's edge
     * rather than after its default start inset.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(com.galvonex.common.res.ResourceIds.layout.act_titlebar, this);
        setContentInsetsRelative(0, 0);
        initViews();
    }

    /**
     * Looks up each child once and caches it in a field, so the public setters never need to
     * search again, apart from the filter arrow, center_text_layout and iv_image, which are looked
     * up on each call. It also creates the popup menu and, when the context is an Activity,
     * colours the status bar with bg1 and the dark-font flag set to true.
     */
    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(com.galvonex.common.res.ResourceIds.id.titlebar_content_rl);
        rootLayout = (LinearLayout) findViewById(com.galvonex.common.res.ResourceIds.id.titlebar_root_ll);
        closeButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_close);
        leftButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_left);
        rightButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_right);
        rightRegisterButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_right_register);
        rightSwitchButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_right_switch);
        rightButtonTwo = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_right_two);
        announcementLayout = findViewById(com.galvonex.common.res.ResourceIds.id.announcement);
        announcementPic = (ImageView) findViewById(com.galvonex.common.res.ResourceIds.id.announcement_pic);
        popUpButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_popup);
        rightAdminButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_admin);
        rightAdminLayout = (LinearLayout) findViewById(com.galvonex.common.res.ResourceIds.id.ll_btn_admin);

        specialAttentionLayout = (LinearLayout) findViewById(com.galvonex.common.res.ResourceIds.id.special_attention);
        specialAttentionIcon = (ImageView) findViewById(com.galvonex.common.res.ResourceIds.id.special_attention_icon);
        specialAttentionText = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.special_attention_text);

        userAdminTipView = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.tv_useradmin_tip);
        // The admin tip and the admin button start hidden whatever the layout says;
        // setUserAdminTipStatus and setRightAdminBtnStatus are the way to show them.
        userAdminTipView.setVisibility(GONE);
        rightAdminLayout.setVisibility(GONE);
        titleView = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.tv_title);
        titleRightImage = (ImageView) findViewById(com.galvonex.common.res.ResourceIds.id.im_title_right);
        centerLayout = findViewById(com.galvonex.common.res.ResourceIds.id.titlebar_rl_center);
        todoTitleView = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.todo_title);
        groupNameView = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.groupName);
        fetchLayout = findViewById(com.galvonex.common.res.ResourceIds.id.fetchLayout);
        chatTitleLayout = findViewById(com.galvonex.common.res.ResourceIds.id.chat_title_layout);
        extIconView = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.ext_icon);
        appStoreButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.tv_app_store_btn);

        todoTitleLayout = findViewById(com.galvonex.common.res.ResourceIds.id.todo_title_layout);
        commonInviteLayout = (LinearLayout) findViewById(com.galvonex.common.res.ResourceIds.id.ll_commoninvite_title);
        inviteColleagueButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_commoninvite_colleague);
        inviteExtfriendButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.btn_commoninvite_extfriend);
        titleDivideLine = findViewById(com.galvonex.common.res.ResourceIds.id.title_divideline);

        sendButton = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.sendBtn);
        redCircleView = (ImageView) findViewById(com.galvonex.common.res.ResourceIds.id.red_circle);

        chatGroupNameLayout = (LinearLayout) findViewById(com.galvonex.common.res.ResourceIds.id.chat_groupname_normal);
        statusChatGroupTopLayout = (LinearLayout) findViewById(com.galvonex.common.res.ResourceIds.id.status_chat_grouptop_ll_root);
        statusChatGroupTopName = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.status_chat_grouptop_tv_name);
        statusChatGroupTopIcon = (ImageView) findViewById(com.galvonex.common.res.ResourceIds.id.status_chat_grouptop_iv_icon);
        statusChatGroupTopContent = (TextView) findViewById(com.galvonex.common.res.ResourceIds.id.status_chat_grouptop_tv_content);

        popUpWindow = new PopupMenuDialog(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, com.galvonex.common.res.ResourceIds.style.yzj_titlebar_pop_anim);
        // Only an Activity owns a window whose status bar can be coloured, so a title bar built
        // from any other Context skips this step.
        if (this.context instanceof Activity) {
            StatusBarUtils.setStatusBarColorRes((Activity) this.context, com.galvonex.common.res.ResourceIds.color.bg1, true);
        }
        leftAvatarView = findViewById(com.galvonex.common.res.ResourceIds.id.rl_fellow_avatar);
    }

    //设置文字的 left 图标
    private void setTextLeftDrawable(TextView textView,int icon){
        if(textView == null){
            return;
        }
        Drawable icDrawable = textView.getContext().getResources().getDrawable(icon);
        icDrawable.setBounds(0, 0, icDrawable.getMinimumWidth(), icDrawable.getMinimumHeight());
        textView.setCompoundDrawables(icDrawable, null, null, null);
    }

    //设置文字的 right 图标
        private void setTextRightDrawable(TextView textView,int icon){
            if(textView == null){
                return;
            }
            Drawable icDrawable = textView.getContext().getResources().getDrawable(icon);
            textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(context, 4));
            icDrawable.setBounds(0, 0, icDrawable.getMinimumWidth(), icDrawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, icDrawable, null);
        }

    /**
     * Does nothing when there is no status or its emoji is empty, leaving whichever row is visible
     * as it was. Otherwise it swaps the normal name row for the status row and takes the name from
     * the group, or else from the person. An empty person name keeps the row's previous text. The
     * icon is hidden first and shown again only for a positive emojiId.
     */
    private void showGroupStatus(Group group, PersonDetail person, StatusInfo status, Integer emojiId) {
        if (status == null || TextUtils.isEmpty(status.getEmoji())) {
            return;
        }
        chatGroupNameLayout.setVisibility(GONE);
        if (group != null) {
            statusChatGroupTopName.setText(group.groupName);
        } else {
            if(!TextUtils.isEmpty(person.name)){
                statusChatGroupTopName.setText(person.name);
            }
        }
        statusChatGroupTopLayout.setVisibility(VISIBLE);
        statusChatGroupTopIcon.setVisibility(GONE);
        statusChatGroupTopContent.setText(status.getStatus());
        // emojiId is unboxed here, so a null id throws NullPointerException. With a non-positive
        // id the status row is hidden again and the normal name row is shown instead.
        if (emojiId > 0) {
            statusChatGroupTopIcon.setVisibility(VISIBLE);
            statusChatGroupTopIcon.setBackgroundResource(emojiId);
        } else {
            statusChatGroupTopLayout.setVisibility(GONE);
            chatGroupNameLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Used by setTitleLeftDrawable when it receives the -1 value.
     */
    private void clearCompoundDrawables(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Calls setVisibility only when the value actually changes, and does nothing before
     * setImageButton has looked the view up.
     */
    private void setImageButtonVisibility(int visibility) {
        if (imageButton != null && imageButton.getVisibility() != visibility)
            imageButton.setVisibility(visibility);
    }

    /**
     * The root's height becomes the content's height plus the status bar height, so the content
     * keeps its own height once the root is padded by the status bar height. For example, 48 px of
     * content with a 72 px status bar gives a 120 px root.
     */
    private void adjustRootHeight(int statusbarHeight) {
        ViewGroup.LayoutParams rlLayoutParams = contentLayout.getLayoutParams();
        ViewGroup.LayoutParams llLayoutParams = rootLayout.getLayoutParams();
        llLayoutParams.height = rlLayoutParams.height + statusbarHeight;
        rootLayout.setLayoutParams(llLayoutParams);
    }

    /**
     * Reads the framework's status_bar_height dimension by name and returns 0 when it is not
     * found, so callers then add no padding.
     */
    private int getStatusBarHeight(Activity context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Removes the translucent-status flag that setSystemStatusBg adds. The flag exists only from
     * KitKat on, hence the version check. The top padding added by setSystemStatusBg is not
     * removed here.
     */
    public void clearTranslucentFlag(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Looks up and caches the image view, then makes it visible. A non-empty url takes priority
     * over resId. A null listener keeps whatever listener the view already had.
     */
    public void setImageButton(int resId, String url, OnClickListener listener) {
        imageButton = (ImageView) findViewById(com.galvonex.common.res.ResourceIds.id.iv_image);
        if (imageButton != null) {
            imageButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(context, url, imageButton, 0);
            } else {
                imageButton.setImageResource(resId);
            }
            if (listener != null)
                imageButton.setOnClickListener(listener);
        }
    }

    /**
     * When flag is true the view turns from 0 to rotationR, and when false it turns back from
     * rotationR to 0, pivoting at 40% of its width and half its height. setFillAfter keeps the end
     * angle, so alternate calls open and close the view. The view is disabled for the 150 ms run
     * so a second tap cannot start an overlapping animation.
     */
    public void rotateView(final View view, boolean flag, float rotationR) {
        float fromSpeed;
        float toSpeed;
        if (flag) {
            fromSpeed = 0;
            toSpeed = rotationR;
        } else {
            fromSpeed = rotationR;
            toSpeed = 0;
        }
        RotateAnimation rotate = new RotateAnimation(fromSpeed, toSpeed, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(150);
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setEnabled(true);
            }
        });
        view.startAnimation(rotate);
    }

    /**
     * Goes on only when a person is given and the chat is either not a group or a group of type 1.
     * Any other group type keeps the header set by setChatTopTitle.
     */
    public void updateGroupStatus(Group group, PersonDetail person, StatusInfo status, Integer emojiId) {
        if ((group == null || group.groupType == 1) && person != null) {
            showGroupStatus(group, person, status, emojiId);
        }
    }

    /**
     * Clears the icon and text of both right buttons but leaves their visibility and click
     * listeners unchanged.
     */
    public void clearRightButtons() {
        rightButton.setCompoundDrawables(null, null, null, null);
        rightButton.setText("");

        rightButtonTwo.setCompoundDrawables(null, null, null, null);
        rightButtonTwo.setText("");
    }

    /**
     * Does nothing until setTopRightBadge has created the badge.
     */
    public void hideTopRightBadge() {
        if (topRightBadge != null) {
            topRightBadge.hide(false);
        }
    }

    /**
     * Hides only the title text and the image button; the rest of the centre layout stays visible.
     * setTopTitle(String) shows both again.
     */
    public void hideTitle() {
        titleView.setVisibility(View.GONE);
        setImageButtonVisibility(View.GONE);
    }

    /**
     * Works out the state from the displayed text: true only when the text equals the paid string
     * that setTopSpecialAttentionButton(2) writes.
     */
    public boolean isSpecialAttentionPaid() {
        return TextUtils.equals(DeviceUtils.getStringById(com.galvonex.common.res.ResourceIds.string.titlebar_btn_attention_paid_text),
                specialAttentionText.getText().toString());
    }

    /**
     * Flips the filter arrow from 0 to 180 degrees over 300 ms and keeps it there because of
     * fill-after; rotateArrowDown turns it back, so the two are meant to be called in pairs.
     */
    public void rotateArrowUp() {
        ImageView iv = (ImageView) findViewById(com.galvonex.common.res.ResourceIds.id.msg_filter_arrow);
        RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        iv.setAnimation(animation);
        animation.setDuration(300);
        animation.setFillAfter(true);
        iv.startAnimation(animation);
    }

    /**
     * Turns the arrow from 180 back to 0 degrees, the reverse of rotateArrowUp.
     */
    public void rotateArrowDown() {
        ImageView iv = (ImageView) findViewById(com.galvonex.common.res.ResourceIds.id.msg_filter_arrow);
        RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        iv.setAnimation(animation);
        animation.setDuration(300);
        animation.setFillAfter(true);
        iv.startAnimation(animation);
    }

    /**
     * True only while setFetchingMode(VISIBLE) has the loading layout shown.
     */
    public boolean isFetching() {
        if (fetchLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * For example, rotateView45(v, true) turns v from 0 to 45 degrees, and a later call with false
     * turns it back to 0.
     */
    public void rotateView45(View view, boolean flag) {
        rotateView(view, flag, 45);
    }

    public void setTitleRightImageVisible(boolean show) {
        titleRightImage.setVisibility(show ? View.VISIBLE : GONE);
    }

    public void setMsgFilterArrowVisible(boolean show) {
        (show ? findViewById(com.galvonex.common.res.ResourceIds.id.msg_filter_arrow) :
                findViewById(com.galvonex.common.res.ResourceIds.id.msg_filter_arrow)).setVisibility(show ? View.VISIBLE : GONE);
    }

    public TextView getAppStoreBtn() {
        return appStoreButton;
    }

    public TextView getBtnPopUp() {
        return popUpButton;
    }

    public TextView getBtnRightRegister() {
        return rightRegisterButton;
    }

    public TextView getBtnRightSwitch() {
        return rightSwitchButton;
    }

    public TextView getBtn_close() {
        return closeButton;
    }

    /**
     * Looks up center_text_layout on each call. This is a different view from the centerLayout
     * field (titlebar_rl_center) that setTopCenterStatus and the title click methods use.
     */
    public View getCenterLayout() {
        return findViewById(com.galvonex.common.res.ResourceIds.id.center_text_layout);
    }

    public TextView getInviteColleagueBtn() {
        return inviteColleagueButton;
    }

    public TextView getInviteExtfriendBtn() {
        return inviteExtfriendButton;
    }

    public View getLeftAvatar() {
        return leftAvatarView;
    }

    /**
     * Returns the same view as getBtnPopUp, typed as View.
     */
    public View getPopUpBtn() {
        return popUpButton;
    }

    public PopupMenuDialog getPopUpWindow() {
        return popUpWindow;
    }

    public TextView getRightAdmin() {
        return rightAdminButton;
    }

    public View getRightAdminLayout() {
        return rightAdminLayout;
    }

    public TextView getRightBtnIconTwo() {
        return rightButtonTwo;
    }

    public TextView getSendBtn() {
        return sendButton;
    }

    public View getTopLeftBtn() {
        return leftButton;
    }

    public TextView getTopRightBtn() {
        return rightButton;
    }

    /**
     * Returns the title with leading and trailing whitespace removed.
     */
    public String getTopTitle() {
        return titleView.getText().toString().trim();
    }

    public TextView getTopTitleView() {
        return titleView;
    }

    /**
     * mDrawable is the background last given to setActionBarBackgroundDrawable, and
     * setActionBarAlpha has no target while it is null. mAlpha remembers the alpha so a later
     * background can be given the same value.
     */
    private Drawable mDrawable;
    private int mAlpha = 255;

    /**
     * Does nothing, and remembers nothing, when no background drawable has been set yet.
     */
    public void setActionBarAlpha(int alpha) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.setAlpha(alpha);
        mAlpha = alpha;
    }

    public void setActionBarBackgroundDrawable(Drawable drawable) {
        setActionBarBackgroundDrawable(drawable, true);
    }

    /**
     * Mutating the drawable lets alpha changes apply to this copy only, without touching other
     * drawables loaded from the same resource. If mAlpha is still 255, the new drawable's own
     * alpha (readable from KitKat on) is recorded. Otherwise the stored alpha is reapplied: after
     * setActionBarAlpha(128), a new background is drawn at 128 too. With drawableMutate false,
     * alpha changes go to the drawable exactly as given.
     */
    public void setActionBarBackgroundDrawable(Drawable drawable, boolean drawableMutate) {
        if (drawableMutate) {
            mDrawable = drawable.mutate();
        } else {
            mDrawable = drawable;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.setBackground(mDrawable);
        } else {
            rootLayout.setBackgroundDrawable(mDrawable);
        }
        if (mAlpha == 255) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlpha = mDrawable.getAlpha();
            }
        } else {
            setActionBarAlpha(mAlpha);
        }
    }

    /**
     * Resolves the resource with the current theme on Lollipop and later, then passes it through
     * the mutating overload.
     */
    public void setActionBarBackgroundDrawableId(int drawable_id) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getResources().getDrawable(drawable_id, context.getTheme());
        } else {
            drawable = context.getResources().getDrawable(drawable_id);
        }
        setActionBarBackgroundDrawable(drawable);
    }


    public void setAnnouncementBackgroup(int resId) {
        announcementPic.setBackgroundResource(resId);
    }

    public void setAnnouncementListener(OnClickListener listener) {
        announcementLayout.setOnClickListener(listener);
    }

    public void setAnnouncementVisibility(int visible) {
        announcementLayout.setVisibility(visible);
    }

    /**
     * Changes only the arrow's left margin and keeps the other margins. The margins are changed on
     * the view's existing params object.
     */
    public void setArrow(int resId, int left_margin) {
        ImageView iv = (ImageView) findViewById(com.galvonex.common.res.ResourceIds.id.msg_filter_arrow);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        lp.setMargins(left_margin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        iv.setImageResource(resId);
    }

    public void setBtnClose(int visibility) {
        closeButton.setVisibility(visibility);
    }

    /**
     * Delegates with showNewMsg set to false.
     */
    public void setBtnStyleDark(boolean showBackArrow) {
        lightStyle = false;
        setBtnStyleDark(showBackArrow, false);
    }

    /**
     * Optionally resets the left icon to the dark back arrow while keeping the current left text,
     * then applies the dark text appearance to the three buttons and the title. Unlike the light
     * style, it does not change the divider line.
     */
    public void setBtnStyleDark(boolean showBackArrow, boolean showNewMsg) {
        lightStyle = false;
        if (showBackArrow) {
            setLeftBtnIconAndText(com.galvonex.common.res.ResourceIds.drawable.selector_nav_btn_back_dark, leftButton.getText().toString());
        }
        leftButton.setTextAppearance(getContext(), com.galvonex.common.res.ResourceIds.style.YzjTitleBarBtnStyle);
        rightButton.setTextAppearance(getContext(), com.galvonex.common.res.ResourceIds.style.YzjTitleBarBtnStyle);
        popUpButton.setTextAppearance(getContext(), com.galvonex.common.res.ResourceIds.style.YzjTitleBarBtnStyle);
        titleView.setTextAppearance(getContext(), com.galvonex.common.res.ResourceIds.style.YzjTitleBarTitleStyle);
    }

    /**
     * Applies the light button style to the title too, and hides the divider line. Switching back
     * to the dark style later leaves the divider hidden.
     */
    public void setBtnStyleLight(boolean showBackArrow) {
        lightStyle = true;
        if (showBackArrow) {
            setLeftBtnIconAndText(com.galvonex.common.res.ResourceIds.drawable.selector_nav_btn_back_light, leftButton.getText().toString());
        }
        leftButton.setTextAppearance(getContext(), com.galvonex.common.res.ResourceIds.style.YzjTitleBarBtnStyle_Light);
        rightButton.setTextAppearance(getContext(), com.galvonex.common.res.ResourceIds.style.YzjTitleBarBtnStyle_Light);
        popUpButton.setTextAppearance(getContext(), com.galvonex.common.res.ResourceIds.style.YzjTitleBarBtnStyle_Light);
        titleView.setTextAppearance(getContext(), com.galvonex.common.res.ResourceIds.style.YzjTitleBarBtnStyle_Light);
        titleDivideLine.setVisibility(View.GONE);
    }

    /**
     * 设置聊天顶部标题
     *
     * @param group
     */
    public void setChatTopTitle(Group group) {
        if (group == null) {
            return;
        }
        if (chatTitleLayout.getVisibility() == View.GONE) {
            chatTitleLayout.setVisibility(View.VISIBLE);
        }
        titleView.setVisibility(View.GONE);
        if (TextUtils.equals(group.groupClass, "dept")) {
            extIconView.setText(com.galvonex.common.res.ResourceIds.string.ext_588);
            extIconView.setVisibility(View.VISIBLE);
            extIconView.setBackgroundResource(com.galvonex.common.res.ResourceIds.drawable.bg_dept_group_icon);
        } else if (TextUtils.equals(group.groupClass, "entire")) {
            extIconView.setText(com.galvonex.common.res.ResourceIds.string.ext_588_1);
            extIconView.setVisibility(View.VISIBLE);
            extIconView.setBackgroundResource(com.galvonex.common.res.ResourceIds.drawable.bg_dept_group_icon);
        } else if (TextUtils.equals(group.groupClass, "space")) {
            extIconView.setText(com.galvonex.common.res.ResourceIds.string.ext_588_2);
            extIconView.setVisibility(View.VISIBLE);
            extIconView.setBackgroundResource(com.galvonex.common.res.ResourceIds.drawable.bg_linkspace_group_icon);
        } else if (group.isCustomGroup()) {
            extIconView.setVisibility(View.VISIBLE);
            extIconView.setText(group.groupClass);
            extIconView.setBackgroundResource(com.galvonex.common.res.ResourceIds.drawable.bg_dept_group_icon);
        } else if (group.isExtGroup()) {
            extIconView.setText(com.galvonex.common.res.ResourceIds.string.ext_group);
            extIconView.setVisibility(View.VISIBLE);
            extIconView.setBackgroundResource(com.galvonex.common.res.ResourceIds.drawable.bg_ext_group_icon);
        } else {
            extIconView.setVisibility(View.GONE);
        }

        String name = null;
        if (!StringUtils.isEmpty(group.groupName)) {
            name = group.groupName;
            if (group.groupType == 2 && group.paticipantIds != null) {
                // For a group of type 2 the name gets a count of participant ids plus one; with 4
                // ids, "Team" becomes "Team(5)".
                String numbers = "(" + (group.paticipantIds.size() + 1) + ")";
                name += numbers;
            }
        }
        // An empty or missing group name leaves the name view's previous text in place.
        if (!TextUtils.isEmpty(name)) {
            groupNameView.setText(name);
        }
        groupNameView.requestLayout();
        if (!TextUtils.isEmpty(name)) {
            groupNameView.setText(name);
        }
        chatGroupNameLayout.setVisibility(VISIBLE);
        statusChatGroupTopLayout.setVisibility(GONE);
    }

    /**
     * Shows the chat header for a one-to-one chat. The person must not be null because its name is
     * read directly, and the tag is shown only for an external person.
     */
    public void setChatTopTitle(PersonDetail person, OnClickListener listener) {
        if (chatTitleLayout.getVisibility() == View.GONE) {
            chatTitleLayout.setVisibility(View.VISIBLE);
        }
        titleView.setVisibility(View.GONE);
        groupNameView.setText(person.name);
        extIconView.setVisibility(person.isExtPerson() ? View.VISIBLE : View.GONE);
    }

    public void setCommmonInviteTitleVisible(int visible) {
        commonInviteLayout.setVisibility(visible);
    }

    /**
     * VISIBLE hides the name and tag, shows the loading layout and starts its Lottie animation.
     * GONE shows the name again, shows the tag only when isPerson is true, and stops the
     * animation. Other values such as INVISIBLE change nothing.
     */
    public void setFetchingMode(int visibility, boolean isPerson) {
        if (visibility == View.VISIBLE) {
            groupNameView.setVisibility(View.GONE);
            extIconView.setVisibility(View.GONE);
            fetchLayout.setVisibility(View.VISIBLE);
            ((LottieAnimationView) fetchLayout.findViewById(com.galvonex.common.res.ResourceIds.id.fetch_loading)).playAnimation();
        } else if (visibility == View.GONE) {
            groupNameView.setVisibility(View.VISIBLE);
            groupNameView.requestLayout();
            if (isPerson)
                extIconView.setVisibility(View.VISIBLE);
            fetchLayout.setVisibility(View.GONE);
            ((LottieAnimationView) fetchLayout.findViewById(com.galvonex.common.res.ResourceIds.id.fetch_loading)).cancelAnimation();
        }
    }

    /**
     * From Marshmallow on, it adds the layout-fullscreen flag while keeping the existing flags, so
     * the window's content is laid out under the status bar. The root then grows by the status bar
     * height and is padded at the top by the same amount, which keeps the bar's content below the
     * status bar.
     */
    public void setFullScreenBar(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = context.getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            context.getWindow().getDecorView().setSystemUiVisibility(option);
            int statusBarHeight = getStatusBarHeight(context);

            adjustRootHeight(statusBarHeight);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * The icon is set on both the normal name row and the status row, so it stays visible
     * whichever row is showing.
     */
    public void setGroupNameRightDrawable(int drawRes) {
        setTextRightDrawable(groupNameView, drawRes);
        setTextRightDrawable(statusChatGroupTopName, drawRes);
    }

    /**
     * 设置 左边是否可以点击
     *
     * @param btnLef
     */
    public void setLeftBtnEnable(boolean btnLef) {
        this.leftButton.setEnabled(btnLef);
    }

    /**
     * Shows the icon alone and clears the text; setLeftBtnIconAndText keeps both.
     */
    public void setLeftBtnIcon(int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftButton.setCompoundDrawables(drawable, null, null, null);
        leftButton.setText("");
    }

    public void setLeftBtnIconAndText(int icon, String text) {
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftButton.setCompoundDrawables(drawable, null, null, null);
        leftButton.setText(text);
    }

    /**
     * 设置 左边是否显示
     *
     * @param btnLef
     */
    public void setLeftBtnStatus(int btnLef) {
        this.leftButton.setVisibility(btnLef);
    }

    /**
     * Clears any icon first, so the button shows only the text.
     */
    public void setLeftBtnText(int text) {
        leftButton.setCompoundDrawables(null, null, null, null);
        leftButton.setText(text);
    }

    public void setLeftBtnText(String text) {
        leftButton.setCompoundDrawables(null, null, null, null);
        leftButton.setText(text);
    }

    /**
     * Takes a colour resource id, not a colour value; the same holds for setRightBtnTextColor(int)
     * and setTopTextColor.
     */
    public void setLeftBtnTextColor(int color) {
        leftButton.setTextColor(getResources().getColor(color));
    }

    public void setLeftTextSize(float size) {
        leftButton.setTextSize(size);
    }

    public void setPopUpBtnEnable(boolean btnPop) {
        this.popUpButton.setEnabled(btnPop);
    }

    public void setPopUpBtnIcon(int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        popUpButton.setCompoundDrawables(null, null, drawable, null);
        popUpButton.setText("");
    }

    /**
     * Clearing the animation also removes any angle that rotateView left on the button through
     * fill-after.
     */
    public void setPopUpBtnStatus(int btnPop) {
        this.popUpButton.setVisibility(btnPop);
        popUpButton.clearAnimation();
    }

    public void setPopUpBtnText(int text) {
        popUpButton.setCompoundDrawables(null, null, null, null);
        popUpButton.setText(text);
    }

    public void setPopUpBtnText(String text) {
        popUpButton.setCompoundDrawables(null, null, null, null);
        popUpButton.setText(text);
    }

    /**
     * Also removes the button's icons.
     */
    public void setPopUpBtnTextSize(float size) {
        popUpButton.setCompoundDrawables(null, null, null, null);
        popUpButton.setTextSize(size);
    }

    public void setPopUpDismissListener(PopupWindow.OnDismissListener listener) {
        popUpWindow.setOnDismissListener(listener);
    }

    public void setRighBtnBackgroundAndTextColor(int resId, int color) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(resId);
            rightButton.setTextColor(getResources().getColor(color));
        }
    }

    public void setRightAdminBtnStatus(int adminBtnVisibility) {
        rightAdminLayout.setVisibility(adminBtnVisibility);
    }

    /**
     * 设置 右边是否可以点击
     *
     * @param btnRight
     */
    public void setRightBtnEnable(boolean btnRight) {
        this.rightButton.setEnabled(btnRight);
    }

    public void setRightBtnIcon(int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightButton.setCompoundDrawables(null, null, drawable, null);
        rightButton.setText("");
    }

    public void setRightBtnIconAndText(int icon, String text) {
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightButton.setCompoundDrawables(null, null, drawable, null);
        rightButton.setText(text);
    }

    /**
     * Puts the icon before the text and enlarges its bounds by the paddings: a 24 by 24 icon with
     * paddings of 8 and 4 gets a 32 by 28 box.
     */
    public void setRightBtnIconAndTextIconLeft(int icon, String text, int widthPadding,
                                               int heightPadding) {
        Drawable drawable = getResources().getDrawable(icon);
        drawable
                .setBounds(0, 0, drawable.getMinimumWidth() + widthPadding,
                        drawable.getMinimumHeight() + heightPadding);
        rightButton.setCompoundDrawables(drawable, null, null, null);
        rightButton.setText(text);
    }

    /**
     * Unlike setRightBtnIcon, this also makes the second right button visible.
     */
    public void setRightBtnIconTwo(int icon) {
        rightButtonTwo.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightButtonTwo.setCompoundDrawables(null, null, drawable, null);
        rightButtonTwo.setText("");
    }

    /**
     * The badge is kept in rightButton's tag, created the first time and reused afterwards, so
     * that tag must hold nothing else or the cast fails. This badge is separate from
     * topRightBadge. Position 2 is set again on each call.
     */
    public void setRightBtnNew(boolean show) {
        BadgeView badge = (BadgeView) rightButton.getTag();
        if (badge == null) {
            badge = new BadgeView(context, rightButton);
            rightButton.setTag(badge);
        }
        badge.setBadgePosition(2);
        if (show) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * When set to INVISIBLE, the right button copies the left button's text and icons, with the
     * left and right icons swapped, because getCompoundDrawables returns them in the order left,
     * top, right, bottom. An invisible view still takes layout space, so the right button then
     * takes the same width as the left one.
     */
    public void setRightBtnStatus(int btnRight) {
        this.rightButton.setVisibility(btnRight);
        if (btnRight == View.INVISIBLE) {//保留左边的图标
            Drawable[] drawable = leftButton.getCompoundDrawables();
            String text = leftButton.getText().toString();
            rightButton.setCompoundDrawables(drawable[2], drawable[1], drawable[0], drawable[3]);
            rightButton.setText(text);
        }
    }

    public void setRightBtnText(int text) {
        rightButton.setCompoundDrawables(null, null, null, null);
        rightButton.setText(text);
    }

    public void setRightBtnText(String text) {
        rightButton.setCompoundDrawables(null, null, null, null);
        rightButton.setText(text);
    }

    public void setRightBtnTextColor(int color) {
        rightButton.setTextColor(getResources().getColor(color));
    }

    public void setRightBtnTextColor(ColorStateList color) {
        rightButton.setTextColor(color);
    }

    /**
     * 设置字体效果    例如: Typeface.BOLD 加粗
     */
    public void setRightBtnTextTypeFace(int style) {
        rightButton.setTypeface(Typeface.DEFAULT, style);
    }

    public void setRightTextSize(float size) {
        rightButton.setTextSize(size);
    }

    /**
     * From KitKat on, it makes the status bar translucent and pads the root's top by the status
     * bar height. Unlike setFullScreenBar, it does not grow the root.
     */
    public void setSystemStatusBg(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(context);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Sets the Toolbar's own built-in title, not titleView; setTopTitle is the setter for the
     * visible title.
     */
    @Override
    @Deprecated
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    @Deprecated
    public void setTitle(@StringRes int resId) {
        super.setTitle(resId);
    }


    /**
     * 设置titlebar 背景色及其左右文字颜色
     */
    public void setTitleBackgroundColorAndStyle(int color, boolean isFontStyleDark,
                                                boolean showBackArrow, boolean showNewMsg) {

        // color is an ARGB value here, whereas setTitleBgColorAndStyle takes a colour resource id.
        // The status bar is given the same colour only when the context is an Activity.
        rootLayout.setBackgroundColor(color);

        if (isFontStyleDark) {
            this.setBtnStyleDark(showBackArrow, showNewMsg);
        } else {
            this.setBtnStyleLight(showBackArrow);
        }

        if (this.context instanceof Activity) {
            StatusBarUtils.setStatusBarColor2((Activity) context, color, isFontStyleDark);
        }
    }

    public void setTitleBackgroundResource(int resId) {
        rootLayout.setBackgroundResource(resId);
    }

    /**
     * 设置titlebar 背景色及其左右文字颜色 APP内
     *
     * @param color 背景颜色
     * @param isDarkFont titlebar 左右文字颜色类型
     * @param showBackArrow 左侧返回箭头是否显示
     */
    public void setTitleBgARGBColorAndStyle(int color, boolean isDarkFont, boolean showBackArrow) {
        // Same steps as setTitleBackgroundColorAndStyle, but the status bar goes through the
        // full-screen status bar helper instead.
        rootLayout.setBackgroundColor(color);
        if (isDarkFont) {
            this.setBtnStyleDark(showBackArrow);
        } else {
            this.setBtnStyleLight(showBackArrow);
        }
        if (this.context instanceof Activity) {
            StatusBarUtils.setFullScreenStatusBar((Activity) context, color, isDarkFont);
        }
    }

    /**
     * 设置titlebar 背景色及其左右文字颜色 APP内
     *
     * @param color 背景颜色
     * @param isDarkFont titlebar 左右文字颜色类型
     * @param showBackArrow 左侧返回箭头是否显示
     */
    public void setTitleBgColorAndStyle(int color, boolean isDarkFont, boolean showBackArrow) {
        // Delegates with showDraft set to false.
        setTitleBgColorAndStyle(color, isDarkFont, showBackArrow, false);
    }

    /**
     * 设置titlebar 背景色及其左右文字颜色 APP内
     *
     * @param colorId 背景颜色资源
     * @param isDarkFont titlebar 左右文字颜色类型
     * @param showBackArrow 左侧返回箭头是否显示
     */
    public void setTitleBgColorAndStyle(@ColorRes int colorId, boolean isDarkFont, boolean showBackArrow,
                                        boolean showDraft) {
        // The resource id is resolved to a colour for the background, but the id itself is passed
        // on to the status bar helper.
        rootLayout.setBackgroundColor(getResources().getColor(colorId));
        if (isDarkFont) {
            this.setBtnStyleDark(showBackArrow, showDraft);
        } else {
            this.setBtnStyleLight(showBackArrow);
        }
        if (this.context instanceof Activity) {
            StatusBarUtils.setStatusBarColorRes((Activity) context, colorId, isDarkFont);
        }
    }

    /** Shows or hides the centre of the bar (the title and its icons). */
    public void setTopCenterStatus(int visibility) {
        // Changes only titlebar_rl_center, which the click methods below also use.
        centerLayout.setVisibility(visibility);
    }

    /** Shows or hides the arrow beside the title that marks it as a drop-down list. */
    public void setIconDownListStatus(int visibility) {
        titleRightImage.setVisibility(visibility);
    }

    /** The icon left of the title. */
    public void setTopCenterIcon(int icon) {
        setTextLeftDrawable(titleView, icon);
    }

    public void setTitleClickEnable(boolean enable) {
        centerLayout.setEnabled(enable);
    }

    public void setTitleClickListener(OnClickListener listener) {
        centerLayout.setOnClickListener(listener);
    }

    public void setTitleDivideLineVisibility(int visibility) {
    }

    public void setTitleDividelineVisible(int visibility) {
    }

    /**
     * The value -1 clears all of the title's compound drawables; any other value is taken as a
     * drawable resource for the left side.
     */
    public void setTitleLeftDrawable(int res) {
        if (res == -1) {
            clearCompoundDrawables(titleView);
        } else {
            setTextLeftDrawable(titleView, res);
        }
    }

    public void setTitleRightImageView(int resId) {
        titleRightImage.setImageResource(resId);
    }

    public void setTitleRightImageViewClickListener(OnClickListener listener) {
        titleRightImage.setOnClickListener(listener);
    }

    /**
     * The width is in pixels, as TextView.setMaxWidth expects.
     */
    public void setTitleTextWidth(int width) {
        titleView.setMaxWidth(width);
    }

    public void setTitlebarBackground(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setTodoTitle(int rid) {
        todoTitleView.setText(rid);
    }

    public void setTodoTitle(String name) {
        todoTitleView.setText(name);
    }

    public void setTodoTitleShow() {
        todoTitleLayout.setVisibility(View.VISIBLE);
    }

    public void setTopAdminBackground(int resId) {
        rightAdminLayout.setBackgroundResource(resId);
    }

    public void setTopAdminClickListener(OnClickListener listener) {
        rightAdminLayout.setOnClickListener(listener);
    }

    public void setTopLeftClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setTopPopClickListener(OnClickListener listener) {
        popUpButton.setOnClickListener(listener);
    }

    /**
     * The badge is built once, bound to rightButton with the fc31 background and placed at the
     * top-end corner, then reused on later calls.
     */
    public void setTopRightBadge() {
        if (topRightBadge == null) {
            topRightBadge = new QBadgeView(context).bindTarget(rightButton)
                    .setBadgeBackgroundColor(getResources().getColor(com.galvonex.common.res.ResourceIds.color.fc31))
                    .setBadgePadding(8.0f, true)
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setGravityOffset(12.0f, 12.0f, true)
                    .setShowShadow(false);
        }
        topRightBadge.setBadgeNumber(Color.WHITE);
    }

    public void setTopRightClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setTopRightTwoClickListener(OnClickListener listener) {
        rightButtonTwo.setOnClickListener(listener);
    }

    /**
     * @param flag 0 不显示 1 显示特别关注 2 显示已关注
     */
    public void setTopSpecialAttentionButton(int flag) {
        if (flag == 0) {
            specialAttentionLayout.setVisibility(View.GONE);
        } else {
            if (flag == 1) {
                specialAttentionText.setText(DeviceUtils.getStringById(com.galvonex.common.res.ResourceIds.string.titlebar_btn_attention_text));
                specialAttentionText.setTextColor(getResources().getColorStateList(com.galvonex.common.res.ResourceIds.color.selector_special_attention_text_color));
                specialAttentionIcon.setImageResource(com.galvonex.common.res.ResourceIds.drawable.selector_icon_special_attention);
                specialAttentionLayout.setVisibility(View.VISIBLE);
            } else if (flag == 2) {
                specialAttentionText.setText(DeviceUtils.getStringById(com.galvonex.common.res.ResourceIds.string.titlebar_btn_attention_paid_text));
                specialAttentionText.setTextColor(getResources().getColorStateList(com.galvonex.common.res.ResourceIds.color.selector_special_attention_paid_text_color));
                specialAttentionIcon.setImageResource(com.galvonex.common.res.ResourceIds.drawable.selector_icon_special_attention_paid);
                specialAttentionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTopSpecialAttentionClickListener(OnClickListener listener) {
        specialAttentionLayout.setOnClickListener(listener);
    }

    public void setTopTextColor(int resId) {
        titleView.setTextColor(getResources().getColor(resId));
    }

    /**
     * The size is taken in sp, the unit TextView.setTextSize(float) uses.
     */
    public void setTopTextSize(int size) {
        titleView.setTextSize(size);
    }

    /**
     * Unlike the String overload, this does not change the title's or the image button's
     * visibility.
     */
    public void setTopTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * A null title is allowed and is not trimmed. The call also makes the title and the image
     * button visible again, which undoes hideTitle.
     */
    public void setTopTitle(String title) {
        String strs = title;
        if (strs != null)
            strs = strs.trim();
        titleView.setText(strs);

        if (titleView.getVisibility() != View.VISIBLE)
            titleView.setVisibility(View.VISIBLE);
        setImageButtonVisibility(View.VISIBLE);
    }

    public void setUserAdminTipStatus(int status) {
        userAdminTipView.setVisibility(status);
    }
}
