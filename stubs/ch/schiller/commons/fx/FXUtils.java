/*
 * Stand-in for the platform's JavaFX helpers: a small replacement with the members that the test
 * tools call.
 */
package ch.schiller.commons.fx;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

public final class FXUtils {

    private FXUtils() {
    }

    /**
     * Runs the action on the JavaFX application thread and waits for it. A failure of the action is
     * thrown as ExecutionException. The JavaFX toolkit must be running.
     */
    public static void runAndWait(Runnable action) throws InterruptedException, ExecutionException {
        FutureTask<Void> task = new FutureTask<>(action, null);
        if (Platform.isFxApplicationThread()) {
            task.run();
        } else {
            Platform.runLater(task);
        }
        task.get();
    }
}
