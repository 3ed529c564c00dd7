/*
 * Describes the client platform, app version and audio encoding, all filled with defaults when an
 * instance is built.
 */
package com.zennoria.meeting.app.request

import android.os.Build
import com.melvenix.android.util.AndroidUtils
import com.galvonex.request.IProguardKeeper

data class JDProperty(
    val platform: String = "Android&" + Build.MODEL + "&" + Build.VERSION.RELEASE,
    val version: String = AndroidUtils.System.getVersionName(),
    val encode: JDPropertyEncode = JDPropertyEncode()
) : IProguardKeeper {
    /**
     * By default this is one-channel wav at a sample rate of 16000.
     */
    data class JDPropertyEncode(
        val channel: Int = 1,
        val format: String = "wav",
        val sample_rate: Int = 16000,
        val punc_end_process: Int = -1
    ) : IProguardKeeper
}
