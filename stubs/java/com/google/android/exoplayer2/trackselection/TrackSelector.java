// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection.TrackSelector; not served
// on Maven Central). The stand-in player plays a single audio track, so nothing is selected.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
