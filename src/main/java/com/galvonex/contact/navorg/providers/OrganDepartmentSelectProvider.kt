/*
 * Binds OrganDepartmentItem rows for picking departments in a RecyclerView. Each row shows the
 * department name with the current keyword colored, an optional divider and a check icon whose
 * image follows the checked state. Taps on the icon and taps on the whole row go to two separate
 * listeners set by the caller; with no listener set, a tap does nothing. The keyword from
 * setKeyword is read at bind time, so only rows bound after a change use the new keyword.
 */
package com.galvonex.contact.navorg.providers

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.R
import com.dornemex.eas.eclite.model.OrgInfo
import com.galvonex.contact.navorg.items.OrganDepartmentItem
import yzj.multitype.ItemViewBinder

/**
 * 功能描述：
 * 选人部门的Provider
 *
 */
class OrganDepartmentSelectProvider(private val mContext: Context) : ItemViewBinder() {
    private var checkClickListener: CheckClickListener? = null
    private var rowClickListener: RowClickListener? = null
    private var keyword = ""

    /**
     * The casts throw ClassCastException if this binder receives a holder or data of any other
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
        bindItem(holder as OrganDepartmentViewHolder, data as OrganDepartmentItem)
    }

    protected fun bindItem(holder: OrganDepartmentViewHolder, model: OrganDepartmentItem) {
        val orgInfo = model.orgInfo
        // The count is hidden and the icon shown again on each bind, because a recycled holder may
        // keep the GONE state left by a row that was not checkable.
        holder.personCountView.visibility = View.GONE
        holder.checkIcon.visibility = View.VISIBLE
        // 高亮搜索关键字
        if (orgInfo.name.indexOf(keyword) >= 0) {
            var style = SpannableString(orgInfo.name)
            style.setSpan(
                ForegroundColorSpan(mContext.resources.getColor(R.color.fc32)),
                orgInfo.name.indexOf(keyword),
                orgInfo.name.indexOf(keyword) + keyword.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.orgNameView.text = style
        } else {
            holder.orgNameView.text = orgInfo.name
        }
        if (model.isShowDivider) {
            holder.dividerLine.visibility = View.VISIBLE
        } else {
            holder.dividerLine.visibility = View.GONE
        }

        (if (model.isChecked) holder.checkIcon.setImageResource(R.drawable.common_select_check) else holder.checkIcon.setImageResource(
            R.drawable.common_select_uncheck)).also {
            // The image is set first and the icon then hidden, so a checked item that is not
            // checkable shows no icon.
            if (!model.isCheckable()) {
                holder.checkIcon.visibility = View.GONE
            }
        }

        // Listeners are set again on every bind so a recycled holder reports the item it now
        // shows; the listener fields are read at tap time, so a listener set later still receives
        // taps.
        holder.checkIcon.setOnClickListener {
            checkClickListener?.onItemClicked(orgInfo, model)
        }
        holder.rootLayout.setOnClickListener {
            rowClickListener?.onItemClicked(orgInfo, model)
        }
    }

    fun setCheckClickListener(listener: CheckClickListener) {
        this.checkClickListener = listener
    }

    fun setRowClickListener(listener: RowClickListener) {
        this.rowClickListener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): OrganDepartmentViewHolder {
        // The view is not attached to the parent here; RecyclerView attaches it itself.
        val view = inflater.inflate(R.layout.act_organstruct_orgs, parent, false)
        return OrganDepartmentViewHolder(view)
    }

    fun setKeyword(key: String) {
        keyword = key
    }

    /**
     * 列表item的ViewHolder
     */
    class OrganDepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val orgNameView: TextView = itemView.findViewById(R.id.tv_orginfo_name)

        // 人数显示
        val personCountView: TextView = itemView.findViewById(R.id.tv_person_count)

        // 行布局
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.rl_contain_root)

        // 分割线
        val dividerLine: View = itemView.findViewById(R.id.divider_line)

        // 选人icon
        val checkIcon: ImageView = itemView.findViewById(R.id.left_check_icon)

    }

    /**
     * Called from this class only for taps on the check icon, always with a non-null item.
     */
    interface CheckClickListener {
        fun onItemClicked(orgInfo: OrgInfo, item: OrganDepartmentItem?)
    }

    interface RowClickListener {
        fun onItemClicked(orgInfo: OrgInfo, item: OrganDepartmentItem?)
    }
}
