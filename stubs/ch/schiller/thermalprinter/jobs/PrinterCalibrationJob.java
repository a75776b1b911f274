/*
 * Stand-in for the printer's job that calibrates the printer's page marker sensor.
 */
package ch.schiller.thermalprinter.jobs;

import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;

public final class PrinterCalibrationJob extends PrintJob {

    @Override
    public void print(ThermalPrinterAPI thermalPrinter) {
        thermalPrinter.calibrate();
    }
}
