package com.zennoria.meeting.app.unify

/**
 * Unified-meeting switches read by the meeting screens.
 */
class UnifyHelper private constructor() {

    /**
     * A live meeting starts its comment list with the system tip (host or viewer wording).
     */
    @Volatile
    private var liveTipEnabled = true

    fun isLiveTipEnabled(): Boolean = liveTipEnabled

    companion object {
        @JvmField
        val instance = UnifyHelper()
    }
}
