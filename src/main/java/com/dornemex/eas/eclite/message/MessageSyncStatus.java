package com.dornemex.eas.eclite.message;

import com.galvonex.im.client.IMClient;

/**
 * Whether the conversations are still being synced: the full group fetches of the IM client that
 * have not finished yet. Work that reads the synced groups (the recent contacts' refresh) waits
 * until none is pending.
 */
public class MessageSyncStatus {

	public static int getPendingCount() {
		return IMClient.getInstance().getFullFetchCount();
	}
}
