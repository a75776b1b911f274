/*
 * Stand-in for the device program's printer service: it owns the one thermal printer and runs print
 * jobs one after another on the printer's own thread. Through ServiceLoader it is also the printer
 * reset.
 */
package ch.schiller.services.datamanager;

import ch.schiller.thermalprinter.IPrinterReset;
import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PrinterDevice implements IPrinterReset {

    private static final ThermalPrinterAPI PRINTER = new ThermalPrinterAPI();
    private static final ExecutorService PRINTER_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Printer");
        thread.setDaemon(true);
        return thread;
    });

    public static void addPrintJob(PrintJob job) {
        PRINTER_THREAD.execute(() -> job.run(PRINTER));
    }

    /**
     * Resets the printer after the jobs queued so far, without waiting.
     */
    @Override
    public void reset() {
        PRINTER_THREAD.execute(PRINTER::reset);
    }
}
