/*
 * Binds live-comment rows into a single TextView per item. Types -1 and -2 are shown as plain text
 * in the theme colour or 70% white. Other types are built as spans: an optional host badge, a
 * clickable name, then the message, or for type 1 a like text followed by a tinted like icon. The
 * image spans are created lazily once per adapter and reused by every row.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvenix.android.util.CenterImageSpan
import com.melvenix.android.util.DeviceUtils
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.CommentCtoModel

class CommentAdapter(
    context: Context,
    datas: List<CommentCtoModel>,
    private val onClickListener: ClickableUserSpan.OnUserClickListener
) :
    CommonAdapter<CommentCtoModel>(context, R.layout.meeting_item_comment, datas) {

    /**
     * Built on first use by a host row; the badge is drawn at the 48 by 16 dp dimension bounds.
     */
    private val hostImageSpan by lazy {
        val hostDrawable = ContextCompat.getDrawable(context, R.mipmap.meeting_icon_host)!!
        hostDrawable.setBounds(
            0,
            0,
            context.resources.getDimension(R.dimen.meeting_dp_48).toInt(),
            context.resources.getDimension(R.dimen.meeting_dp_16).toInt()
        )
        return@lazy CenterImageSpan(hostDrawable, 1)
    }

    /**
     * A 16 by 16 dp like icon tinted yellow, shared by all like rows.
     */
    private val likeImageSpan by lazy {
        val drawable = ContextCompat.getDrawable(context, R.drawable.like_surface)!!
        drawable.setBounds(
            0, 0,
            context.resources.getDimension(R.dimen.meeting_dp_16).toInt(),
            context.resources.getDimension(R.dimen.meeting_dp_16).toInt()
        )
        drawable.setTint(ContextCompat.getColor(context, R.color.meeting_yellow))
        return@lazy CenterImageSpan(drawable, 1)
    }

    private val likeMsg:String by lazy {
        DeviceUtils.getStringById(R.string.meeting_live_msg_like)
    }


    /**
     * EXCLUSIVE_EXCLUSIVE keeps each span from growing over text appended right after it, which
     * matters because the builder keeps appending after every span.
     */
    private val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    private val SPACE = " "

    override fun onViewHolderCreated(holder: ViewHolder, tagView: View) {
        super.onViewHolderCreated(holder, tagView)
        val tv: TextView = holder.getView(R.id.meeting_item_comment_tv)
        // Without a link movement method, the ClickableUserSpan on the name would not receive
        // taps.
        tv.movementMethod =
            LinkMovementMethod.getInstance()
    }

    override fun bindItem(holder: ViewHolder, commentData: CommentCtoModel, position: Int) {
        if (commentData.type == -1) {
            holder.setText(R.id.meeting_item_comment_tv, commentData.getNoNullMsg())
                .setTextColor(R.id.meeting_item_comment_tv, R.color.meeting_theme)
            return
        } else if (commentData.type == -2) {
            holder.setText(R.id.meeting_item_comment_tv, commentData.getNoNullMsg())
                .setTextColor(R.id.meeting_item_comment_tv, R.color.white_70)
            return
        }
        // Holders are recycled, so the colour is reset to white after a previous bind may have set
        // the theme or white_70 colour.
        holder.setTextColor(R.id.meeting_item_comment_tv, R.color.white)
        // A user row without a status model returns here with only its colour set.
        val simpleModel = commentData.meetingUserStatusModel ?: return
        val nameBuilder = SpannableStringBuilder()
        if (MeetingLifeCycleHelper.getInstance().isHost(simpleModel.userId)) {
            val p = 1
            // The "0" character is a placeholder that the host badge span covers at range 0 to 1.
            nameBuilder.append("0").setSpan(hostImageSpan, 0, p, flag)
            nameBuilder.append(SPACE)
        }
        val name = simpleModel.personName
        nameBuilder.append(name)
        // The name span covers the last name.length characters, for example 2 to 7 for "Alice"
        // after a badge and space, or 0 to 5 with no badge.
        nameBuilder.setSpan(
            ClickableUserSpan(context, simpleModel, onClickListener),
            nameBuilder.length - name.length,
            nameBuilder.length,
            flag
        )
        nameBuilder.append(SPACE)
        if (commentData.type == 1) {
            nameBuilder.append(commentData.getDefaultMsg(likeMsg)).append(SPACE)
            val p = 1
            // The like icon covers the final placeholder character just appended.
            nameBuilder.append("0").setSpan(likeImageSpan, nameBuilder.length - p, nameBuilder.length, flag)
        } else {
            nameBuilder.append(commentData.getNoNullMsg())
        }
        val contentTv: TextView = holder.getView(R.id.meeting_item_comment_tv)
        contentTv.text = nameBuilder
    }
}
