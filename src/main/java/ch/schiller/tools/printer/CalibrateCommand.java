/*
 * Queues a printer calibration job and blocks until it completes. True is returned once get
 * returns, while a failure thrown from get makes call report FAILED.
 */
package ch.schiller.tools.printer;

import ch.schiller.services.datamanager.PrinterDevice;
import ch.schiller.thermalprinter.jobs.PrinterCalibrationJob;

/**
 * Runs the printer calibration job.
 */
public class CalibrateCommand extends AbstractCommand{

    @Override
    public String getCommandId(){
        return "Calibrate";
    }

    @Override
    public String getDescription(){
        return "Calibrate TPM";
    }

    @Override
    protected boolean execute() throws Exception {
        PrinterCalibrationJob calibrationJob = new PrinterCalibrationJob();
        PrinterDevice.addPrintJob(calibrationJob);
        calibrationJob.get();
        return true;
    }
}
