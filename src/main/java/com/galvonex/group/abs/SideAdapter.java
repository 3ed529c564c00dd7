/*
 * List adapter that answers side-index lookups, mapping a section letter to a position using the
 * letter index from MemberListResult plus an offset.
 */
package com.galvonex.group.abs;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.ui.side.SectionIndexer;

import java.util.List;
import java.util.Map;

public abstract class SideAdapter<T> extends CommonAdapter<T> implements SectionIndexer {
    private Map<String, Integer> letterIndex;

    private int sectionOffset = 0;


    public SideAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }


    /**
     * Looks up by the letter only. It returns -1 when there is no index, the letter is unknown or
     * the entry is negative. Example: index {A=0, B=2} with offset 1 gives B → 3.
     */
    @Override
    public int getPositionForSection(int sectionIndex, String section) {
        if (letterIndex == null) {
            return -1;
        }

        Integer position = letterIndex.get(section);
        if (position == null || position < 0) {
            return -1;
        }

        return position + sectionOffset;
    }

    public void setSectionOffset(int sectionOffset) {
        this.sectionOffset = sectionOffset;
    }

    public void setLetterIndex(Map<String, Integer> letterIndex) {
        this.letterIndex = letterIndex;
    }

}
