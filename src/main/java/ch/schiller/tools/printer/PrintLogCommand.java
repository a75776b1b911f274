/*
 * Queues a log reader job, waits for it to finish, and writes each non-blank log entry to the
 * console with its list index.
 */
package ch.schiller.tools.printer;

import ch.schiller.commons.Strings;
import ch.schiller.services.datamanager.PrinterDevice;
import ch.schiller.thermalprinter.jobs.PrintLogReaderJob;

import java.util.List;

public final class PrintLogCommand extends AbstractCommand{

    @Override
    public String getCommandId(){
        return "PrintLog";
    }

    @Override
    public String getDescription(){
        return "Print TPM log";
    }

    @Override
    protected boolean execute() throws Exception {
        PrintLogReaderJob logReaderJob = new PrintLogReaderJob();
        PrinterDevice.addPrintJob(logReaderJob);

        // wait for result and print log
        logReaderJob.get();
        System.console().printf("Printer Log:\n");
        List<String> logEntries = logReaderJob.getPrintLog();
        for (int idx = 0; idx < logEntries.size(); idx++) {
            if(Strings.isNotBlank(logEntries.get(idx))){
                // The index prints as two hex digits and counts blank entries too, e.g. the
                // eleventh entry is 0A.
                System.console().printf("%02X: %s\n", idx, logEntries.get(idx));
            }
        }
        System.console().printf("\n\n");
        return true;
    }
}
