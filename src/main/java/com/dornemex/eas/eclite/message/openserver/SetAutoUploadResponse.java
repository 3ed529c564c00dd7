package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.SimpleResponse;

/**
 * The answer to SetAutoUploadRequest: success or failure only.
 */
public class SetAutoUploadResponse extends SimpleResponse {
}
