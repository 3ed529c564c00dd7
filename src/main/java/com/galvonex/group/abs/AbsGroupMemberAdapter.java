/*
 * Binds group member rows for a list that has one header row ahead of the data. The adapter turns
 * wrapper positions into data indices for clicks and sticky letters. Each bind composes the
 * display name from an optional per-member team remark, fills job title and avatar, and adjusts
 * some fields on the member object itself. Subclasses add their part through `bindContactInfo`,
 * once per created holder, and `bindExtraInfo`, on every bind. `updateData` refills the data, team
 * map and letter index but leaves redrawing to the caller.
 */
package com.galvonex.group.abs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.common.ui.decoration.sticky.StickyHeaderProvider;
import com.galvonex.domain.ExtGroupInfo;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.common.CommonListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsGroupMemberAdapter extends SideAdapter<PersonDetail> implements StickyHeaderProvider {

    private static final String TAG = "AbsGroupMemberAdapter";


    /**
     * Both callbacks get the member, its index in the data list, and the raw adapter position
     * including the header.
     */
    public interface ItemClickListener {
        void onItemClick(PersonDetail personDetail, int position, int position1);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(PersonDetail personDetail, int position, int position1);
    }

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    //顶部header的个数
    protected int headerCount = 1;

    /**
     * Keyed by `wbUserId`; stays null until `setTeamInfo` gets a non-null map, and a later null
     * keeps the previous map.
     */
    private HashMap<String, ExtGroupInfo> teamInfoMap;

    public AbsGroupMemberAdapter(Context context) {
        this(context, new ArrayList<PersonDetail>());
    }

    public AbsGroupMemberAdapter(Context context, List<PersonDetail> data) {
        super(context, R.layout.item_cli_contact, data);
        // Field initializers run before this body, so `headerCount` is already 1 here.
        setSectionOffset(headerCount);
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int originPosition) {
                // With one header, raw position 3 maps to data index 2; raw position 0 is the
                // header and is ignored. Indices past the data end, such as footer rows, are also
                // ignored.
                if (AbsGroupMemberAdapter.this.itemClickListener != null && originPosition >= headerCount) {
                    int position = (originPosition - headerCount);
                    //越界
                    if (position >= getDatas().size()) return;
                    AbsGroupMemberAdapter.this.itemClickListener.onItemClick(getDatas().get(position), position, originPosition);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int originPosition) {
                // Same mapping as clicks; returns false when unhandled, so the long press is not
                // consumed.
                if (AbsGroupMemberAdapter.this.itemLongClickListener != null && originPosition >= headerCount) {
                    int position = (originPosition - headerCount);
                    //越界
                    if (position >= getDatas().size()) return false;
                    return AbsGroupMemberAdapter.this.itemLongClickListener.onItemLongClick(getDatas().get(position), position, originPosition);
                }
                return false;
            }
        });
    }

    @Override
    public final void onViewHolderCreated(ViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
        CommonListItem root = (CommonListItem) holder.getView(R.id.item_person_selected_cli);
        root.getContactInfoHolder().setDividerVisibility(View.VISIBLE);
        bindContactInfo(holder, root.getContactInfoHolder());
    }

    @Override
    final protected void bindItem(final ViewHolder holder, PersonDetail item, int position) {
        CommonListItem root = (CommonListItem) holder.getView(R.id.item_person_selected_cli);
        ContactInfoHolder infoHolder = root.getContactInfoHolder();
        //在线状态 和 公司标签
        String personName = item.name;

        // No map hides the external tag. A map without this member shows the tag only for external
        // people. A map entry hides the tag and may append the remark, so name "Ann" with remark
        // "Ops" becomes "Ann(Ops)".
        if (teamInfoMap != null) {
            final ExtGroupInfo extGroupInfo = teamInfoMap.get(item.wbUserId);
            if (extGroupInfo == null) {
                infoHolder.setExtPersonTagVisibility(item.isExtPerson() ? View.VISIBLE : View.GONE);
            } else {
                //若群备注和名字不同，显示格式为名字（群备注）
                if (!TextUtils.isEmpty(extGroupInfo.teamName)) {
                    if (!TextUtils.isEmpty(personName) && !TextUtils.equals(personName, extGroupInfo.teamName)) {
                        // If the team remark differs from the name, the row reads "Name(Remark)".
                        // An empty or equal remark, or a missing name, leaves the name alone.
                        personName = personName + "(" + extGroupInfo.teamName + ")";
                    }
                }
                // Copied into the member before `setAvatar` reads it; a null or empty value is
                // stored as "".
                item.workStatus = StringUtils.isNullOrEmpty(extGroupInfo.workStatus) ? "" : extGroupInfo.workStatus;
                infoHolder.setExtPersonTagVisibility(View.GONE);
            }
        } else {
            infoHolder.setExtPersonTagVisibility(View.GONE);
        }
        //姓名
        infoHolder.setName(StringUtils.isNullOrEmpty(personName) ? "" : personName);

        String jobTitle = item.jobTitle;
        //职位
        if (StringUtils.isNullOrEmpty(jobTitle)) {
            infoHolder.setJobTitleVisibility(View.GONE);
        } else {
            infoHolder.setJobTitleVisibility(View.VISIBLE);
            infoHolder.setJobTitle(jobTitle);
        }

        //头像 在线状态 180 x 180
        infoHolder.setAvatar(ImageLoader.getResizedUrl(item.photoUrl, 180), item.workStatus);
        //如果是外部中的外部联系人，设置基本状态为1
        if (item.status == 0 && item.isExtPerson()) {
            // An external contact whose status is 0 becomes 1 before `setPersonDetail` reads it.
            item.status = 1;
        }
        // The dimension in pixels is truncated to int.
        infoHolder.setPersonDetail(item, (int) getContext().getResources().getDimension(R.dimen.dimen_36));
        // Called last, so subclasses can override anything set above.
        bindExtraInfo(holder, infoHolder, item, position);
    }

    protected abstract void bindContactInfo(ViewHolder holder, ContactInfoHolder holder1);

    protected abstract void bindExtraInfo(ViewHolder holder, ContactInfoHolder holder1, PersonDetail item, int position);

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Clears and refills `getDatas()` without notifying; the activity redraws through the header
     * wrapper right after this.
     */
    public void updateData(MemberListResult memberListResult) {

        getDatas().clear();
        getDatas().addAll(memberListResult.getMembers());

        setTeamInfo(memberListResult.getExtGroupMap());
        setSectionOffset(headerCount);
        setLetterIndex(memberListResult.getLetterIndex());
    }

    /**
     * 设置群成员信息
     */
    public void setTeamInfo(HashMap<String, ExtGroupInfo> teamInfoMap) {
        // A null map is ignored, so rows keep the remarks from the last non-null map.
        if (teamInfoMap != null) {
            this.teamInfoMap = teamInfoMap;
        }
    }

    /**
     * Sticky header letter: position 0, the header, has none; position 1 reads data index 0's
     * `sortLetter`.
     */
    @Override
    public String getGroupName(int adapterPosition) {
        if (adapterPosition < headerCount) {
            return null;
        }
        final String sortLetter = getDatas().get(adapterPosition - headerCount).sortLetter;
        Log.d(TAG, "getGroupName: " + adapterPosition + "|" + sortLetter);
        return sortLetter;
    }

}
