package com.galvonex.meeting.common.callback;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/** Loads meeting participants. */
public interface MeetingMemberLoader {
  /**
   * nextPos is the paging cursor; every result comes back through the callback rather than a
   * return value.
   */
  void loadMembersByPage(
      Activity activity, int nextPos, MemberListCallback memberListCallback);

  /** Loads participants for the provided meeting room id. */
  void loadMembersByRoom(
      Activity activity,
      String meetingRoomId,
      int nextPos,
      boolean containsCreator,
      MemberListCallback memberListCallback);

  /** Loads participants for an explicit id list */
  void loadMembersByIds(
      Activity activity,
      List<String> userIds,
      MemberListCallback memberListCallback);

  interface MemberListCallback {
    void onSuccess(List<PersonDetail> persons);
  }
}
