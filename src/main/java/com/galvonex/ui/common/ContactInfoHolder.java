package com.galvonex.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The contact / file row of a CommonListItem: a check icon, an avatar or icon, a name with job
 * title, a subtitle with owner, time and size, a status mark, a right button, an action button,
 * a right icon and arrow, and a divider. Every part starts hidden except the title; callers show
 * what they fill.
 */
public class ContactInfoHolder {

    public final View root;
    public final ImageView checkIcon;
    public final ImageView icHead;
    public final TextView title;
    public final TextView jobTitle;
    public final TextView extPersonTag;
    public final TextView subtitle;
    public final TextView owner;
    public final TextView time;
    public final TextView fileSize;
    public final View ssStatus;
    public final TextView rightButton;
    public final TextView action;
    public final ImageView rightIcon;
    public final ImageView rightArrow;
    public final View extraView;
    public final View divider;

    ContactInfoHolder(Context context) {
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = row(context, 12 * dp);

        checkIcon = icon(context, 20 * dp);
        icHead = icon(context, 36 * dp);
        icHead.setVisibility(View.VISIBLE);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(10 * dp, 0, 10 * dp, 0);
        LinearLayout nameLine = new LinearLayout(context);
        nameLine.setOrientation(LinearLayout.HORIZONTAL);
        title = text(context, 16, Color.rgb(0x22, 0x22, 0x22), true);
        jobTitle = text(context, 13, Color.rgb(0x88, 0x88, 0x88), false);
        jobTitle.setPadding(6 * dp, 0, 0, 0);
        extPersonTag = text(context, 11, Color.rgb(0xF0, 0x8C, 0x2E), false);
        extPersonTag.setText(com.melvenix.client.R.string.framework_ext_person_tag);
        extPersonTag.setPadding(6 * dp, 0, 0, 0);
        nameLine.addView(title);
        nameLine.addView(extPersonTag);
        nameLine.addView(jobTitle);
        LinearLayout infoLine = new LinearLayout(context);
        infoLine.setOrientation(LinearLayout.HORIZONTAL);
        subtitle = text(context, 13, Color.rgb(0x88, 0x88, 0x88), false);
        owner = text(context, 12, Color.rgb(0x88, 0x88, 0x88), false);
        time = text(context, 12, Color.rgb(0x88, 0x88, 0x88), false);
        fileSize = text(context, 12, Color.rgb(0x88, 0x88, 0x88), false);
        infoLine.addView(subtitle);
        infoLine.addView(owner);
        infoLine.addView(time);
        infoLine.addView(fileSize);
        texts.addView(nameLine);
        texts.addView(infoLine);

        ssStatus = new View(context);
        ssStatus.setBackgroundColor(Color.rgb(0x3A, 0x7B, 0xD5));
        ssStatus.setVisibility(View.GONE);
        rightButton = text(context, 14, Color.rgb(0x3A, 0x7B, 0xD5), false);
        rightButton.setGravity(Gravity.CENTER);
        action = text(context, 14, Color.WHITE, false);
        action.setGravity(Gravity.CENTER);
        action.setBackgroundColor(Color.rgb(0xE5, 0x48, 0x48));
        rightIcon = icon(context, 20 * dp);
        rightArrow = icon(context, 16 * dp);
        extraView = new LinearLayout(context);
        extraView.setVisibility(View.GONE);

        row.addView(checkIcon);
        row.addView(icHead);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(ssStatus, new LinearLayout.LayoutParams(8 * dp, 8 * dp));
        row.addView(rightButton);
        row.addView(action);
        row.addView(rightIcon);
        row.addView(rightArrow);
        row.addView(extraView);
        divider = divider(context);
        root = withDivider(row, divider);
    }

    /** A horizontal, vertically centred row with the given side padding. */
    static LinearLayout row(Context context, int sidePadding) {
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(sidePadding, 8 * dp, sidePadding, 8 * dp);
        return row;
    }

    /** A thin grey line, hidden until shown. */
    static View divider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(Color.rgb(0xE6, 0xE6, 0xE6));
        divider.setVisibility(View.GONE);
        return divider;
    }

    /** The row with the divider under it. */
    static View withDivider(View row, View divider) {
        int dp = (int) row.getResources().getDisplayMetrics().density;
        LinearLayout container = new LinearLayout(row.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp / 2)));
        return container;
    }

    private static ImageView icon(Context context, int size) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setVisibility(View.GONE);
        return view;
    }

    static TextView text(Context context, int sp, int color, boolean visible) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return view;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    // ---- name and texts
    public void setTitle(CharSequence text) { title.setText(text); }
    public void setName(CharSequence text) { title.setText(text); }
    public void setUsername(CharSequence text) { title.setText(text); }
    public void setUsernameSpan(CharSequence span) { title.setText(span); }
    public void setUsernameTextSize(int unit, float size) { title.setTextSize(unit, size); }
    public void setJobTitle(CharSequence text) { show(jobTitle, text); }
    public void setJobTitleSpan(CharSequence span) { show(jobTitle, span); }
    public void setJobTitleVisibility(int visibility) { jobTitle.setVisibility(visibility); }
    public void setSubtitle(CharSequence text) { show(subtitle, text); }
    public void setSubTitle(CharSequence text) { show(subtitle, text); }
    public void setOwnerText(CharSequence text) { owner.setText(text); }
    public void setOwnerVisibility(int visibility) { owner.setVisibility(visibility); }
    public void setTimeText(CharSequence text) { time.setText(text); }
    public void setTimeVisibility(int visibility) { time.setVisibility(visibility); }
    public void setFileSizeText(CharSequence text) { fileSize.setText(text); }
    public void setFileSizeVisibility(int visibility) { fileSize.setVisibility(visibility); }

    // ---- icons
    public void setIcon(int resId) { setLeftIcon(resId); }
    public void setLeftIcon(int resId) {
        icHead.setImageResource(resId);
        icHead.setVisibility(View.VISIBLE);
    }
    public void setLeftIcon(Drawable drawable) {
        icHead.setImageDrawable(drawable);
        icHead.setVisibility(View.VISIBLE);
    }
    public void setLeftIconVisibility(int visibility) { icHead.setVisibility(visibility); }

    /** Loads the avatar picture from its address. */
    public void setAvatarUrl(String url) {
        icHead.setVisibility(View.VISIBLE);
        Glide.with(icHead.getContext()).load(url).into(icHead);
    }

    /** An avatar picture with the person's work status shown as the status mark (non-empty = shown). */
    public void setAvatar(int imgId, String workStatus) {
        setLeftIcon(imgId);
        ssStatus.setVisibility(TextUtils.isEmpty(workStatus) ? View.GONE : View.VISIBLE);
    }

    /** Loads the avatar picture from its address, with the person's work status as the status mark. */
    public void setAvatar(String url, String workStatus) {
        setAvatarUrl(url);
        ssStatus.setVisibility(TextUtils.isEmpty(workStatus) ? View.GONE : View.VISIBLE);
    }

    public ImageView getAvatarView() { return icHead; }

    /**
     * Shows a person: name, job title, the avatar at the given size in pixels (with the work
     * status mark) and the external-contact tag.
     */
    public void setPersonDetail(com.dornemex.eas.eclite.model.PersonDetail person, int avatarSize) {
        if (person == null) {
            return;
        }
        setName(person.name);
        setJobTitle(person.jobTitle);
        setAvatar(com.melvenix.android.image.ImageLoader.getSizedUrl(person.photoUrl, avatarSize), person.workStatus);
        setExtPersonTagVisibility(person.isExtPerson() ? View.VISIBLE : View.GONE);
    }

    /** Shows the person's avatar in the given view, sized to size pixels each way. */
    public void setHaloPerson(ImageView view, com.dornemex.eas.eclite.model.PersonDetail person, int size) {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            view.setLayoutParams(params);
        }
        view.setVisibility(View.VISIBLE);
        Glide.with(view.getContext()).load(person == null ? null : person.getPhotoUrl()).into(view);
    }

    /** The "external contact" tag beside the name. */
    public void setExtPersonTagVisibility(int visibility) { extPersonTag.setVisibility(visibility); }
    public void setExtPersonVisibility(int visibility) { extPersonTag.setVisibility(visibility); }

    public void setSsStatus(int visibility) { ssStatus.setVisibility(visibility); }
    public void setSsStatusVisible(int visibility) { ssStatus.setVisibility(visibility); }

    // ---- check
    public void setCheckIcon(int resId) {
        checkIcon.setImageResource(resId);
        checkIcon.setVisibility(View.VISIBLE);
    }
    public void setCheckDrawable(int resId) { setCheckIcon(resId); }
    /** The check area; a row action with a click listener (as a delete) stands in it and shows with it. */
    public void setCheckVisibility(int visibility) {
        checkIcon.setVisibility(visibility);
        if (action.hasOnClickListeners()) {
            action.setVisibility(visibility);
        }
    }
    public void setCheckIconVisibility(int visibility) { checkIcon.setVisibility(visibility); }
    public int getCheckIconVisibility() { return checkIcon.getVisibility(); }
    public void setCheckIconClickListener(View.OnClickListener listener) { checkIcon.setOnClickListener(listener); }

    // ---- right side
    public void showRightButton() { rightButton.setVisibility(View.VISIBLE); }
    public void setRightButtonText(CharSequence text) { rightButton.setText(text); }
    public void setRightButtonTextColor(int color) { rightButton.setTextColor(color); }
    public void setRightButtonBackground(int resId) { rightButton.setBackgroundResource(resId); }
    public void setRightButtonGravity(int gravity) { rightButton.setGravity(gravity); }
    public void setRightButtonStyle(int style) { rightButton.setTypeface(rightButton.getTypeface(), style); }
    public void setRightButtonWidth(int width) {
        ViewGroup.LayoutParams lp = rightButton.getLayoutParams();
        lp.width = width;
        rightButton.setLayoutParams(lp);
    }
    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setClickable(listener != null);
    }
    public void setActionText(CharSequence text) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
    }
    public void setActionTextColor(int color) { action.setTextColor(color); }
    public void setActionBackground(int resId) { action.setBackgroundResource(resId); }
    public void setActionVisibility(int visibility) { action.setVisibility(visibility); }
    public void setActionEnabled(boolean enabled) { action.setEnabled(enabled); }
    public void setActionClickable(boolean clickable) { action.setClickable(clickable); }
    public void setActionClickListener(View.OnClickListener listener) { action.setOnClickListener(listener); }
    public void setRightIconVisibility(int visibility) { rightIcon.setVisibility(visibility); }
    public void setRightArrowVisibility(int visibility) { rightArrow.setVisibility(visibility); }
    public void setExtraViewVisibility(int visibility) { extraView.setVisibility(visibility); }
    public void setDividerVisibility(int visibility) { divider.setVisibility(visibility); }
}
