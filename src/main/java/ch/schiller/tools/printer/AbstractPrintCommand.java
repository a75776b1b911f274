/*
 * Base for commands that stream ECG data from a device to the online printer for a set time, given
 * by the first argument or 10 seconds. print starts the device and attaches an
 * OnlinePrinterService as a print listener. It then starts the service and polls it every 100 ms
 * until the time is up or it stops. Afterwards it cancels the service unless it failed, and stops
 * the devices in every case.
 */
package ch.schiller.tools.printer;

import ch.schiller.commons.fx.FXUtils;
import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.ELeadOrder;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;
import ch.schiller.services.datamanager.DataDevices;
import ch.schiller.services.datamanager.OnlinePrinterService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class for print commands.
 */
public abstract class AbstractPrintCommand extends AbstractCommand {

    private final List<String> arguments;

    public AbstractPrintCommand(List<String> arguments) {
        // Copied, so later changes to the caller's list do not alter the length.
        this.arguments = new ArrayList<>(arguments);
    }

    /**
     * Retrieve stream length in seconds
     * @return Length of stream in seconds
     */
    protected int getStreamLengthInSeconds() {
        // A non-numeric first argument throws NumberFormatException, and since subclasses call
        // this from getDescription, the error appears when the menu or usage lists them.
        return arguments.isEmpty() ? 10 : Integer.parseInt(arguments.get(0));
    }

    /**
     * Stream data for expected time period and print it.
     * @param dataDevice Data device
     * @param streamLengthInSeconds time to stream data
     * @throws IOException
     */
    protected void print(IEcgDevice dataDevice, int streamLengthInSeconds) throws IOException {
        try{
            System.out.println("########## Start ecg device");
            DataDevices.StartDevicesTask startTask = new DataDevices.StartDevicesTask(true, dataDevice, ELeadConfiguration.Standard12);
            startTask.run();
            // Waits for the start task before the printer is set up.
            startTask.get();

            System.out.println("########## Initialize online printer");
            OnlinePrinterService onlinePrintService = new OnlinePrinterService();
            onlinePrintService.signalList().setAll(ELeadConfiguration.Standard12.getSignals(ELeadOrder.STANDARD));
            DataDevices.getInstance().addPrintListener(onlinePrintService);

            System.out.println(String.format("########## Start streaming for %d seconds", streamLengthInSeconds));
            FXUtils.runAndWait(onlinePrintService::start);

            // wait for expected time or when service stops
            final long start = System.currentTimeMillis();
            // The 1000L literal keeps the millisecond product in long arithmetic, e.g. 10 seconds
            // gives a 10000 ms limit.
            while((System.currentTimeMillis()-start)<streamLengthInSeconds*1000L
                    && isRunning(onlinePrintService)){
                Thread.sleep(100);
            }

            System.out.println("########## Stop streaming");

            Throwable exception = getException(onlinePrintService);
            if(exception != null){
                System.out.println("Unexpected error while printing: " + exception);

            } else {
                // Cancels only when no error was reported; a failed service is left as it is.
                FXUtils.runAndWait(onlinePrintService::cancel);
            }

            System.out.println("########## Disconnect");

        }
        catch(Exception ex) {
            System.out.println("Unexpected error while printing: " + ex);
            // Every failure, including an interrupted sleep, leaves as IOException; the finally
            // block still stops the devices.
            throw new IOException(ex);
        }
        finally {
            DataDevices.StopDevicesTask stopTask = new DataDevices.StopDevicesTask();
            stopTask.run();
        }
    }

    private boolean isRunning(OnlinePrinterService printService) throws InterruptedException, ExecutionException {
        AtomicBoolean value = new AtomicBoolean();
        // The lambda fills a holder that this thread reads after runAndWait returns.
        FXUtils.runAndWait(() -> value.set(printService.isRunning()));
        return value.get();
    }

    private Throwable getException(OnlinePrinterService printService) throws InterruptedException, ExecutionException {
        AtomicReference<Throwable> value = new AtomicReference<>();
        FXUtils.runAndWait(() -> value.set(printService.getException()));
        return value.get();
    }

}
