/*
 * Gives the audio module a title from TitleUtils and a log directory on external storage.
 */
package com.galvonex.meeting.bootstrap.audio;

import com.galvonex.common.util.TitleUtils;
import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.LogPathHelper;
import com.galvonex.meeting.audio.config.MeetingTitleProvider;

public class AudioNameProvider implements MeetingTitleProvider {

    @Override
    public String getTitle() {
        return TitleUtils.getTitle();
    }

    @Override
    public String getLogDir() {
        // Uses the application context, so the path can be resolved without any Activity.
        return LogPathHelper.getExternalLogDir(AppContextHolder.getApplication());
    }
}
