/*
 * Base class for home-screen fragments that share one common title bar. initTitleBar finds the
 * bar, gives it full width with zero height layout params, loads the current user's photo into the
 * title icon and makes a tap on that icon refresh the host's drawer. It then hands over to the
 * subclass's setupTitleBar. setBadgeCount draws an unread badge on that same icon, so it relies on
 * initTitleBar having run first.
 */
package com.melvenix.android.ui.homemain;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.titlebar.CommonTitleBar;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public abstract class BaseFragmentHomeMainFeature extends KDBaseFragment {
    public CommonTitleBar titleBar;
    private Badge badgeView;

    protected void initTitleBar(View root) {
        titleBar = root.findViewById(R.id.common_titlebar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        titleBar.applyLayoutParams(layoutParams);
        // Requests the user's photo at size 180, with common_img_people passed as the default
        // drawable for the icon.
        String photoUrl = ImageLoader.getSizedImageUrl(Me.get().photoUrl, 180);
        ImageLoader.loadImage(getActivity(), photoUrl, titleBar.getTitleIcon(), R.drawable.common_img_people, false);
        titleBar.setTitleIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a HomeMainFragmentActivity host has a drawer to refresh, so on other hosts
                // the tap does nothing.
                if (getActivity() instanceof HomeMainFragmentActivity) {
                    ((HomeMainFragmentActivity) getActivity()).refreshDrawer();
                }
            }
        });
        // Called last, so subclasses get a bar whose icon and click handler are already set.
        setupTitleBar();
    }

    protected abstract void setupTitleBar();

    /** Takes the page's base data before its views are made: the activity that it runs in. */
    protected void initBaseData() {
        if (mActivity == null) {
            mActivity = getActivity();
        }
    }

    protected void setBadgeCount(int val) {
        // Without an attached activity there is no context to build the badge, so the call is
        // dropped.
        if (getActivity() == null) return;
        // The badge is built once, on the first call. Later calls only change its number and keep
        // the colour, padding and top-end placement.
        if (badgeView == null) {
            badgeView = new QBadgeView(getActivity()).bindTarget(titleBar.getTitleIcon())
                    .setBadgeBackgroundColor(getResources().getColor(R.color.fc31))
                    .setBadgePadding(4, true)
                    .setBadgeNumber(val)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setShowShadow(false)
                    .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int i, Badge badge, View view) {

                        }
                    });
        } else {
            badgeView.setBadgeNumber(val);
        }
    }
}
