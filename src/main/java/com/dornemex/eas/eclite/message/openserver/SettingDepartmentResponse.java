package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.SimpleResponse;

/**
 * The answer to SettingDepartmentRequest: success or failure only.
 */
public class SettingDepartmentResponse extends SimpleResponse {
}
