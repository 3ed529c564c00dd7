/*
 * Forwards each message to TraceUtil.traceEvent, tagged with the fixed label given at
 * construction.
 */
package com.galvonex.meeting.common.trace;

import com.melvenix.android.util.TraceUtil;

public class LabeledTraceWriter implements TraceWriter {

    private String label;

    /**
     * Package-private, so instances come from within this package, such as TraceWriters.
     */
    LabeledTraceWriter(String label) {
        this.label = label;
    }

    @Override
    public void write(String message) {
        TraceUtil.traceEvent(message, label);
    }
}
