/*
 * Keeps the check-in record list in a RecyclerView, using a DailyAttendRecordAdapter and a
 * vertical SmoothScrollLayoutManager. init must be called first, because every other method uses
 * the adapter or list it creates. After a sign-in completes, the new record is scrolled to the top
 * of the list, the home page activity is told about composite signs, and a local broadcast is
 * sent. Scrolling to items that are off screen is finished in two steps: a smooth scroll to reach
 * the item, then an exact offset applied once scrolling stops.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ScreenUtils;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.checkin.homepage.DailyAttendView;
import com.galvonex.checkin.widget.SmoothScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class DailyAttendRecordCtrl extends RecyclerView.OnScrollListener {

    /**
     * Pixel heights converted from 160, 100 and 64 dp at class load.
     */
    public static final int PANEL_HEIGHT_LARGE = ScreenUtils.dip2px(MelvenixApplication.getContext(), 160f);
    public static final int PANEL_HEIGHT_MEDIUM = ScreenUtils.dip2px(MelvenixApplication.getContext(), 100f);
    public static final int PANEL_HEIGHT_SMALL = ScreenUtils.dip2px(MelvenixApplication.getContext(), 64f);
    private DailyAttendRecordAdapter recordAdapter;
    private RecyclerView recordList;
    /**
     * Adapter position that a pending two-step scroll should bring to the top of the list.
     */
    private int scrollTargetPosition;
    private boolean pendingScroll;
    private Activity mAct;
    private SmoothScrollLayoutManager layoutManager;

    private void scrollToRecordPosition(final RecyclerView rv, final int index) {
        scrollTargetPosition = index;
        // Layout positions of the first and last attached children, used to decide whether the
        // target is above, inside, or below the visible range.
        final int firstItem = rv.getChildLayoutPosition(rv.getChildAt(0));
        final int lastItem = rv.getChildLayoutPosition(rv.getChildAt(rv.getChildCount() - 1));
        if (index < firstItem) {
            rv.smoothScrollToPosition(index);
        } else if (index <= lastItem) {
            // Example: with items 3 to 8 visible and an index of 5, the child at offset 2 is
            // scrolled up by its top edge, so item 5 lines up with the top.
            final int target = index - firstItem;
            if (target >= 0 && target < rv.getChildCount()) {
                int top = rv.getChildAt(target).getTop();
                rv.smoothScrollBy(0, top);
            }
        } else {
            // A target below the visible range first comes into view only at the bottom edge.
            // pendingScroll lets onScrollStateChanged align it to the top once scrolling stops.
            rv.smoothScrollToPosition(index);
            scrollTargetPosition = index;
            pendingScroll = true;
        }
    }

    public void init(Activity activity, RecyclerView rv, DailyAttendView dailyAttendView) {
        ArrayList<DASignFinalData> signDatas = new ArrayList<>();
        mAct = activity;
        recordAdapter = new DailyAttendRecordAdapter(activity, signDatas, dailyAttendView, this);
        recordList = rv;
        recordList.setAdapter(recordAdapter);
        layoutManager = new SmoothScrollLayoutManager(activity, RecyclerView.VERTICAL, false);
        recordList.setLayoutManager(layoutManager);
        recordList.addOnScrollListener(this);
    }

    /**
     * Removes the record through the adapter, then refreshes the whole list.
     */
    public void updateRecord(DASignFinalData record, int status) {
        recordAdapter.removeRecord(status, record);
        recordAdapter.notifyDataSetChanged();
    }

    public List<DASignFinalData> getRecords() {
        // Returns null when init has not yet been called.
        if (recordAdapter != null) return recordAdapter.getRecords();
        return null;
    }

    public void onSignCompleted(final DASignFinalData signData, String shootId) {
        recordAdapter.addRecord(signData, shootId);
        recordAdapter.notifyDataSetChanged();
        final int index = recordAdapter.indexOfRecord(signData);
        if (index != -1) {
            // Posting the scroll, even with no delay, lets the layout pass for the new data run
            // first, so the visible children include the added record.
            recordList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToRecordPosition(recordList, index);
                }
            }, 0);
        }

        if(mAct instanceof DailyAttendHomePageActivity && signData.isComposite()){
            DailyAttendHomePageActivity activity = (DailyAttendHomePageActivity) mAct;
            if(signData.isSignOffline()){
                activity.handleOfflineSign(shootId);
            }
            // The argument is true for any point type other than "START".
            activity.refreshCompositeState(!TextUtils.equals(signData.getPointType(), "START"));
        }

        Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
        // The intelligent flag is true only when the record type is 7.
        intent.putExtra("extra_attend_is_intelligent", signData.getType() == 7);
        intent.putExtra("extra_attend_work_type", signData.getPointType());
        LocalBroadcastManager.getInstance(mAct).sendBroadcast(intent);
    }

    public void updateRecords(List<DASignFinalData> records, List<PointBean> points, SparseBooleanArray checkFlags) {
        recordAdapter.setRecords(records, points, checkFlags);
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Jumps to the position without animation, and does nothing when the adapter does not find the
     * point.
     */
    public void scrollToRecord(DASignFinalData data) {
        int pos = recordAdapter.indexOfPoint(data);
        if (pos != -1) {
            recordList.scrollToPosition(pos);
        }
    }

    /**
     * Ignored before init, because there is no adapter yet.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (recordAdapter != null) {
            recordAdapter.setDisplayMode(selectedIndex);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
            pendingScroll = false;
            // Offset of the target from the first visible item once scrolling stops. Example: with
            // a target of 12 and a first visible item of 9, the child at index 3 is scrolled up to
            // the top.
            final int currentTarget = scrollTargetPosition - layoutManager.findFirstVisibleItemPosition();
            if (currentTarget >= 0 && currentTarget < recyclerView.getChildCount()) {
                View child = recyclerView.getChildAt(currentTarget);
                recyclerView.scrollBy(0, child.getTop());
            }
        }
    }
}
