// Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout, not served by any registry):
// told when the header's finishing animation ends.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {

    void onAnimEnd();
}
