package com.galvonex.ui.side;

/**
 * Finds where a section of an index (a letter) starts in a list.
 */
public interface SectionIndexer {

    /** The list position where the section starts; -1 when the list has none. */
    int getPositionForSection(int sectionIndex, String section);
}
