/*
 * Static helpers for the voice meeting. One builds the quit message that is matched elsewhere by
 * its content and creator. The other sends the periodic heartbeat, whose reply can end the
 * meeting.
 */
package com.galvonex.meeting.audio.agora;

import com.galvonex.meeting.audio.model2.AudioMessage;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.model.AudioHeartCtoModel;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;

/**
 * 语音模块辅助类.
 */
public class AudioSessionHelper {

	protected static AudioMessage createQuitMessage(String creator) {
		AudioMessage quitMessage = new AudioMessage();
		// The content quit is what AgoraManager2 checks in its send callbacks and in isQuitBy.
		quitMessage.setContent("quit");
		quitMessage.setCreateBy(creator);
		return quitMessage;
	}

	protected static void sendHeartbeat(String channelId) {
		// The heartbeat carries the uid returned at login, which is 0 before login succeeds.
		AudioRequestApi.sendHeartbeat(
				channelId, AgoraManager2.getInstance().getLoginUid(),
				new MeetingResponseCallback<AudioHeartCtoModel>() {
					@Override
					protected void onSuccess(AudioHeartCtoModel data) {
						super.onSuccess(data);
						handleHeartbeat(data);
					}

					@Override
					public boolean isSilent(NetworkException e) {
						// Network errors from the heartbeat are marked silent.
						return true;
					}

					private void handleHeartbeat(AudioHeartCtoModel data) {
						//强制结束
						if (data.isEnd()) {
							AgoraManager2.getInstance().quitAndNotify();
						}
					}
				});
	}
}
