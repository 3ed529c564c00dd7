/*
 * Binds one knowledge-document search result into a RecyclerView row, showing its title, a content
 * line chosen by document type, the update date and the creator. bind fills the content, then uses
 * the neighbouring SearchInfo items to decide whether to show the section header and the "more"
 * footer. Clicks on either post a SearchTypeEvent carrying the result's searchType on the default
 * EventBus.
 */
package com.galvonex.search.other.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.module.res.AppResource;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchTypeEvent;

import org.greenrobot.eventbus.EventBus;

public class SearchKnowledgeDocViewHolder extends RecyclerView.ViewHolder {

    private ImageView logoView;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private TextView creatorView;
    private View headView;
    private View moreFooter;
    private View dividerLine;

    public SearchKnowledgeDocViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(AppResource.id.know_center_list_item_logo);
        titleView = itemView.findViewById(AppResource.id.know_center_list_item_tv_name);
        contentView = itemView.findViewById(AppResource.id.know_center_list_item_tv_content);
        timeView = itemView.findViewById(AppResource.id.know_center_list_item_tv_time);
        creatorView = itemView.findViewById(AppResource.id.know_center_list_item_tv_creator);
        headView = itemView.findViewById(AppResource.id.ll_head);
        moreFooter = itemView.findViewById(AppResource.id.ll_item_footer_more);
        dividerLine = itemView.findViewById(AppResource.id.diverLine);
    }

    /**
     * Type 0 shows the summary, or hides the line when the summary is empty; types 1, 2 and 3 show
     * a fixed pdf, video or links label. Any other type leaves contentView as the previous binding
     * set it.
     */
    private void bindDoc(Activity activity, final KnowledgeDocBean doc) {
        titleView.setText(doc.title);
        if (doc.type == 0) {
            if (!TextUtils.isEmpty(doc.summary)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(doc.summary);
            } else {
                contentView.setVisibility(View.GONE);
            }
        } else if (doc.type == 1) {
            //pdf
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(AppResource.string.search_doc_pdf);
        } else if (doc.type == 2) {
            //video
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(AppResource.string.search_doc_video);
        } else if (doc.type == 3) {
            //link
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(AppResource.string.search_doc_links);
        }
        timeView.setText(doc.updateDate);
        creatorView.setText(doc.creatorName);
    }

    /**
     * Null info posts nothing.
     */
    private void postSearchEvent(SearchInfo info) {
        if (info == null)
            return;
        SearchTypeEvent event = new SearchTypeEvent(info.searchType);
        EventBus.getDefault().post(event);
    }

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
     * isFirst sets only the header's visibility; the title and the "more" link are reset on each
     * bind for recycled rows. The link needs both isFromWidget and info.showMore.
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

    private void setDividerVisible(boolean isShow) {
        if (dividerLine == null) {
            return;
        }
        dividerLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * info must be non-null, since its fields are read directly. When isLast is false, a false
     * ifNextUpToLimit still marks the row as last.
     */
    public void bind(final Activity activity, final KnowledgeDocBean doc, final int position, final SearchInfo info, SearchInfo previous, SearchInfo next, boolean isLast, boolean isFromWidget) {
        bindDoc(activity, doc);
        if (!isLast) {
            isLast = !info.ifNextUpToLimit;
        }
        headView.setVisibility(View.VISIBLE);
        // Position 0 hides the header; later rows show it only where the searchType differs from
        // the previous row.
        if (position == 0) {
            bindHeader(false, AppResource.string.search_common_tips_knowledge_center_doc, isFromWidget, info);
        } else {
            if (previous == null || previous.searchType != info.searchType) {
                bindHeader(true, AppResource.string.search_common_tips_knowledge_center_doc, isFromWidget, info);
            } else {
                bindHeader(false, AppResource.string.search_common_tips_knowledge_center_doc, isFromWidget, info);
            }
        }
        // Unlike the app row, widget lists can still get the footer here. The footer shows only on
        // the final row of a group with more results: for doc, doc, app, the first doc gets the
        // divider and the second gets the footer.
        if (isLast || (next != null && next.searchType == info.searchType)) {
            bindMoreFooter(info, false);
            setDividerVisible(true);
        } else {
            bindMoreFooter(info, true);
            setDividerVisible(false);
        }
    }

}
