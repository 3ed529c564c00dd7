/*
 * Supplies a fragment with no logic of its own: its view is only an inflated layout, and it writes
 * a log line whenever its hidden state changes.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvonex.meeting.live.LiveResource;

public class LiveEmptyFragment extends Fragment {
    private static final String TAG = "LiveEmptyFragment";

    public static LiveEmptyFragment newInstance() {

        Bundle args = new Bundle();

        LiveEmptyFragment fragment = new LiveEmptyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(LiveResource.LiveLayout.meeting_fra_live_empty, container, false);
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only when a transaction shows or hides this fragment, not on
        // ordinary lifecycle changes.
        Log.d(TAG,"onHiddenChanged: " + hidden);
    }
}
