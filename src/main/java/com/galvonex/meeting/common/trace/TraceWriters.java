/*
 * Holds three shared writers labelled Creator, Attendee and Common, created once when the class
 * loads, and hands them out by name or by role.
 */
package com.galvonex.meeting.common.trace;

public class TraceWriters {

    private static final TraceWriter creatorWriter = new LabeledTraceWriter("Creator");
    private static final TraceWriter attendeeWriter = new LabeledTraceWriter("Attendee");
    private static final TraceWriter commonWriter = new LabeledTraceWriter("Common");

    public static TraceWriter getCreatorWriter() {
        return creatorWriter;
    }

    public static TraceWriter getAttendeeWriter() {
        return attendeeWriter;
    }

    public static TraceWriter getCommonWriter() {
        return commonWriter;
    }


    /**
     * Choosing by role covers only creator and attendee; the common writer is reached only through
     * getCommonWriter.
     */
    public static TraceWriter getWriterForRole(boolean isCreator) {
        return isCreator ? creatorWriter : attendeeWriter;
    }
}
