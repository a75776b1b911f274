/*
 * Stand-in for the printer's job that reads the printer's log.
 */
package ch.schiller.thermalprinter.jobs;

import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;

import java.util.List;

public final class PrintLogReaderJob extends PrintJob {

    private List<String> printLog;

    @Override
    public void print(ThermalPrinterAPI thermalPrinter) {
        printLog = thermalPrinter.getPrintLog();
    }

    public List<String> getPrintLog() {
        return printLog;
    }
}
