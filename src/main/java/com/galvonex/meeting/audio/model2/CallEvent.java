/*
 * Event carrying a type with an optional sub-type and extra flag; constructors that omit these
 * leave them at 0.
 */
package com.galvonex.meeting.audio.model2;

public class CallEvent {

    private int type;
    private int subType;
    private int extraFlag;

    public CallEvent(int type) {
        this.type = type;
    }

    public CallEvent(int type, int subType) {
        this.subType = subType;
        this.type = type;
    }

    public CallEvent(int type, int subType, int extraFlag) {
        this.type = type;
        this.subType = subType;
        this.extraFlag = extraFlag;
    }

    /**
     * Reads 0 unless the three-argument constructor was used.
     */
    public int getExtraFlag() {
        return extraFlag;
    }

    public int getType() {
        return type;
    }
}
