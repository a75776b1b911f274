/*
 * Stand-in for the device program's online printing: while it runs, a print job on the printer's
 * thread prints the listed leads of each block that reaches it as a print listener, as one strip.
 * A cancel ends the strip and feeds the paper to the next page marker.
 */
package ch.schiller.services.datamanager;

import ch.schiller.ecg.data.ISignal;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.dataprocessor.destination.ISampleDataListener;
import ch.schiller.ecg.dataprocessor.spi.ChannelMetaData;
import ch.schiller.ecg.dataprocessor.spi.EDataType;
import ch.schiller.ecg.dataprocessor.spi.EDestination;
import ch.schiller.thermalprinter.EPaperSpeed;
import ch.schiller.thermalprinter.LocalisedThermalPrinterException;
import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;
import ch.schiller.thermalprinter.bitmap.EcgBitmapStreamer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;

public final class OnlinePrinterService extends Service<Void> implements ISampleDataListener {

    private final ObservableList<ISignal> signals = FXCollections.observableArrayList();
    private final BlockingQueue<ISampleList2D> blocks = new LinkedBlockingQueue<>();
    /**
     * True while the strip takes blocks.
     */
    private volatile boolean streaming;

    /**
     * The leads to print, read at each start.
     */
    public ObservableList<ISignal> signalList() {
        return signals;
    }

    @Override
    public void sampleDataAdded(ChannelMetaData channel, ISampleList2D samples) {
        if (streaming) {
            blocks.add(samples);
        }
    }

    @Override
    protected Task<Void> createTask() {
        List<ISignal> leads = List.copyOf(signals);
        return new Task<>() {
            @Override
            protected Void call() throws Exception {
                PrintJob stripJob = new StripJob(this, leads);
                PrinterDevice.addPrintJob(stripJob);
                // A cancel interrupts this wait; the job sees the cancel and ends the strip.
                stripJob.get();
                return null;
            }
        };
    }

    private final class StripJob extends PrintJob {

        private final Task<Void> task;
        private final List<ISignal> leads;
        private Throwable printException;

        StripJob(Task<Void> task, List<ISignal> leads) {
            this.task = task;
            this.leads = leads;
        }

        @Override
        public void print(ThermalPrinterAPI thermalPrinter) {
            EcgBitmapStreamer streamer = thermalPrinter.startPrinting();
            streamer.setMetaData(DataDevices.getInstance().getChannelMetaData(EDestination.PRINT, EDataType.WAVEDATA).getSampleDataInfo(),
                    leads);
            streamer.setMmPerMillivolt(10.0);
            streamer.setPaperSpeed(EPaperSpeed._25MM);
            streamer.setOnError(error -> printException = error);
            blocks.clear();
            streaming = true;
            try {
                while (!task.isCancelled() && printException == null) {
                    ISampleList2D block = blocks.poll(100, TimeUnit.MILLISECONDS);
                    if (block != null) {
                        streamer.pushData(block);
                    }
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            streaming = false;
            thermalPrinter.stopPrinting(true);
            if (printException != null) {
                throw new LocalisedThermalPrinterException("Error while printing", "Error while printing", printException);
            }
        }
    }
}
