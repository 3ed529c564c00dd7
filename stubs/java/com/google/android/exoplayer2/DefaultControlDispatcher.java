// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.DefaultControlDispatcher; not served on
// Maven Central): passes play/pause and seek requests to the player.
package com.google.android.exoplayer2;

public class DefaultControlDispatcher {
    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
        return true;
    }

    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
        return true;
    }
}
