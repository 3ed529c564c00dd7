package com.dortarex.emm.Tools;

/**
 * Wraps two shell runners: sh for ordinary commands and su for commands that need root.
 */
public class ShellCommand {
    public ShellCommand$SH sh=new ShellCommand$SH(this, "sh");
    public ShellCommand$SH su=new ShellCommand$SH(this, "su");

    public boolean canSU() {
        return canSU(false);
    }
    private Boolean suAvailable=null;// cached result of the su check
    /**
     * Runs "id" through su once and caches whether it exited with 0; force_check true re-runs the
     * test.
     */
    public boolean canSU(boolean force_check) {

        if (suAvailable==null || force_check) {
            ShellCommand$CommandResult r=su.runWaitFor("id");
            StringBuilder out = new StringBuilder();
            if (r.stdout!=null)
                out.append(r.stdout).append(" ; ");
            if (r.stderr!=null)
                out.append(r.stderr);
            // Only the exit status is kept; the collected stdout and stderr text is not used.
            suAvailable=r.success();
        }
        return suAvailable;
    }

    public ShellCommand$SH suOrSH() {
        // The first call may block while the su test runs.
        return canSU() ? su : sh;
    }
}
