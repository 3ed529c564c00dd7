/*
 * Extends the meeting state with a total; relateState starts at 1, so isRelated stays true unless
 * another value is written.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

public class JoinCtoModel extends MeetingStateModel implements IProguardKeeper {

    private int total;
    private int relateState = 1;

    public int getTotal() {
        return total;
    }

	public boolean isRelated(){
		return relateState == 1;
	}
}
