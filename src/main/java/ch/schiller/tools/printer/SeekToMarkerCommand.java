/*
 * Defines the "SeekToPageMarker" command. It queues a SeekToStartOfPageJob with PrinterDevice and
 * blocks on get() until the printer worker has run it.
 */
package ch.schiller.tools.printer;

import ch.schiller.services.datamanager.PrinterDevice;
import ch.schiller.thermalprinter.jobs.SeekToStartOfPageJob;

public class SeekToMarkerCommand extends AbstractCommand {

    @Override
    protected boolean execute() throws Exception {

        SeekToStartOfPageJob seekJob = new SeekToStartOfPageJob();
        PrinterDevice.addPrintJob(seekJob);
        seekJob.get();
        // Reached only after the seek job has completed; exceptions from get() propagate instead.
        return true;
    }

    @Override
    public String getCommandId() {
        return "SeekToPageMarker";
    }

    @Override
    public String getDescription() {
        return "Seek to page marker";
    }
}
