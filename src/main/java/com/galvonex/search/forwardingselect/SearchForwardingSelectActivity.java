package com.galvonex.search.forwardingselect;

import com.galvonex.im.forward.activity.ForwardingSelectActivity;

/**
 * The search step of forwarding: the forward target screen opened with the caller's forward
 * extras and "forward_multi_mode" false (one target).
 */
public class SearchForwardingSelectActivity extends ForwardingSelectActivity {
}
