package com.galvonex.im.group.filter.event;

/**
 * The conversation list shows another kind of groups (classifyType) or classify (classifyId).
 */
public class ClassifyTypeChangeEvent {
    public final int classifyType;
    public final String classifyId;

    public ClassifyTypeChangeEvent(int classifyType, String classifyId) {
        this.classifyType = classifyType;
        this.classifyId = classifyId;
    }
}
