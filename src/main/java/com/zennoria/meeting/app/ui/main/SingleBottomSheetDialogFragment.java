/*
 * Bottom sheet dialog fragment that applies MeetingBottomSheetDialogStyle and caches view lookups
 * made from its root view. The cache is cleared in onDestroyView, so a recreated view hierarchy is
 * never served views from the destroyed one.
 */
package com.zennoria.meeting.app.ui.main;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zennoria.meeting.app.R;

import java.util.HashMap;

/**
 * 底部弹框样式的fragment
 */
public class SingleBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it is called before the dialog is created, and onCreate
        // runs before onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.MeetingBottomSheetDialogStyle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here lets findViewCached search the new root after the view is recreated.
        clearViewCache();
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public View findViewCached(int layoutId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(layoutId);
        if (view == null) {
            final View rootView = getView();
            // When there is no view yet, or it has been destroyed, the method returns null without
            // caching, so a later call retries.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(layoutId);
            // A null result from findViewById is stored but counts as a miss on the next call.
            viewCache.put(layoutId, view);
        }
        return view;
    }
}
