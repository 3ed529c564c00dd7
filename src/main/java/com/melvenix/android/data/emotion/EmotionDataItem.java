package com.melvenix.android.data.emotion;

/**
 * One emotion as the edit grid shows it: where its picture is (url, resource or local path), its
 * kind, name, server file id and the text it stands for.
 */
public interface EmotionDataItem {

    String getUrl();

    int getResId();

    String getPath();

    int getType();

    String getName();

    String getFileId();

    String getInfo();

    /** The picture's path under the base url (the edit grid's name for getPath). */
    default String getImagePath() {
        return getPath();
    }

    default int getImageResource() {
        return getResId();
    }
}
