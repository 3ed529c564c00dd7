// Stand-in for the span builder library (com.span.builder, not served by any registry): told when
// a clickable piece of the text is tapped, with that piece.
package com.span.builder.click;

import android.view.View;

public interface OnSpanClickListener {

    void onSpanClick(View view, String content);
}
