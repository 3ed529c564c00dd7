/*
 * Starting points for creating a meeting, either from a JSON payload with a result callback or
 * from a group with a number.
 */
package com.galvonex.meeting.common.create;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;

import org.json.JSONObject;

public interface CreateMeetingApi {

  interface ResultCallback {
    void onResult(JSONObject data);
  }

  void startWithJson(@NonNull FragmentActivity activity, JSONObject json, ResultCallback callback);

  void startWithGroup(@NonNull FragmentActivity activity, Group group, String number);

}
