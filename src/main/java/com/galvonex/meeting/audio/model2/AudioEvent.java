/*
 * Bus event pairing an int type with an untyped payload, plus two small holders: an error name
 * with its code, and a permission name with its grant result.
 */
package com.galvonex.meeting.audio.model2;

public class AudioEvent {
    private int mType;
    private Object payload;

    public AudioEvent(int mType, Object payload) {
        this.mType = mType;
        this.payload = payload;
    }

    /**
     * The payload is an Object, so receivers must cast it to the shape their type value implies.
     */
    public Object getPayload() {
        return payload;
    }

    public int getType() {
        return mType;
    }

    public static class ErrorResult {
        public String name;
        public int code;

        public ErrorResult(String name, int code) {
            this.name = name;
            this.code = code;
        }
    }

    public static class PermissionResult {
        public String name;
        public boolean granted;

        public PermissionResult(String name, boolean granted) {
            this.name = name;
            this.granted = granted;
        }
    }
}
