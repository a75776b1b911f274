/*
 * Defines the "RequestSWVersion" command. It queues a PrinterVersionJob with PrinterDevice, blocks
 * until the job has run, then writes the reported software version to the console.
 */
package ch.schiller.tools.printer;

import ch.schiller.services.datamanager.PrinterDevice;
import ch.schiller.thermalprinter.jobs.PrinterVersionJob;

import java.util.concurrent.ExecutionException;

public final class RequestSWVersionCommand extends AbstractCommand {

    @Override
    public String getCommandId() {
        return "RequestSWVersion";
    }

    @Override
    public String getDescription() {
        return "Request SW Version";
    }

    @Override
    protected boolean execute() throws ExecutionException, InterruptedException {
        PrinterVersionJob job = new PrinterVersionJob();
        PrinterDevice.addPrintJob(job);
        job.get();
        // Queried only after get() returns, so the job has finished.
        System.console().printf("SW version: %s\n", job.getSoftwareVersion());
        return true;
    }
}
