package com.galvonex.meeting.av.home;

import android.app.Activity;
import android.content.Intent;

/**
 * What an audio/video meeting screen asks of its view model, whatever the kind of meeting.
 */
public interface IAVViewModel {

    AbsAVDataInstance getBaseDataInstance();

    /** Logs in to the room's service and joins the room (again, after a failure). */
    void loginAndJoin();

    /** Leaves the meeting (the creator ends it) and lets the screen close. */
    void close();

    /** The close button: the creator is asked whether to end the meeting, others leave. */
    void readyClose();

    /** The meeting goes on in a floating window while the screen closes. */
    void askToFloatBall(Activity activity);

    boolean isCreator();

    /** A screen that the meeting screen opened for a result answered (e.g. the people invited to the mic). */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The height of the display cutout above the screen's content. */
    void setCutoutHeight(int height);
}
