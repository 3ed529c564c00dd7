package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The page chose how many lines of apps the workbench shows (1 = single line).
 */
public class WorkBenchTwoLineEvent {
    public int line;

    public WorkBenchTwoLineEvent(int line) {
        this.line = line;
    }
}
