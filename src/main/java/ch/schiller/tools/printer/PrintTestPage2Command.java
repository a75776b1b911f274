/*
 * Defines the "PrintOnlineTestPage" command, which streams a generated test waveform to the
 * thermal printer at real-time speed. execute queues an OnlineTestPageJob with PrinterDevice and
 * blocks until the printer worker has run it. Inside the job, print builds a twelve-lead sample
 * list in memory, sets up an EcgBitmapStreamer and pushes the data in blocks of ten samples,
 * sleeping so it is never ahead of the wall clock. The streamer's error callback and the print
 * loop share printException and the printing thread's interrupt flag, which is how a streaming
 * error stops the loop and is then rethrown.
 */
package ch.schiller.tools.printer;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.sample.IImmutableSampleList2D;
import ch.schiller.ecg.data.sample.IMutableSampleList2D;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.ImmutableSampleList2D;
import ch.schiller.ecg.data.sample.MutableSampleArray2D;
import ch.schiller.ecg.data.sample.SampleDataGenerator;
import ch.schiller.ecg.data.sample.SampleListUtils;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.Resolution;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.data.sample.meta.SignalBandwidthFactory;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.services.datamanager.PrinterDevice;
import ch.schiller.thermalprinter.EPaperSpeed;
import ch.schiller.thermalprinter.LocalisedThermalPrinterException;
import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;
import ch.schiller.thermalprinter.bitmap.EcgBitmapStreamer;

import java.util.concurrent.ExecutionException;

public final class PrintTestPage2Command extends AbstractCommand {

    @Override
    public String getCommandId() {
        return "PrintOnlineTestPage";
    }

    @Override
    public String getDescription() {
        return "Print online test page";
    }

    @Override
    public boolean execute() throws InterruptedException, ExecutionException {

        OnlineTestPageJob printJob = new OnlineTestPageJob();

        // Blocks on get() until the queued job has run. InterruptedException and
        // ExecutionException from get() pass straight to the caller, and true is returned only
        // after the job completes.
        PrinterDevice.addPrintJob(printJob);
        printJob.get();
        return true;
    }

    private final class OnlineTestPageJob extends PrintJob {

        /**
         * Set by the streamer's error callback and checked after printing stops; null means no
         * error was reported.
         */
        private Throwable printException;

        @Override
        public void print(ThermalPrinterAPI thermalPrinter) {

            IImmutableSampleList2D waveData = createTestPageSampleList();

            // The error callback interrupts this thread to stop the streaming loop.
            final Thread printThread = Thread.currentThread();

            EcgBitmapStreamer streamer = thermalPrinter.startPrinting();
            // Only the first three signal ids of the twelve-lead metadata are drawn, at 10 mm per
            // millivolt and paper speed _25MM.
            streamer.setMetaData(waveData.getMetaData(), waveData.getMetaData().getSignalIds().subList(0, 3));
            streamer.setMmPerMillivolt(10.0);
            streamer.setPaperSpeed(EPaperSpeed._25MM);
            // Records the error and interrupts the printing thread. The loop then either sees the
            // interrupt flag at its next check or has a pending sleep aborted with
            // InterruptedException.
            streamer.setOnError((e) -> {
                this.printException = e;
                printThread.interrupt();
            });

            int sampleIdx = 0;
            final long start = System.currentTimeMillis();
            try {

                while (sampleIdx < waveData.getSampleCount() && !Thread.currentThread().isInterrupted()) {

                    // Blocks of up to ten samples; the last block is shorter when the remaining
                    // count is not a multiple of ten.
                    int sampleCount = Math.min(10, waveData.getSampleCount() - sampleIdx);
                    if (sampleCount > 0) {
                        ISampleList2D subList = waveData.getSubList(sampleIdx, sampleCount);
                        streamer.pushData(subList);
                        sampleIdx += sampleCount;

                        long now = System.currentTimeMillis();
                        // Paces pushing against elapsed time. At 500 Hz, after the first block
                        // sampleIdx is 10, which is 20 ms of data; if 5 ms have passed since
                        // start, the thread sleeps 15 ms.
                        long dataDuration = waveData.getMetaData().getSamplingFrequency().getMillisecondsForSamples(sampleIdx);
                        if (now - start < dataDuration) {
                            Thread.sleep(dataDuration - (now - start));
                        }
                    }
                }

            } catch (InterruptedException ignore) {
            }

            // Runs after the loop ends normally or by interrupt, so the streamer is stopped before
            // any recorded error is rethrown. An interrupt with no recorded error returns
            // normally.
            thermalPrinter.stopPrinting(false);
            if (this.printException != null) {
                throw new LocalisedThermalPrinterException("Error while printing", "Error while printing", this.printException);
            }
        }

        private IImmutableSampleList2D createTestPageSampleList() {
            SampleDataGenerator generator = new SampleDataGenerator(ELeadConfiguration.Standard12,
                    SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ, SamplingFrequency._500HZ);
            SignalMetaData2D metaData = new SignalMetaData2D(SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ,
                    EPowerlineFilter.OFF, Resolution.ONE_MICRO, SamplingFrequency._500HZ, ELeadConfiguration.Standard12.getSignals());
            // Starts with zero samples; segments are appended below in order.
            IMutableSampleList2D waveData = MutableSampleArray2D.createEmptyArray(metaData, 0);

            // just to have a recognizable calibration signal.
            IMutableSampleList2D staircaseSignal = generator.createStaircaseSignal(0, 3, 1000, 300);
            // Three staircase segments joined end to end form the calibration signal.
            staircaseSignal.add(generator.createStaircaseSignal(1000, 4, -1000, 300));
            staircaseSignal.add(generator.createStaircaseSignal(-1000, 2, 1000, 300));
            IMutableSampleList2D sinusSignal = generator.createSinusSignal(metaData, 2700, 500, 0, 7.5);
            // Overlays the staircase onto the sine signal, which then leads the page.
            SampleListUtils.addSignal(sinusSignal, staircaseSignal);
            IMutableSampleList2D staircase2 = generator.createStaircaseSignal(0, 2, 1000, 200);
            staircase2.add(generator.createStaircaseSignal(0, 2, -1000, 200));
            staircase2.add(generator.createStaircaseSignal(0, 2, 2000, 200));
            staircase2.add(generator.createStaircaseSignal(0, 2, -2000, 200));
            IMutableSampleList2D staircase3 = generator.createStaircaseSignal(-2000, 9, 500, 50);
            staircase3.add(generator.createStaircaseSignal(1500, 7, -500, 50));
            // Layout is sine-plus-staircase, then staircase2 twice, then staircase3 three times.
            // The same instances are appended each time, so each pattern repeats identically.
            waveData.add(sinusSignal);

            for (int i = 0; i < 2; ++i) {
                waveData.add(staircase2);
            }

            for (int i = 0; i < 3; ++i) {
                waveData.add(staircase3);
            }

            // The mutable list is local and unused after this, so nothing writes behind the
            // immutable wrapper.
            return ImmutableSampleList2D.createWithoutClone(waveData);
        }
    }
}
