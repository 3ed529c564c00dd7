package com.galvonex.logging;

/**
 * One structured report line handed to ReportManager.report: where it comes from (tag, or class
 * and method) and the message.
 */
public class LogEntry {
    private String tag;
    private String className;
    private String methodName;
    private String message;
    private long time = System.currentTimeMillis();

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    /** The tag, or "Class#method" when no tag was set. */
    public String getSource() {
        if (tag != null) {
            return tag;
        }
        if (className == null) {
            return "";
        }
        return methodName == null ? className : className + "#" + methodName;
    }

    public String getMessage() {
        return message;
    }
}
