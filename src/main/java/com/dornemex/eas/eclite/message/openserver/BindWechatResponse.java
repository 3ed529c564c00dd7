package com.dornemex.eas.eclite.message.openserver;

/**
 * The answer to BindWechatRequest: success or failure only.
 */
public class BindWechatResponse extends com.dornemex.eas.eclite.message.SimpleResponse {
}
