/*
 * Wraps a unit of work in console progress output, printing the task name, then DONE or FAILED. It
 * also gives subclasses one printf that works with or without an interactive console.
 */
package ch.schiller.tools;

import java.util.concurrent.Callable;

public abstract class AbstractTestTool {

    protected <T> T execute(String taskName, Callable<T> task) throws Exception {
        printf("%s...", taskName);
        T result;
        try {
            result = task.call();
        } catch (Exception t) {
            printf("FAILED\n");
            throw t;
        }
        printf("DONE\n");
        return result;
    }

    protected static void printf(String text, Object... arguments) {
        // System.console() is null when no interactive console is attached, such as when output is
        // redirected, so the text then goes to System.out.
        if (System.console() != null) {
            System.console().printf(text, arguments);
        } else {
            System.out.println(String.format(text, arguments));
        }
    }

}
