/*
 * Receives a person's detail as JSON within an activity for a supported action.
 */
package com.galvonex.meeting.common.action;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

public interface PersonListener extends ActionSupport{
    void perform(FragmentActivity activity, JSONObject personDetail);
}
