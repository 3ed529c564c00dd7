/*
 * Runs one shell command through either a plain sh or a su process and collects its exit status,
 * standard output and standard error. Each SH instance starts its shell with Runtime.exec and
 * writes "exec <command>" to the shell's stdin. runWaitFor then drains both output streams before
 * it waits for the exit code. canSU probes su by running id and caches whether that exited with 0,
 * and suOrSH picks the su shell only when that probe succeeded. CommandResult carries the three
 * outcomes, with null for any part that could not be obtained.
 */
package com.dortarex.emm.Tools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ShellCommand {
    public SH sh=new SH(this, "sh");
    public SH su=new SH(this, "su");

    public boolean canSU() {
        return canSU(false);
    }
    /**
     * Null until the first probe, then holds the last probe's outcome so later calls skip spawning
     * su.
     */
    private Boolean suAvailable=null;// cached result of the su check
    public boolean canSU(boolean force_check) {

        // force_check reruns the probe even when a cached value exists, for when root access may
        // have changed since.
        if (suAvailable==null || force_check) {
            CommandResult r=su.runWaitFor("id");
            StringBuilder out = new StringBuilder();
            if (r.stdout!=null)
                out.append(r.stdout).append(" ; ");
            if (r.stderr!=null)
                out.append(r.stderr);
            // A failed start or an interrupted wait leaves exit_value null, which counts here as
            // no su.
            suAvailable=r.success();
        }
        return suAvailable;
    }

    public SH suOrSH() {
        return canSU() ? su : sh;
    }
    public static class SH {
        final ShellCommand owner;
        private String shellPath="sh";//运行环境
        /**
         * shellPath_in is the program handed to Runtime.exec, such as "sh" or "su", and replaces
         * the field's default.
         */
        public SH(ShellCommand owner_in, String shellPath_in){
            owner = owner_in;
            shellPath = shellPath_in;
        }
        /**
         * Reads the stream to its end; returns null when it gives no line, otherwise lines joined
         * by newline with no trailing newline.
         */
        private static String readStream(InputStream inputStream){
            String stream=null;
            StringBuffer stringBuffer=null;
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            try {
                String line = dataInputStream.readLine();
                if ( line != null ) {
                    stringBuffer = new StringBuffer(line);
                    while( (line = dataInputStream.readLine()) != null )
                    	stringBuffer.append("\n").append(line);
                }
                dataInputStream.close();
            } catch (Exception e) {}
            if (stringBuffer!=null) 
            	stream=stringBuffer.toString();
            return stream;
        }
        /**
         * Returns the started shell with the command already sent, or null when the shell cannot
         * be started or written to. Prefixing exec makes the shell replace itself with the
         * command, so the process's exit code is the command's own.
         */
        public Process run(String inputStringCommand){
        	Process process=null;
        	DataOutputStream dataOutputStream;
            try {
            	process = Runtime.getRuntime().exec(shellPath);
            	dataOutputStream = new DataOutputStream(process.getOutputStream());
            	dataOutputStream.writeBytes("exec " + inputStringCommand + "\n");
            	dataOutputStream.flush();
            } catch (Exception e) {
            	process = null;
            }
            return process;
        }
        /**
         * exit_value is null when run returned null or the wait failed; stdout or stderr is null
         * when that stream produced no line.
         */
        public CommandResult runWaitFor(String inputStringCommand){
            
            Process p=run(inputStringCommand);
            Integer status_value = null;
            String stdoutStream = null;
            String stderrStream = null;
            
            if (p!=null) {
            	
                try {
                    // Both outputs are read to their end before the wait (stderr on its own thread),
                    // so a child writing more than a pipe holds is never left blocked.
                    FutureTask<String> stderrTask = new FutureTask<>(() -> readStream(p.getErrorStream()));
                    new Thread(stderrTask).start();
                    stdoutStream = readStream(p.getInputStream());
                    stderrStream = stderrTask.get();
                    status_value=p.waitFor();//当前线程等待子进程运行并返回exit_value
                } catch (InterruptedException e) {} catch (ExecutionException e) {} catch (NullPointerException e){}
            }
            
            return new CommandResult(owner, status_value, stdoutStream, stderrStream);
        }
    }
    public static class CommandResult{
        final ShellCommand owner;
        final public Integer exit_value;
        final public String stdout;
        final public String stderr;
        CommandResult(ShellCommand owner_in, Integer exit_value_in, String stdout_in, String stderr_in){
            owner = owner_in;
            exit_value = exit_value_in;
            stdout = stdout_in;
            stderr = stderr_in;
        }
        /**
         * Example: exit code 0 gives true; 1 or a null status gives false.
         */
        public boolean success(){
            return (exit_value!=null && exit_value==0);
        }
    }
}
