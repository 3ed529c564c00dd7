package com.galvonex.chatfile.provider;

import com.melvenix.android.domain.KdFileInfo;

/** The state behind a tab of a group's files (common files, media, search results). */
public interface GroupFileTabProvider extends TabDataProvider<KdFileInfo> {
}
