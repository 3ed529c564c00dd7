/*
 * Extends the thread-aware live data with two private element lists, and declares no methods of
 * its own.
 */
package com.zennoria.meeting.app.ui.main.live.comment;

import com.galvonex.livedata.ThreadMutableLiveData;

import java.util.ArrayList;
import java.util.List;

public final class ListThreadMutableLiveData<T> extends ThreadMutableLiveData<T> {

    private final List<T> list = new ArrayList<>();

    private final List<T> snapshotList = new ArrayList<>();

}
