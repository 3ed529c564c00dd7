/*
 * Builds RecyclerView item decorations: a styled sticky group header, and horizontal dividers
 * whose visibility is decided position by position through a VisibilityProvider.
 * createDefaultDivider is createHeaderFooterDivider with zero header and footer counts.
 * HeaderFooterDividerFilter holds the position rules for that header and footer pair.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.util.DensityUtils;
import com.galvonex.common.ui.decoration.sticky.StickyDecoration;
import com.galvonex.common.ui.decoration.sticky.StickyHeaderProvider;

public class DividerFactory {
    /**
     * 生成Sticky效果分割线
     */
    public static RecyclerView.ItemDecoration createStickyDecoration(Context context, int headerCount, StickyHeaderProvider stickyHeaderHandler) {
        // Header height and side margin are converted from dp, and text size from sp, so they
        // scale with screen density and font settings. headerCount is passed straight through to
        // the sticky decoration.
        return StickyDecoration.Builder.create(stickyHeaderHandler)
                .setGroupHeight(DensityUtils.dp2px(30f))
                .setGroupTextColor(ContextCompat.getColor(context, R.color.fc1))
                .setGroupTextSize(DensityUtils.sp2px(12f))
                .setGroupBackgroundColor(ContextCompat.getColor(context, R.color.fc6))
                .setTextSideMargin(DensityUtils.dp2px(12f))
                .setHeaderCount(headerCount)
                .build();
    }

    /**
     * 创建仅在指定index处显示的分隔线
     */
    public static RecyclerView.ItemDecoration createDividerExcluding(Context context, final Integer... excludeIndexes) {
        return new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.bg1)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // Returning false means the divider is shown. So a divider appears only at
                        // the listed positions and is hidden everywhere else. With no indexes
                        // given, every divider is hidden.
                        for (Integer idx : excludeIndexes) {
                            if (position == idx) {
                                return false;
                            }
                        }
                        return true;
                    }
                })
                .sizeResId(R.dimen.dp8)
                .build();
    }

    /**
     * 创建默认分隔线
     */
    public static RecyclerView.ItemDecoration createDefaultDivider(Context context) {
        // With no header or footer, the filter hides only the last item's divider, for example
        // position 4 out of 5 items.
        return createHeaderFooterDivider(context, 0, 0);
    }

    /**
     * @param headerCount 头部位置数
     * @param footerCount 底部位置数
     * @return 配置带header footer的分隔线
     */
    public static RecyclerView.ItemDecoration createHeaderFooterDivider(Context context, int headerCount, int footerCount) {
        return new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.layer_bg_divider)
                .visibilityProvider(new HeaderFooterDividerFilter(headerCount, footerCount))
                .sizeResId(R.dimen.common_bg_frame_line)
                .build();
    }

    private static class HeaderFooterDividerFilter implements FlexibleDividerDecoration.VisibilityProvider {
        private int headerCount;
        private int footerCount;

        public HeaderFooterDividerFilter(int headerCount, int footerCount) {
            this.headerCount = headerCount;
            this.footerCount = footerCount;
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // Positions before headerCount never get a divider.
            if (headerCount != 0 && position < headerCount) {
                return true;
            }

            // seed is the adapter's item count. With no parent or no adapter it stays 0, and then
            // every position is hidden, because position >= -footerCount holds whenever
            // footerCount is zero or more.
            int seed = 0;
            if (parent != null) {
                if (parent.getAdapter() != null) {
                    seed = parent.getAdapter().getItemCount();
                }
            }
            // For example, 10 items with 1 header and 2 footers give seed - footerCount = 8.
            // Positions 7, 8 and 9 are hidden here, and position 0 by the header rule, leaving
            // dividers on positions 1 to 6.
            if (position == seed - footerCount - 1) {
                return true;
            }
            if (position >= seed - footerCount) {
                return true;
            }
            return false;
        }
    }

}
