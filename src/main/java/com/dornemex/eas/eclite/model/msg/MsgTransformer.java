package com.dornemex.eas.eclite.model.msg;

/**
 * The name some callers give com.dornemex.eas.eclite.model.util.MsgTransformer; see there.
 */
public class MsgTransformer extends com.dornemex.eas.eclite.model.util.MsgTransformer {
}
