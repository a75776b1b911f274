/*
 * Stand-in for the printer's job: work that the printer device runs on the printer's thread, one
 * job after another.
 */
package ch.schiller.thermalprinter;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public abstract class PrintJob {

    private final CompletableFuture<Void> result = new CompletableFuture<>();

    public abstract void print(ThermalPrinterAPI thermalPrinter);

    /**
     * Runs print() with the printer and records how it ended; the printer device calls it on the
     * printer's thread.
     */
    public final void run(ThermalPrinterAPI thermalPrinter) {
        try {
            print(thermalPrinter);
            result.complete(null);
        } catch (Throwable ex) {
            result.completeExceptionally(ex);
        }
    }

    /**
     * Waits until the job has run; a throw from print() comes back as ExecutionException.
     */
    public void get() throws InterruptedException, ExecutionException {
        result.get();
    }
}
