// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.extractor.DefaultExtractorsFactory; not
// served on Maven Central).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    private boolean constantBitrateSeekingEnabled;

    public DefaultExtractorsFactory setConstantBitrateSeekingEnabled(boolean enabled) {
        this.constantBitrateSeekingEnabled = enabled;
        return this;
    }
}
