/*
 * Opens the app's profile screen, through ActivityNavigator, for a person that the meeting module
 * chooses.
 */
package com.galvonex.meeting.bootstrap.common;

import android.app.Activity;

import com.melvenix.android.util.ActivityNavigator;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.callback.PersonActionHandler;

public class PersonDetailDisplay implements PersonActionHandler {
    @Override
    public void showPerson(Activity activity, PersonDetail person) {
        ActivityNavigator.openPersonInfo(activity,person);
    }
}
