package com.dornemex.eas.eclite.download;

/** How far a download is: bytes done of the whole length (0 or less where the length is unknown). */
public class ProgressData {

    public final long current;
    public final long total;

    public ProgressData(long current, long total) {
        this.current = current;
        this.total = total;
    }

    public static class ProgressDataBuilder {
        private long current;
        private long total;

        public ProgressDataBuilder set(Long current, Long total) {
            this.current = current;
            this.total = total;
            return this;
        }

        public ProgressData create() {
            return new ProgressData(current, total);
        }
    }
}
