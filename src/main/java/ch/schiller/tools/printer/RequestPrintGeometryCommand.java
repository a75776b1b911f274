/*
 * Defines the "RequestPrintGeometry" command. It queues a job whose print step asks the thermal
 * printer API for its print geometry, waits for the job, then writes the result to the console.
 */
package ch.schiller.tools.printer;

import ch.schiller.services.datamanager.PrinterDevice;
import ch.schiller.thermalprinter.PrintGeometry;
import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;

import java.util.concurrent.ExecutionException;

public class RequestPrintGeometryCommand extends AbstractCommand {

    @Override
    public String getCommandId() {
        return "RequestPrintGeometry";
    }

    @Override
    public String getDescription() {
        return "Request Print Geometry";
    }

    @Override
    protected boolean execute() throws ExecutionException, InterruptedException {
        RequestPrintGeometryJob job = new RequestPrintGeometryJob();
        PrinterDevice.addPrintJob(job);
        job.get();
        // Read only after get() returns, when print has had its chance to store the value.
        System.console().printf("PrintGeometry: %s\n", job.getPrintGeometry());
        return true;


    }

    private static final class RequestPrintGeometryJob extends PrintJob {

        /**
         * Written by print on the printer worker; stays null until that runs.
         */
        private PrintGeometry printGeometry;

        @Override
        public void print(ThermalPrinterAPI thermalPrinter) {

            printGeometry = thermalPrinter.getPrintGeometry();

        }

        public PrintGeometry getPrintGeometry() {
            return printGeometry;
        }
    }
}
