package com.melvenix.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command: Robolectric boots only through its JUnit runner, so this runs LaunchScreen. */
public class StartMain {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
