/*
 * Stand-in for the printer's job that writes the printer's EEPROM.
 */
package ch.schiller.thermalprinter.jobs;

import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;

public final class PrinterEEPROMTask extends PrintJob {

    private final byte[] contents;

    public PrinterEEPROMTask(byte[] contents) {
        this.contents = contents;
    }

    @Override
    public void print(ThermalPrinterAPI thermalPrinter) {
        thermalPrinter.writeEeprom(contents);
    }
}
