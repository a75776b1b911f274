/*
 * Defines the "PrintTestPage" command, which prints a printer test report on Letter paper through
 * a ReportPrintJob queued with PrinterDevice. execute builds the report model from an empty
 * RestingEcgData and the configuration from createReportConfig, then blocks until the job has run.
 * The file also holds a nested PrintJob that generates a twelve-lead test waveform and streams it
 * through an EcgBitmapStreamer in ten-sample blocks. That job's error callback records the
 * failure, which is rethrown once printing has been stopped.
 */
package ch.schiller.tools.printer;

import ch.schiller.commons.wave.ELineWidth;
import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.EECGSignal;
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
import ch.schiller.ecg.fileformat.spi.model.RestingEcgData;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.recording.recg.report.RestingEcgReportModel;
import ch.schiller.reporting.EPaperFormat;
import ch.schiller.reporting.ReportConfig;
import ch.schiller.reporting.generic.GenericReportConfig;
import ch.schiller.reporting.test.Report_PrinterTest;
import ch.schiller.services.datamanager.PrinterDevice;
import ch.schiller.thermalprinter.EPaperSpeed;
import ch.schiller.thermalprinter.LocalisedThermalPrinterException;
import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;
import ch.schiller.thermalprinter.bitmap.EcgBitmapStreamer;
import ch.schiller.thermalprinter.jobs.ReportPrintJob;

import java.util.concurrent.ExecutionException;

public final class PrintTestPageCommand extends AbstractCommand {

    @Override
    public String getCommandId() {
        return "PrintTestPage";
    }

    @Override
    public String getDescription() {
        return "Print test page";
    }

    @Override
    public boolean execute() throws InterruptedException, ExecutionException {

        // The model wraps a RestingEcgData holding only a new Recording, so the report is rendered
        // without recorded ECG samples.
        RestingEcgData emptyData = new RestingEcgData();
        emptyData.setRecording(new Recording());
        ReportPrintJob printJob = new ReportPrintJob(new Report_PrinterTest(), new RestingEcgReportModel(emptyData), createReportConfig());

        // Waits on get() until the report job has run. Its InterruptedException and
        // ExecutionException pass to the caller.
        PrinterDevice.addPrintJob(printJob);
        printJob.get();
        return true;
    }

    /**
     * Builds the report configuration on a fresh GenericReportConfig. It selects Letter paper,
     * thermal output, normal line width and ECG_V2 as the first rhythm lead.
     */
    private ReportConfig createReportConfig() {

        ReportConfig config = new ReportConfig(new GenericReportConfig());

        config.setPaperFormat(EPaperFormat.LETTER);
        config.setThermalPrintout(true);
        config.setLineWidth(ELineWidth.Normal);
        config.setSelectedRhythm1(EECGSignal.ECG_V2);

        return config;

    }

    private final class OnlineTestPageJob extends PrintJob {

        /**
         * Set by the streamer's error callback; non-null after streaming means the job fails.
         */
        private Throwable printException;

        @Override
        public void print(ThermalPrinterAPI thermalPrinter) {

            IImmutableSampleList2D waveData = createTestPageSampleList();

            EcgBitmapStreamer streamer = thermalPrinter.startPrinting();
            // Only the first three signal ids are drawn, at 10 mm per millivolt and paper speed
            // _25MM.
            streamer.setMetaData(waveData.getMetaData(), waveData.getMetaData().getSignalIds().subList(0, 3));
            streamer.setMmPerMillivolt(10.0);
            streamer.setPaperSpeed(EPaperSpeed._25MM);
            // Only records the error; the loop below keeps pushing until every sample is sent.
            streamer.setOnError((e) -> {
                this.printException = e;
            });

            int sampleIdx = 0;
            // Pushes blocks of up to ten samples one after another with no waiting between them.
            // For example, 25 samples go out as 10, 10 and 5.
            while (sampleIdx < waveData.getSampleCount()) {

                final long now = System.currentTimeMillis();
                int sampleCount = Math.min(10, waveData.getSampleCount() - sampleIdx);
                if (sampleCount > 0) {
                    ISampleList2D subList = waveData.getSubList(sampleIdx, sampleCount);
                    streamer.pushData(subList);
                    sampleIdx += sampleCount;
                }
            }

            // Stopping comes before the error check, so the printer is always told to stop before
            // a recorded error is thrown.
            thermalPrinter.stopPrinting(false);
            if (this.printException != null) {
                throw new LocalisedThermalPrinterException("Error while printing", "Error while printing", this.printException);
            }
        }

        /**
         * Builds 500 Hz, twelve-lead data with the powerline filter off. It holds a sine overlaid
         * with a three-segment staircase, then two copies of staircase2 and three copies of
         * staircase3.
         */
        private IImmutableSampleList2D createTestPageSampleList() {
            SampleDataGenerator generator = new SampleDataGenerator(ELeadConfiguration.Standard12,
                    SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ, SamplingFrequency._500HZ);
            SignalMetaData2D metaData = new SignalMetaData2D(SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ,
                    EPowerlineFilter.OFF, Resolution.ONE_MICRO, SamplingFrequency._500HZ, ELeadConfiguration.Standard12.getSignals());
            IMutableSampleList2D waveData = MutableSampleArray2D.createEmptyArray(metaData, 0);

            // just to have a recognizable calibration signal.
            IMutableSampleList2D staircaseSignal = generator.createStaircaseSignal(0, 3, 1000, 300);
            staircaseSignal.add(generator.createStaircaseSignal(1000, 4, -1000, 300));
            staircaseSignal.add(generator.createStaircaseSignal(-1000, 2, 1000, 300));
            IMutableSampleList2D sinusSignal = generator.createSinusSignal(metaData, 2700, 500, 0, 7.5);
            SampleListUtils.addSignal(sinusSignal, staircaseSignal);
            IMutableSampleList2D staircase2 = generator.createStaircaseSignal(0, 2, 1000, 200);
            staircase2.add(generator.createStaircaseSignal(0, 2, -1000, 200));
            staircase2.add(generator.createStaircaseSignal(0, 2, 2000, 200));
            staircase2.add(generator.createStaircaseSignal(0, 2, -2000, 200));
            IMutableSampleList2D staircase3 = generator.createStaircaseSignal(-2000, 9, 500, 50);
            staircase3.add(generator.createStaircaseSignal(1500, 7, -500, 50));
            waveData.add(sinusSignal);

            for (int i = 0; i < 2; ++i) {
                waveData.add(staircase2);
            }

            for (int i = 0; i < 3; ++i) {
                waveData.add(staircase3);
            }

            // The mutable list is local, so wrapping it without a copy leaves no other writer.
            return ImmutableSampleList2D.createWithoutClone(waveData);
        }
    }
}
