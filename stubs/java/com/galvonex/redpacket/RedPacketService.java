// Stand-in for the red-packet payment service (an outside SDK that no registry serves): it answers
// that paying is not available.
package com.galvonex.redpacket;

import android.app.Activity;

import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Stand-in for the red-packet payment service (the outside SDK that takes the money and shows
 * its own send and open screens): no payment service is part of this build, so every payment
 * step tells the user it is not available and nothing is paid or received.
 */
final class RedPacketService {

    private RedPacketService() {
    }

    static void unavailable(Activity activity) {
        if (activity != null) {
            ToastUtil.show(activity, activity.getString(R.string.red_packet_unavailable));
        }
    }
}
