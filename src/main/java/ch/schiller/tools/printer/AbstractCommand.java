/*
 * Template for console commands. call prints the description, runs execute, and reports elapsed
 * time and outcome. An exception from execute is printed and counted as failure, so call returns
 * false instead of throwing.
 */
package ch.schiller.tools.printer;

import java.util.concurrent.Callable;

public abstract class AbstractCommand implements Callable<Boolean>{

    /**
     * Return true on success; throwing is treated the same as returning false.
     */
    protected abstract boolean execute() throws Exception;

    public abstract String getDescription();

    public abstract String getCommandId();

    @Override
    public final Boolean call() throws Exception {
        // execute command
        System.out.printf("## %s\n", getDescription());
        final long startTime = System.currentTimeMillis();
        boolean success = false;
        try{
            success = execute();
        } catch(Exception t){
            System.out.printf("Error while executing command: %s\n", t);
        }
        System.out.printf("Command executed in %d ms\n", System.currentTimeMillis()-startTime);
        System.out.printf("Command %s %s\n", getClass().getSimpleName(), success?"SUCCEEDED":"FAILED");
        return success;
    }
}
