/*
 * Callback that receives a list of person details to display.
 */
package com.melvenix.android.ui.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonListCallback {
    void showPersonDetails(List<PersonDetail> result);
}
