/*
 * Single-method sink for a trace message; LabeledTraceWriter adds a label to it.
 */
package com.galvonex.meeting.common.trace;

public interface TraceWriter {
    void write(String message);
}
