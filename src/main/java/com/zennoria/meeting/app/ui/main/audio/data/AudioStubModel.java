package com.zennoria.meeting.app.ui.main.audio.data;

/**
 * A placeholder row of the audio grid: "nobody on the mic", the divider before the listeners, or
 * the "more" entry after the first 500 attendees. Stubs of one kind are the same row.
 */
public class AudioStubModel implements AudioAdapterModel {

    private static final int TYPE_NO_CON_MIKE = 0;
    private static final int TYPE_DIVIDER = 1;
    private static final int TYPE_MORE_GUEST = 2;

    private final int type;

    private AudioStubModel(int type) {
        this.type = type;
    }

    public static AudioStubModel createNoConMike() {
        return new AudioStubModel(TYPE_NO_CON_MIKE);
    }

    public static AudioStubModel createDivider() {
        return new AudioStubModel(TYPE_DIVIDER);
    }

    public static AudioStubModel createMoreGuest() {
        return new AudioStubModel(TYPE_MORE_GUEST);
    }

    public boolean isNoConMike() {
        return type == TYPE_NO_CON_MIKE;
    }

    public boolean isDivider() {
        return type == TYPE_DIVIDER;
    }

    public boolean isMore() {
        return type == TYPE_MORE_GUEST;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioStubModel && ((AudioStubModel) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
