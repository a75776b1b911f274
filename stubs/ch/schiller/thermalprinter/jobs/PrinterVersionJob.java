/*
 * Stand-in for the printer's job that reads the printer's software version.
 */
package ch.schiller.thermalprinter.jobs;

import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;

public final class PrinterVersionJob extends PrintJob {

    private String softwareVersion;

    @Override
    public void print(ThermalPrinterAPI thermalPrinter) {
        softwareVersion = thermalPrinter.getSoftwareVersion();
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
