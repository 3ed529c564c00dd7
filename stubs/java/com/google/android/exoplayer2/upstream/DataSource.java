// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream.DataSource; not served on Maven
// Central).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
