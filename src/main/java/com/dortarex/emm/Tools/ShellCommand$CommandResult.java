package com.dortarex.emm.Tools;

public class ShellCommand$CommandResult{
        final ShellCommand owner;
        final public Integer exit_value;
        final public String stdout;
        final public String stderr;
        ShellCommand$CommandResult(ShellCommand owner_in, Integer exit_value_in, String stdout_in, String stderr_in){
            owner = owner_in;
            exit_value = exit_value_in;
            stdout = stdout_in;
            stderr = stderr_in;
        }
        /**
         * A null exit value means the process never started or the wait was interrupted, so it
         * counts as failure.
         */
        public boolean success(){
            return (exit_value!=null && exit_value==0);
        }
    }
