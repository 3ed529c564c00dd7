// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.MediaSource; not served on Maven
// Central).
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
