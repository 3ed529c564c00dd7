// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.audio.AudioAttributes; not served on
// Maven Central). Content types: 1 speech, 2 music; usages: 0 unknown, 1 media, 2 voice call.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {

    public static final class Builder {
        private int contentType;
        private int usage = 1;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType, usage);
        }
    }

    public final int contentType;
    public final int usage;

    private AudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    /** The platform usage: media for usage 1, voice communication (earpiece) otherwise. */
    public int toPlatformUsage() {
        return usage == 1 ? android.media.AudioAttributes.USAGE_MEDIA
                : android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION;
    }
}
