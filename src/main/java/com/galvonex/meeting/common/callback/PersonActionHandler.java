/*
 * Displays a given person from an activity; the implementation decides how.
 */
package com.galvonex.meeting.common.callback;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;

public interface PersonActionHandler {

    void showPerson(Activity activity, PersonDetail personDetail);
}
