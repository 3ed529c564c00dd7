/*
 * Binds one app row from a PortalModel, choosing which action button shows and what a tap does,
 * for listeners from AppCenterAdapter, BoutiqueAppAdapter and PersonalMoreAppAdapter. Each public
 * bind method first runs bindBaseInfo for logo, name, tags, auth badge and profile text. It then
 * picks the button state through updateAddButton when TeamSettings reports an app manager, or
 * updateSimpleAddButton otherwise, and finally sets the divider. Tap handlers capture the
 * position, model and listener of the current bind and forward actions to that listener, or open
 * the purchase page through WebLauncher. Because a holder is reused across rows, each bind path
 * sets the visibility of the add, right-icon and more views on every call.
 */
package com.galvonex.ui.viewHolder.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.web.ui.WebLauncher;

public class AppCenterNormalViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemLayout;
    public ImageView logo;
    public TextView name;
    public TextView detail;
    public LinearLayout label;
    public TextView deleteButton;
    public TextView addButton;
    public ImageView moreButton;
    public View headLayout;
    public View footerMore;
    public TextView typeText;
    public View bottomLine;
    public View clickableView;
    /**
     * Kept as a plain View because it is only shown or hidden, never given text.
     */
    public View officialText;
    public TextView authText;
    public TextView payText;
    public TextView freeText;
    public View authTypeLayout;
    public TextView authTypeText;
    public ImageView authTypeIcon;
    public View divider;
    public ImageView rightIcon;

    /**
     * Looks up every child view by id once. A row layout missing one of these ids leaves that
     * field null, and divider is the only field the code checks for null before use.
     */
    public AppCenterNormalViewHolder(View view) {
        super(view);
        itemLayout = (LinearLayout) view.findViewById(R.id.app_center_list_item);
        logo = (ImageView) view.findViewById(R.id.app_center_list_item_logo);
        name = (TextView) view.findViewById(R.id.app_center_list_item_tv_name);
        detail = (TextView) view.findViewById(R.id.app_center_list_item_tv_detail);
        label = (LinearLayout) view.findViewById(R.id.app_center_list_item_label);
        deleteButton = (TextView) view.findViewById(R.id.app_center_list_item_tv_del);
        addButton = (TextView) view.findViewById(R.id.app_center_list_item_tv_add);
        moreButton = (ImageView) view.findViewById(R.id.app_center_list_item_more);
        headLayout = view.findViewById(R.id.ll_head);
        footerMore = view.findViewById(R.id.ll_item_footer_more);
        typeText = (TextView) view.findViewById(R.id.tv_type);
        bottomLine = view.findViewById(R.id.bottom_line);
        clickableView = view.findViewById(R.id.view_clickable);

        officialText = view.findViewById(R.id.tv_official);
        authText = (TextView) view.findViewById(R.id.tv_auth);
        payText = (TextView) view.findViewById(R.id.tv_pay);
        freeText = (TextView) view.findViewById(R.id.tv_free);

        authTypeLayout = view.findViewById(R.id.include_auth_type);
        // The auth type views are searched inside the included layout rather than the whole row,
        // so R.id.include_auth_type must exist in the row layout or this lookup fails with a
        // NullPointerException.
        authTypeText = (TextView) authTypeLayout.findViewById(R.id.tv_auth_type);
        authTypeIcon = (ImageView) authTypeLayout.findViewById(R.id.iv_auth_type);

        divider = view.findViewById(R.id.diverLine);
        rightIcon = (ImageView) view.findViewById(R.id.app_center_list_item_right_icon);
    }

    /**
     * Manager-style state: shows the add button and hides delete, right icon and more, then picks
     * label, colour and background. The free tag follows FIsFree == 1 alone, while the purchase
     * label also needs a non-empty orderUrl and orderState 1, 3, 4 or 5.
     */
    private void updateAddButton(final Activity activity, final PortalModel model, boolean isCanOpen) {
        addButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);

        if (model.FIsFree == 1) {
            freeText.setVisibility(View.VISIBLE);
        } else {
            freeText.setVisibility(View.GONE);
        }

        // This purchase check is repeated in the click handlers of bindAppCenterItem,
        // bindBoutiqueItem and bindBoutiqueItemSimple, which keeps the app_detail_11 label paired
        // with the openAppBuy action, so change them together. Example: FIsFree 1, orderUrl set
        // and orderState 4 give app_detail_11, while orderState 2 falls through to the openStatus
        // switch.
        if (model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)
                && (model.orderState == 1
                || model.orderState == 3
                || model.orderState == 4
                || model.orderState == 5)) {
            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_11));
            addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        } else {
            // openStatus 1 always gets the extfriend_recommend_add style and 3 the app_detail_1
            // style, while 0 and 2 depend on isCanOpen. Any other value matches no case and leaves
            // the text, colour and background from the holder's previous bind.
            switch (model.openStatus) {
                case 0:
                case 2:
                    if (isCanOpen) {
                        addButton.setText(DeviceUtils.getStringById(R.string.app_detail_1));
                        addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                        addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    } else {
                        addButton.setText(DeviceUtils.getStringById(R.string.extfriend_recommend_add));
                        addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
                        addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                    }
                    break;
                case 1:
                    addButton.setText(DeviceUtils.getStringById(R.string.extfriend_recommend_add));
                    addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                    break;
                case 3:
                    addButton.setText(DeviceUtils.getStringById(R.string.app_detail_1));
                    addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    break;
            }
        }
    }

    /**
     * Non-manager state: the add button is hidden and the right icon shown instead, and
     * deleteButton visibility is not touched. The label is still set from isCanOpen, and
     * bindPersonalMoreItem relies on this when it makes the button visible afterwards.
     */
    private void updateSimpleAddButton(final Activity activity, final PortalModel model, boolean isCanOpen) {
        addButton.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        freeText.setVisibility(View.GONE);

        if (isCanOpen) {
            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_1));
            addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        } else {
            addButton.setText(DeviceUtils.getStringById(R.string.extfriend_recommend_add));
            addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        }
    }

    /**
     * Fills the parts shared by all bind paths. A model with fIsBout gets its logo through
     * loadWithCornerLabel with the recommend string as the label, while others load plainly, both
     * with app_img_app_normal as the placeholder.
     */
    private void bindBaseInfo(Activity activity, PortalModel model) {
        if (model.fIsBout) {
            ImageLoader.loadWithCornerLabel(MelvenixApplication.getContext(), 7, model.getAppLogo(), logo, R.drawable.app_img_app_normal, DeviceUtils.getStringById(R.string.recommend));
        } else {
            ImageLoader.loadImage(MelvenixApplication.getContext(), model.getAppLogo(), logo, R.drawable.app_img_app_normal);
        }

        name.setText(model.getAppName());

        AppCacheUtil.fillTags(activity, this, model.getTags(), model.getAppNote());

        bindAuthType(model);

        // TextUtils.isEmpty is true for both null and an empty string, so either one hides the
        // detail line instead of leaving a blank row of text.
        if (TextUtils.isEmpty(model.FProfile)) {
            detail.setVisibility(View.GONE);
        } else {
            detail.setVisibility(View.VISIBLE);
            detail.setText(model.FProfile);
        }
    }

    /**
     * Returns early on a null model. officialText is reset to hidden first, so a recycled row
     * loses the official tag unless authType is 1.
     */
    private void bindAuthType(PortalModel model) {
        if (model == null) {
            return;
        }
        officialText.setVisibility(View.GONE);
        if (model.authType == 1) {
            authTypeLayout.setVisibility(View.GONE);
            authTypeText.setText(R.string.app_auth_official);
            authTypeIcon.setImageResource(R.drawable.app_authed_official);
            officialText.setVisibility(View.VISIBLE);
        } else if (model.authType == 0) {
            authTypeLayout.setVisibility(View.GONE);
            authTypeText.setText(R.string.app_auth_yzj);
            authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            authTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the row layout has no diverLine view, so layouts without a divider can
     * share this holder.
     */
    private void setDividerVisible(boolean needDivider) {
        if (divider == null) {
            return;
        }

        divider.setVisibility(needDivider ? View.VISIBLE : View.GONE);
    }

    /**
     * App-center binding. For managers, nextMode 3 replaces the add button with a more menu, and
     * any other mode uses updateAddButton plus a click handler. For non-managers only
     * updateSimpleAddButton runs and no click handler is set here. Example: a manager with
     * nextMode 2 and openStatus 3 sees app_detail_1, and a tap calls onItemOpen.
     */
    public void bindAppCenterItem(int nextMode, final Activity activity, final PortalModel model, final int position,
                                   boolean isCanOpen, boolean needDivider, final AppCenterAdapter.AppCenterItemListener listener) {
        bindBaseInfo(activity, model);

        if (TeamSettings.isAppManager()) {
            if (nextMode == 3) {
                addButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
                freeText.setVisibility(View.GONE);
                // The menu items are built at tap time, so they reflect model.reqStatus when
                // tapped, not when bound.
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        final String[] items;
                        // reqStatus 0 or 3 puts the personal-page entry in front, giving three
                        // items, and any other value gives two.
                        if (model.reqStatus == 0 || model.reqStatus == 3) {
                            items = new String[] {
                                    DeviceUtils.getStringById(R.string.shwo_app_to_personal_page),
                                    DeviceUtils.getStringById(R.string.change_scope),
                                    DeviceUtils.getStringById(R.string.delete)
                            };
                        } else {
                            items = new String[] {
                                    DeviceUtils.getStringById(R.string.change_scope),
                                    DeviceUtils.getStringById(R.string.delete)
                            };
                        }
                        builder.setTitle(null).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice is matched by text, not index, because the two item
                                // arrays put the same action at different positions. Example:
                                // reqStatus 1 gives [change_scope, delete], so which 1 resolves to
                                // delete and calls onItemDelete. A null listener makes every
                                // choice do nothing.
                                if (DeviceUtils.getStringById(R.string.shwo_app_to_personal_page).equals(items[which])) {
                                    if (listener != null) {
                                        listener.onItemSetPersonal(position, model);
                                    }
                                } else if (DeviceUtils.getStringById(R.string.change_scope).equals(items[which])) {
                                    if (listener != null) {
                                        listener.onItemChangeScope(position, model);
                                    }
                                } else if (DeviceUtils.getStringById(R.string.delete).equals(items[which])) {
                                    if (listener != null) {
                                        listener.onItemDelete(position, model);
                                    }
                                }
                            }
                        });
                        builder.create().show();
                    }
                });
            } else {
                updateAddButton(activity, model, isCanOpen);

                // Replaces any listener left from the holder's previous row and captures this
                // bind's position, model and isCanOpen.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isAppManager is checked again when tapped, and the purchase rule matches
                        // updateAddButton's, so a row labelled app_detail_11 opens the buy page.
                        // Otherwise a null listener makes the tap do nothing.
                        if (TeamSettings.isAppManager() && model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)
                                && (model.orderState == 1
                                || model.orderState == 3
                                || model.orderState == 4
                                || model.orderState == 5)) {
                            WebLauncher.openAppBuy(activity, model);
                        } else if (listener != null) {
                            // Mirrors the label switch in updateAddButton: the app_detail_1 style
                            // leads to onItemOpen and the extfriend_recommend_add style to
                            // onItemAdd. openStatus values outside 0 to 3 do nothing.
                            switch (model.openStatus) {
                                case 0:
                                case 2:
                                    if (isCanOpen) {
                                        listener.onItemOpen(position, model);
                                    } else {
                                        listener.onItemAdd(position, model);
                                    }
                                    break;
                                case 1:
                                    listener.onItemAdd(position, model);
                                    break;
                                case 3:
                                    listener.onItemOpen(position, model);
                                    break;
                            }
                        }
                    }
                });
            }
        } else {
            updateSimpleAddButton(activity, model, isCanOpen);
        }

        // Runs on every path, including nextMode 3 and non-manager rows.
        setDividerVisible(needDivider);
    }

    /**
     * Boutique binding: the button state depends on manager status as in bindAppCenterItem, but a
     * tap on the button calls onItemRemove or onItemEdit instead of open or add. A tap anywhere on
     * the row calls onItemClick.
     */
    public void bindBoutiqueItem(final Activity activity, final PortalModel model, final int position,
                                 boolean isCanOpen, boolean needDivider, final BoutiqueAppAdapter.BoutiqueItemListener listener) {
        bindBaseInfo(activity, model);

        if (TeamSettings.isAppManager()) {
            updateAddButton(activity, model, isCanOpen);
        } else {
            updateSimpleAddButton(activity, model, isCanOpen);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TeamSettings.isAppManager() && model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)
                        && (model.orderState == 1
                        || model.orderState == 3
                        || model.orderState == 4
                        || model.orderState == 5)) {
                    WebLauncher.openAppBuy(activity, model);
                } else if (listener != null) {
                    // openStatus 0 or 2 with isCanOpen, or 3, calls onItemRemove, while 0 or 2
                    // without isCanOpen, or 1, calls onItemEdit. Example: openStatus 2 with
                    // isCanOpen false calls onItemEdit.
                    switch (model.openStatus) {
                        case 0:
                        case 2:
                            if (isCanOpen) {
                                listener.onItemRemove(position, model);
                            } else {
                                listener.onItemEdit(position, model);
                            }
                            break;
                        case 1:
                            listener.onItemEdit(position, model);
                            break;
                        case 3:
                            listener.onItemRemove(position, model);
                            break;
                    }
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setDividerVisible(needDivider);
        // Set on every bind so that after recycling the row click reports the current position and
        // model.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, model);
                }
            }
        });
    }

    /**
     * Personal-more binding always uses the non-manager button state, then optionally reveals the
     * add button. A tap on the add button goes to the listener as onItemEdit, and a tap on the row
     * as onItemClick.
     */
    public void bindPersonalMoreItem(Activity activity, PortalModel model, int position,
                                 boolean isCanOpen, boolean needDivider, final PersonalMoreAppAdapter.PersonalMoreItemListener listener, boolean showAddButton) {
        bindBaseInfo(activity, model);
        updateSimpleAddButton(activity, model, isCanOpen);
        // Overrides the visibility from updateSimpleAddButton but keeps the label it set from
        // isCanOpen. With showAddButton false the add button stays hidden and the right icon
        // shows.
        if (showAddButton) {
            addButton.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
        }
        // Unlike the other binds, this add tap ignores openStatus and the purchase rule and always
        // calls onItemEdit when a listener is present.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemEdit(position, model);
                }
            }
        });

        setDividerVisible(needDivider);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, model);
                }
            }
        });
    }

    /**
     * Uses the same button state, add-button mapping and row click as bindBoutiqueItem, but sets
     * no listener on deleteButton, so a listener set by an earlier bind of this holder stays in
     * place.
     */
    public void bindBoutiqueItemSimple(Activity activity, final PortalModel model, final int position,
                                       boolean isCanOpen, boolean needDivider, final BoutiqueAppAdapter.BoutiqueItemListener listener) {
        bindBaseInfo(activity, model);

        if (TeamSettings.isAppManager()) {
            updateAddButton(activity, model, isCanOpen);
        } else {
            updateSimpleAddButton(activity, model, isCanOpen);
        }

        // The purchase check also requires isAppManager at tap time, so non-manager rows never
        // open the buy page from this button.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TeamSettings.isAppManager() && model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)
                        && (model.orderState == 1
                        || model.orderState == 3
                        || model.orderState == 4
                        || model.orderState == 5)) {
                    WebLauncher.openAppBuy(activity, model);
                } else if (listener != null) {
                    switch (model.openStatus) {
                        case 0:
                        case 2:
                            if (isCanOpen) {
                                listener.onItemRemove(position, model);
                            } else {
                                listener.onItemEdit(position, model);
                            }
                            break;
                        case 1:
                            listener.onItemEdit(position, model);
                            break;
                        case 3:
                            listener.onItemRemove(position, model);
                            break;
                    }
                }
            }
        });

        setDividerVisible(needDivider);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, model);
                }
            }
        });
    }
}
