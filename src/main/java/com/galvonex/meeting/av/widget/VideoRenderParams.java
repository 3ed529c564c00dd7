/*
 * Value object for one render target, made of an identifier and a source type. equals and hashCode
 * both use those two fields, so instances work as map keys and set members. A secondary stream has
 * source type 2 or an identifier ending in "_2". A camera stream has type 1 and a non-empty
 * identifier without that suffix. VideoIdentifierUtil compares identifiers after removing "_2".
 */
package com.galvonex.meeting.av.widget;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * SDK渲染类保存对象
 */
public class VideoRenderParams {

    private String identifier;
    private int srcType;

    public VideoRenderParams() {
    }

    public VideoRenderParams(String identifier, int srcType) {
        this.identifier = identifier;
        this.srcType = srcType;
    }

    public int getSrcType() {
        return srcType;
    }

    public boolean isSecondaryStream() {
        // && binds tighter than ||, so this is true for srcType 2 or for a non-null identifier
        // ending in "_2". For example, ("u1_2", 1) counts as secondary.
        return srcType == 2 || identifier != null && identifier.endsWith("_2");
    }

    public boolean isCameraStream() {
        // ("u1", 1) is a camera stream, while ("u1_2", 1) and ("", 1) are not.
        return srcType == 1
                && !TextUtils.isEmpty(identifier)
                && !identifier.endsWith("_2");
    }

    public boolean isSameAs(VideoRenderParams params) {
        // Same test as equals, but params must be non-null because its getters are called
        // directly.
        return TextUtils.equals(params.getIdentifier(), identifier)
                && params.getSrcType() == srcType;
    }

    /**
     * 比较两个VideoParams对象值是否一致
     *
     * @param obj {@link VideoRenderParams}
     * @return true 一致，false 不一致
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoRenderParams) {
            return TextUtils.equals(identifier, ((VideoRenderParams) obj).getIdentifier())
                    && srcType == ((VideoRenderParams) obj).getSrcType();
        }
        return false;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int hashCode() {
        // A null identifier adds nothing to the hash, so (null, 0) hashes to 31*17 + 0 = 527.
        int result = 17;
        if (identifier != null) {
            result = 31 * result + identifier.hashCode();
        }
        result = 31 * result + srcType;
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoParams{" +
                "identifier='" + identifier + '\'' +
                ", srcType=" + srcType +
                '}';
    }

    public boolean matchesSecondary(String identifier) {
        // True when the identifiers match with "_2" removed and this object is a secondary stream.
        // For example, ("u1_2", 2) matches "u1".
        return sameIdentifier(identifier) && isSecondaryStream();
    }

    public boolean sameIdentifier(String identifier) {
        return VideoIdentifierUtil.equalsIgnoreSuffix(identifier, this.identifier);
    }


    public boolean matchesCamera(String identifier) {
        // This is an exact match with no stripping, so "u1" matches only a camera stream stored as
        // "u1".
        return isCameraStream() && TextUtils.equals(this.identifier, identifier);
    }


    public static class VideoIdentifierUtil {

        public static boolean equalsIgnoreSuffix(String a, String b) {
            return TextUtils.equals(stripSuffix(a), stripSuffix(b));
        }

        /**
         * 去除identifier中的双流特征串
         *
         * @param identifier
         * @return
         */
        public static String stripSuffix(String identifier) {
            // String.replace removes every "_2", not only a trailing one. For example, "a_2b_2"
            // becomes "ab". A null identifier stays null, so two nulls compare equal.
            return identifier != null ? identifier.replace("_2", "") : null;
        }
    }


}
