// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.extractor.ExtractorsFactory; not served
// on Maven Central).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
