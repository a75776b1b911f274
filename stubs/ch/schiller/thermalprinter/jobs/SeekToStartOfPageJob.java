/*
 * Stand-in for the printer's job that feeds the paper to the next page marker.
 */
package ch.schiller.thermalprinter.jobs;

import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;

public final class SeekToStartOfPageJob extends PrintJob {

    @Override
    public void print(ThermalPrinterAPI thermalPrinter) {
        thermalPrinter.seekToPageMarker();
    }
}
