/*
 * Points the shared create-meeting flow at the live-stream allowance check endpoint; subclasses
 * supply everything else.
 */
package com.galvonex.meeting.av.create;

import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;

/**
 * 创建会议发起时的校验
 */
public abstract class CheckAllowanceMeeting extends AbsCreateMeetingImpl {

    @Override
    protected String getRequestParam() {
        return "openapi/client/v1/livestream/api/user/checkAllowance";
    }
}
