/*
 * Binds organization-structure member rows in a multi-select person list. onCreateViewHolder
 * inflates the row layout into an OrganPersonSelectViewHolder, and onBindViewHolder casts each
 * item to OrganStructMembersViewItem and passes it to bindPerson. bindPerson fills in the name,
 * job title, avatar, check icon and divider, and colours the first match of the shared keyword in
 * the name and job title. The keyword and the click listener belong to the whole provider and are
 * set through setKeyword and setPersonSelectListener. Rows already on screen show a new keyword
 * only after they are bound again, and a click goes to whichever listener is set when it happens.
 */
package com.galvonex.contact.navorg.providers

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melvenix.android.util.StringUtils
import com.melvenix.client.R
import com.dornemex.eas.eclite.model.util.PersonUtils
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem
import com.galvonex.ui.common.CommonListItem
import com.galvonex.ui.common.ContactInfoHolder

import yzj.multitype.ItemViewBinder

/**
 * 多选人员列表
 */
class OrganPersonSelectProvider(private val mContext: Context) : ItemViewBinder() {
    private var personSelectListener: PersonSelectListener? = null
    /**
     * Starts empty. An empty keyword makes indexOf return 0, so names and titles still take the
     * highlight branch, with a zero-width span that colours nothing.
     */
    private var keyword = ""
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
        // Any data object that is not an OrganStructMembersViewItem throws ClassCastException
        // here.
        val title = data as OrganStructMembersViewItem
        bindPerson(holder as OrganPersonSelectViewHolder, title)
    }

    protected fun bindPerson(holder: OrganPersonSelectViewHolder, item: OrganStructMembersViewItem) {
        holder.commonListItem.visibility = View.VISIBLE
        holder.contactInfoHolder.setSsStatus(View.VISIBLE)
        holder.contactInfoHolder.setUsernameTextSize(0, mContext.resources.getDimensionPixelSize(R.dimen.common_font_fs3).toFloat())
        holder.contactInfoHolder.setSsStatusVisible(View.GONE)
        val personDetail = item.personDetail
        val imgId = PersonUtils.getPersonAvatar(personDetail)
        val name = personDetail.name
        // Only the first occurrence is coloured. For name "Li Lei" and keyword "Lei", indexOf
        // gives 3 and the span covers 3 to 6.
        if (name.indexOf(keyword) >= 0) {   // 搜索结果中名字需要关键字高亮显示
            val spannableString = SpannableString(personDetail.name)
            val highForegroundSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.fc32))
            spannableString.setSpan(highForegroundSpan, name.indexOf(keyword), name.indexOf(keyword) + keyword.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.contactInfoHolder.setUsernameSpan(spannableString)
        } else {
            holder.contactInfoHolder.setUsername(personDetail.name)
        }
        // With no job title, a placeholder string is shown instead, unless the name is blank too,
        // in which case the title line is hidden.
        if (!TextUtils.isEmpty(personDetail.jobTitle)) {
            holder.contactInfoHolder.setJobTitleVisibility(View.VISIBLE)
            val jobTitle = personDetail.jobTitle
            if (jobTitle.indexOf(keyword) >= 0) {
                val spannableString = SpannableString(personDetail.jobTitle)
                val highForegroundSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.fc32))
                spannableString.setSpan(highForegroundSpan, jobTitle.indexOf(keyword), jobTitle.indexOf(keyword) + keyword.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.contactInfoHolder.setJobTitleSpan(spannableString)
            } else {
                holder.contactInfoHolder.setJobTitle(jobTitle)
            }
        } else {
            holder.contactInfoHolder.setJobTitleVisibility(View.VISIBLE)
            if (StringUtils.isBlank(personDetail.name)) {
                holder.contactInfoHolder.setJobTitleVisibility(View.GONE)
            } else {
                holder.contactInfoHolder.setJobTitle(mContext.resources.getString(R.string.navorg_list_undefing))
            }
        }
        holder.contactInfoHolder.setHaloPerson(holder.contactInfoHolder.icHead, personDetail, mContext.resources.getDimension(R.dimen.dimen_36).toInt())
        holder.contactInfoHolder.setAvatar(imgId, personDetail.workStatus)
        holder.contactInfoHolder.setCheckVisibility(View.VISIBLE)
        // The check icon follows the item's select state, and any other state hides the check
        // entirely.
        when (item.selectCircleType) {
            OrganStructMembersViewItem.SelectCircleType.SELECT -> holder.contactInfoHolder.setCheckDrawable(R.drawable.common_select_check)
            OrganStructMembersViewItem.SelectCircleType.UN_SELECT -> holder.contactInfoHolder.setCheckDrawable(R.drawable.common_select_uncheck)
            OrganStructMembersViewItem.SelectCircleType.DISABLE -> holder.contactInfoHolder.setCheckDrawable(R.drawable.common_btn_check_disable)
            else -> holder.contactInfoHolder.setCheckVisibility(View.GONE)
        }
        // Visibility is set in both branches because holders are reused and would otherwise keep
        // the previous row's divider state.
        if (item.isShowDivider) {
            holder.diverLine.visibility = View.VISIBLE
        } else {
            holder.diverLine.visibility = View.GONE
        }
        // The listener is replaced on every bind, so a click reports the item currently bound to
        // this reused holder.
        holder.commonListItem.setOnClickListener {
            if (personSelectListener != null) {
                personSelectListener?.onItemClicked(item)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): OrganPersonSelectViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val convertView = inflater.inflate(R.layout.v8_nav_org_normal_list_item, parent, false)
        return OrganPersonSelectViewHolder(convertView)
    }

    class OrganPersonSelectViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val commonListItem: CommonListItem
        val contactInfoHolder: ContactInfoHolder
        val diverLine: View

        init {
            commonListItem = convertView.findViewById<View>(R.id.common_list_item) as CommonListItem
            contactInfoHolder = commonListItem.contactInfoHolder
            diverLine = convertView.findViewById(R.id.common_item_withavatar_diverline)
            // The divider starts visible, and bindPerson sets its final state from isShowDivider.
            diverLine.visibility = View.VISIBLE
        }
    }

    /**
     * This affects only rows bound after the call, so the list must be refreshed for visible rows
     * to change their highlight.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setPersonSelectListener(personSelectListener: PersonSelectListener) {
        this.personSelectListener = personSelectListener
    }

    interface PersonSelectListener {
        /**
         * 点击单个item
         */
        fun onItemClicked(item: OrganStructMembersViewItem?)
    }

}
