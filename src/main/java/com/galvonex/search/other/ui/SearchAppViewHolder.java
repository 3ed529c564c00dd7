/*
 * Binds one app search result into a RecyclerView row. It shows the logo, name, up to three tags,
 * the official and free badges, and the profile text, plus an action button whose label and click
 * behaviour follow the app's purchase and open state. bind fills the content first. It then either
 * styles the button and attaches a handler that buys, adds, dredges or opens the app, or swaps the
 * button for a right-hand icon. Finally it uses the neighbouring SearchInfo items to decide on the
 * section header and the trailing "more" footer; clicks on either post a SearchTypeEvent carrying
 * the result's searchType on the default EventBus.
 */
package com.galvonex.search.other.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.module.res.AppResource;
import com.galvonex.search.base.SearchActionManager;
import com.galvonex.search.base.SearchDataProvider;
import com.galvonex.search.router.SearchRouter;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchTypeEvent;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

public class SearchAppViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views are looked up once in the constructor and reused whenever the holder is rebound to
     * another result, so each bind must reset any view state an earlier bind may have changed.
     */
    private ImageView logoView;
    private TextView nameView;
    private LinearLayout labelLayout;
    private TextView detailView;
    private TextView actionButton;
    private View headView;
    private View moreFooter;
    private View officialView;
    private TextView freeView;
    private View dividerLine;
    private ImageView rightIcon;

    public SearchAppViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(AppResource.id.app_center_list_item_logo);
        nameView = itemView.findViewById(AppResource.id.app_center_list_item_tv_name);
        detailView = itemView.findViewById(AppResource.id.app_center_list_item_tv_detail);
        labelLayout = itemView.findViewById(AppResource.id.app_center_list_item_label);
        actionButton = itemView.findViewById(AppResource.id.app_center_list_item_tv_add);
        headView = itemView.findViewById(AppResource.id.ll_head);
        moreFooter = itemView.findViewById(AppResource.id.ll_item_footer_more);
        officialView = itemView.findViewById(AppResource.id.tv_official);
        freeView = itemView.findViewById(AppResource.id.tv_free);
        dividerLine = itemView.findViewById(AppResource.id.diverLine);
        rightIcon = itemView.findViewById(AppResource.id.app_center_list_item_right_icon);
    }

    /**
     * Only styles the button and attaches no listener; the click handler in bind repeats the same
     * decisions so that label and action agree. An openStatus outside 0 to 3 sets no label, so the
     * button keeps whatever an earlier binding left.
     */
    private void updateButton(Activity activity, PortalModel appInfo, boolean isOpen) {
        actionButton.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
        if (appInfo.FIsFree == 1) {
            freeView.setVisibility(View.VISIBLE);
        } else {
            freeView.setVisibility(View.GONE);
        }
        // The purchase check comes before openStatus. For example, FIsFree 1 with orderUrl set and
        // orderState 4 shows buy, while the same app with orderState 2 goes on to the switch.
        if (appInfo.FIsFree == 1 && !TextUtils.isEmpty(appInfo.orderUrl) && (appInfo.orderState == 1
                || appInfo.orderState == 3 || appInfo.orderState == 4 || appInfo.orderState == 5)) {
            actionButton.setText(DeviceUtils.getStringById(AppResource.string.m_search_app_buy));
            actionButton.setTextColor(activity.getResources().getColor(AppResource.color.fc6));
            actionButton.setBackgroundResource(AppResource.drawable.bg_invite_btn_add);
            return;
        }
        switch (appInfo.openStatus) {
            // Status 0 or 2 shows open when isOpen is true; otherwise it falls through to case 1
            // and shows add.
            case 0:
            case 2:
                if (isOpen) {
                    actionButton.setText(DeviceUtils.getStringById(AppResource.string.m_search_app_open));
                    actionButton.setTextColor(activity.getResources().getColor(AppResource.color.fc2));
                    actionButton.setBackgroundResource(AppResource.drawable.bg_invite_btn_add_white);
                    return;
                }
            case 1:
                actionButton.setText(DeviceUtils.getStringById(AppResource.string.m_search_app_add));
                actionButton.setTextColor(activity.getResources().getColor(AppResource.color.fc6));
                actionButton.setBackgroundResource(AppResource.drawable.bg_invite_btn_add);
                return;
            case 3:
                actionButton.setText(DeviceUtils.getStringById(AppResource.string.m_search_app_open));
                actionButton.setTextColor(activity.getResources().getColor(AppResource.color.fc2));
                actionButton.setBackgroundResource(AppResource.drawable.bg_invite_btn_add_white);
                return;
        }
    }

    /**
     * Null info posts nothing; otherwise subscribers on the default EventBus receive the result's
     * searchType.
     */
    private void postSearchEvent(SearchInfo info) {
        if (info == null)
            return;
        SearchTypeEvent event = new SearchTypeEvent(info.searchType);
        EventBus.getDefault().post(event);
    }

    /**
     * Here isLast means "show the footer": bind passes true only for the final row of a group. The
     * listener is reset on every bind so it captures the current info.
     */
    private void bindMoreFooter(SearchInfo info, boolean isLast) {
        moreFooter.setVisibility(isLast ? View.VISIBLE : View.GONE);
        moreFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSearchEvent(info);
            }
        });
    }

    /**
     * isFirst sets only the header's visibility. The title and the "more" link are set on every
     * bind so a recycled row never keeps a stale section. The link shows only for widget lists
     * whose info has showMore set, and info.showMore requires info to be non-null.
     */
    private void bindHeader(boolean isFirst, int stringId, boolean isFromWidget, final SearchInfo info) {
        headView.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        ((TextView) headView.findViewById(AppResource.id.tv_type)).setText(stringId);
        View moreView = headView.findViewById(AppResource.id.tv_more);
        moreView.setVisibility(isFromWidget && info.showMore ? View.VISIBLE : View.GONE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSearchEvent(info);
            }
        });
    }

    private void bindAppInfo(Activity activity, PortalModel appInfo) {
        // Apps with fIsBout go through loadImageWithLabel with the recommend string, and others
        // load plainly; both use the default app drawable as placeholder.
        if (appInfo.fIsBout) {
            ImageLoader.loadImageWithLabel(activity, 7, appInfo.getAppLogo(), logoView, AppResource.drawable.app_img_app_normal, DeviceUtils.getStringById(AppResource.string.m_search_recommend));
        } else {
            ImageLoader.loadImage(activity, appInfo.getAppLogo(), logoView, AppResource.drawable.app_img_app_normal);
        }
        nameView.setText(appInfo.getAppName());
        bindTags(activity, appInfo.getTags());
        bindOfficialTag(appInfo);
        // A null or empty profile hides the detail line instead of leaving blank space.
        if (TextUtils.isEmpty(appInfo.FProfile)) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(appInfo.FProfile);
        }
    }

    /**
     * Reuses the label layout's existing children as tag views, inflating new ones only when too
     * few exist, and shows at most three tags. Children past tags.length are then removed: a row
     * that last showed three tags and now gets one keeps child 0 and drops two. Every child is
     * cast to TextView.
     */
    private void bindTags(Context context, String[] tags) {
        if (tags == null || tags.length <= 0) {
            labelLayout.setVisibility(View.GONE);
        } else {
            labelLayout.setVisibility(View.VISIBLE);
            int index = 0;
            TextView tagView;
            while (index < tags.length && index < 3) {
                tagView = labelLayout.getChildAt(index) != null ? (TextView) labelLayout.getChildAt(index) : null;
                if (tagView == null) {
                    // Inflated without a parent, so the LayoutParams below decide the tag's size
                    // and its 8 dp right spacing.
                    tagView = (TextView) LayoutInflater.from(context).inflate(AppResource.layout.m_search_app_center_common_tag, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = dpToPx(context, 8);
                    labelLayout.addView(tagView, lp);
                }
                tagView.setText(tags[index]);
                index++;
            }
            int childCount = labelLayout.getChildCount();
            if (childCount > tags.length) {
                labelLayout.removeViews(tags.length, childCount - tags.length);
            }
        }
    }

    /**
     * A null app returns before touching officialView. Otherwise the badge is reset to hidden
     * first and shown only for authType 1.
     */
    private void bindOfficialTag(PortalModel app) {
        if (app == null) {
            return;
        }
        officialView.setVisibility(View.GONE);
        if (app.authType == 1) {
            officialView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开态
     */
    private void updateOpenState(Activity activity, boolean isOpen) {
        // Used when bind is told not to show the open button: the right icon replaces the button
        // and the free badge is hidden. The hidden button is still styled as open or add according
        // to isOpen.
        actionButton.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        freeView.setVisibility(View.GONE);
        if (isOpen) {
            actionButton.setText(DeviceUtils.getStringById(AppResource.string.m_search_app_open));
            actionButton.setTextColor(activity.getResources().getColor(AppResource.color.fc2));
            actionButton.setBackgroundResource(AppResource.drawable.bg_invite_btn_add_white);
        } else {
            actionButton.setText(DeviceUtils.getStringById(AppResource.string.m_search_app_add));
            actionButton.setTextColor(activity.getResources().getColor(AppResource.color.fc6));
            actionButton.setBackgroundResource(AppResource.drawable.bg_invite_btn_add);
        }
    }

    private void setDividerVisible(boolean isShow) {
        if (dividerLine == null) {
            return;
        }
        dividerLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Resolves orderUrl to an absolute URL and appends the app's identity as query parameters,
     * which OkHttp percent-encodes. isTrial is "true" for orderState 3 or 5, so the purchasable
     * states 1 and 4 send "false".
     */
    private String buildOrderUrl(PortalModel appInfo) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(UrlUtils.toAbsoluteUrl(appInfo.orderUrl)).newBuilder();
        urlBuilder.addQueryParameter("domainName", appInfo.domainName);
        urlBuilder.addQueryParameter("appId", appInfo.getAppId());
        urlBuilder.addQueryParameter("appName", appInfo.getAppName());
        urlBuilder.addQueryParameter("appLogo", appInfo.getAppLogo());
        urlBuilder.addQueryParameter("isTrial", "" + (appInfo.orderState == 3
                || appInfo.orderState == 5));
        urlBuilder.addQueryParameter("appType", appInfo.getAppType() + "");
        return urlBuilder.build().toString();
    }

    /**
     * previous and next are the neighbouring rows' SearchInfo, or null at the ends. The click
     * listener captures model, activity and isOpen from this call.
     */
    public void bind(final Activity activity, final PortalModel model, final int position, final boolean isOpen, final SearchInfo info, SearchInfo previous, SearchInfo next, boolean isLast, boolean isOpenButtonShow, boolean isFromWidget) {
        bindAppInfo(activity, model);
        // A row not flagged last still counts as last when info.ifNextUpToLimit is false, which
        // keeps the "more" footer hidden.
        if (!isLast) {
            isLast = !info.ifNextUpToLimit;
        }
        if (isOpenButtonShow) {
            updateButton(activity, model, isOpen);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Purchasable apps open the built order URL through SearchRouter with the buy
                    // title before openStatus is looked at.
                    if (model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl) && (model.orderState == 1 || model.orderState == 3 || model.orderState == 4 || model.orderState == 5)) {
                        SearchRouter.openWebPage(activity, buildOrderUrl(model), activity.getString(AppResource.string.m_search_buy_app), true, true);
                        return;
                    }
                    switch (model.openStatus) {
                        case 1:
                            // For status 1, StringUtils.interceptApp can stop the click. After
                            // that, access-controlled apps with an index URL go to
                            // SearchActionManager, and the rest start DredgeAppActivity by class
                            // name with the model and an app_recommend category as extras.
                            if (StringUtils.interceptApp(model.getAppId()))
                                return;

                            if (model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl) && (model.orderState == 1 || model.orderState == 3 || model.orderState == 4 || model.orderState == 5)) {
                                SearchRouter.openWebPage(activity, buildOrderUrl(model), activity.getString(AppResource.string.m_search_buy_app), true, true);
                                return;
                            }
                            if (model.accessControl && !TextUtils.isEmpty(model.accessControlIndexUrl)) {
                                SearchActionManager.getInstance().openAccessControlApp(activity, model);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("extra_app_portal", model);
                            intent.putExtra("extra_app_category", "app_recommend");
                            intent.setClassName(activity, "com.melvenix.android.ui.activity.DredgeAppActivity");
                            activity.startActivity(intent);
                            return;
                        case 0:
                        case 2:
                            // For status 0 or 2, an app that is not open is added, and on success
                            // this button is restyled as open; a failure shows the error text in a
                            // short toast. An app that is already open falls through to case 3 and
                            // is opened.
                            if (!isOpen) {
                                SearchActionManager.getInstance().addApp(activity, model, new SearchDataProvider.SearchResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        actionButton.setText(DeviceUtils.getStringById(AppResource.string.m_search_app_open));
                                        actionButton.setTextColor(activity.getResources().getColor(AppResource.color.fc2));
                                        actionButton.setBackgroundResource(AppResource.drawable.bg_invite_btn_add_white);
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                        case 3:
                            SearchActionManager.getInstance().openApp(activity, model);
                            return;
                    }
                }
            });
        } else {
            updateOpenState(activity, isOpen);
        }
        headView.setVisibility(View.VISIBLE);
        // Position 0 never shows the header. Later rows show it only when they start a new
        // searchType group, such as the first app after a run of documents.
        if (position == 0) {
            bindHeader(false, AppResource.string.search_common_tips_app, isFromWidget, info);
        } else {
            if (previous == null || previous.searchType != info.searchType) {
                bindHeader(true, AppResource.string.search_common_tips_app, isFromWidget, info);
            } else {
                bindHeader(false, AppResource.string.search_common_tips_app, isFromWidget, info);
            }
        }
        // Footer and divider are exclusive. Rows that are last, come from a widget, or are
        // followed by the same searchType show the divider. Only the final row of a group with
        // more results behind it shows the footer. Example: app, app, doc gives the first app a
        // divider and the second app the footer.
        if (isLast || isFromWidget || (next != null && next.searchType == info.searchType)) {
            bindMoreFooter(info, false);
            setDividerVisible(true);
        } else {
            bindMoreFooter(info, true);
            setDividerVisible(false);
        }
    }

    /**
     * Multiplies by display density and adds 0.5 before truncating, rounding to the nearest pixel:
     * 8 dp at density 1.33 is 10.64, which becomes 11.
     */
    public int dpToPx(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }
}
