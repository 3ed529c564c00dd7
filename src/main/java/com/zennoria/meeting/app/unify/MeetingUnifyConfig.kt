package com.zennoria.meeting.app.unify

/**
 * Switches of the unified meeting that hold for every meeting of this app run.
 */
class MeetingUnifyConfig {

    companion object {
        /**
         * Live subtitles (speech recognition of the video meeting's audio) are offered; a meeting
         * still shows them only once its own subtitle switch is on.
         */
        @Volatile
        private var subtitleEnabled = true

        fun isSubtitleEnabled(): Boolean = subtitleEnabled
    }
}
