// Stand-in for the viewer library's ScaleViewPager (com.github.chrisbanes.photoview, not served by
// any registry): the drag-to-close pager that the picture adapters hand their shown page's view to
// (setCurrentShowView, in BaseAnimCloseViewPager).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleViewPager extends BaseAnimCloseViewPager {

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
