/*
 * Runs an operator-guided CAL20160 check. It waits for the operator to attach a simulator, starts
 * the subclass-supplied ECG device and records one recording through a storage listener. It then
 * runs the ETM measurement on that recording and compares the result against the CTS reference
 * values for the CAL20160 waveform. Each step after the prompt runs through execute, so progress
 * and failures appear on the console. executeTest prints a table of every measurement and returns
 * 0 only when every row passed. Any exception or failed row gives 1.
 */
package ch.schiller.tools;

import ch.schiller.commons.Strings;
import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.ELeadOrder;
import ch.schiller.ecg.data.EResolution;
import ch.schiller.ecg.data.EUnit;
import ch.schiller.ecg.data.ISignal;
import ch.schiller.ecg.data.sample.IImmutableSampleList2D;
import ch.schiller.ecg.data.sample.cts.ECTSNormData;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.spi.EDataType;
import ch.schiller.ecg.dataprocessor.spi.EDestination;
import ch.schiller.ecg.dataprocessor.spi.device.EAmplifierType;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;
import ch.schiller.ecg.fileformat.spi.model.RestingEcgData;
import ch.schiller.recording.iectest.common.NormTestMeasurement;
import ch.schiller.recording.iectest.cts.CTSRecordingResult;
import ch.schiller.recording.iectest.cts.CTSReferenceDataLoader;
import ch.schiller.recording.iectest.cts.CTSTestResults;
import ch.schiller.recording.iectest.cts.ECTSMeasurement;
import ch.schiller.recording.recg.acquire.RecgAcquiringBuffer;
import ch.schiller.recording.recg.analyze.worker.MeasureETMWorker;
import ch.schiller.services.datamanager.DataDevices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CAL20160Test extends AbstractTestTool {

    private final BufferedReader input;

    public CAL20160Test() {
        // Switches the root logger off so loggers that inherit its level do not mix log lines into
        // the progress output and result table.
        Logger.getLogger("").setLevel(Level.OFF);
        this.input = new BufferedReader(new InputStreamReader(System.in));
    }

    public final int executeTest() {
        // Starts as failure, so an exception thrown at any step, or any failed row, leaves 1; only
        // a fully valid result sets 0.
        int returnCode = 1;
        try {
            printf("Please attach a simulator and configure a CAL20160 signal\n");
            printf("Press ENTER to continue\n");
            // Blocks until the operator presses ENTER; the line read is discarded.
            input.readLine();

            IEcgDevice device = execute("Initialize ecg device", this::initializeEcgDevice);
            IImmutableSampleList2D ecgData = execute("Acquire ecg data", () -> acquireEcgData(device));
            RestingEcgData restingEcgData = execute("Measure ecg data", () -> measureEcgData(ecgData));
            // Not wrapped in execute, so no progress line is printed for it, but its IOException
            // still reaches the catch below.
            CTSRecordingResult ctsResult = buildCTSResult(restingEcgData, ECTSNormData.CAL20160);
            boolean valid = printResults(ctsResult);

            if (valid) {
                printf("TEST SUCCEEDED\n");
                returnCode = 0;
            } else {
                printf("TEST FAILED\n");
            }
        } catch (Exception ex) {
            // execute has already printed FAILED for the step that threw; this adds the exception
            // message, for example the lead-off message from acquireEcgData.
            printf("TEST FAILED: %s\n", ex.getMessage());
        }
        return returnCode;
    }

    /**
     * Supplies the device that acquireEcgData passes to StartDevicesTask.
     */
    protected abstract IEcgDevice initializeEcgDevice() throws IOException;

    private IImmutableSampleList2D acquireEcgData(IEcgDevice device) throws InterruptedException {
        RecgAcquiringBuffer acquireBuffer = new RecgAcquiringBuffer();
        // The buffer is registered as a storage listener before the devices start.
        DataDevices.getInstance().addStorageListener(acquireBuffer);
        new DataDevices.StartDevicesTask(true, device, ELeadConfiguration.Standard12).execute();
        // Baseline for the lead-off check: the valid sample count must never drop below the
        // previous poll.
        int lastValidSampleCount = acquireBuffer.getValidSampleCount();

        SignalMetaData2D metaData = DataDevices.getInstance().getChannelMetaData(EDestination.STORAGE, EDataType.WAVEDATA).getSampleDataInfo();
        try {
            // Polls once per second until the buffer holds the sample count it needs for a full
            // recording.
            while (acquireBuffer.getValidSampleCount() < acquireBuffer.getSampleCountForRecording()) {
                Thread.sleep(1000);
                // Integer division floors the elapsed time, for example 2500 ms of samples prints
                // "2s...".
                long seconds = metaData.getSamplingFrequency().getMillisecondsForSamples(acquireBuffer.getValidSampleCount()) / 1000;
                printf("%ds...", seconds);

                int validSampleCount = acquireBuffer.getValidSampleCount();
                // A count still at zero after a one-second wait, or one that shrank since the last
                // poll, ends the recording with an exception.
                if (validSampleCount == 0 || validSampleCount < lastValidSampleCount) {
                    throw new IllegalStateException("Lead off detected during acquisition");
                }
                lastValidSampleCount = validSampleCount;
            }
        } finally {
            // On lead off too, the buffer is detached and the devices stop.
            DataDevices.getInstance().removeStorageListener(acquireBuffer);
            DataDevices.getInstance().stopDevices();
        }
        return acquireBuffer.getSamples();
    }

    private RestingEcgData measureEcgData(IImmutableSampleList2D ecgData) {
        // All twelve standard leads must be present because printResults later looks up
        // measurements for every Standard12 lead.
        if (!ecgData.getMetaData().getSignalIds().containsAll(ELeadConfiguration.Standard12.getSignals())) {
            throw new IllegalArgumentException("Sample data do not contain all expected leads: " + ecgData.getMetaData().getSignalIds());
        }

        // The powerline filter is off for the measurement; doETMMeasuring must run before the
        // worker's measured data and measurements are read.
        MeasureETMWorker worker = new MeasureETMWorker(ecgData, EPowerlineFilter.OFF, false);
        worker.doETMMeasuring();

        RestingEcgData recg = new RestingEcgData();
        recg.setRhythmSampleList(ecgData);
        recg.setAverageSampleList(worker.getMeasuredSampleData());
        recg.setMeasurementMap(worker.getMeasuredMeasurements());
        return recg;
    }

    private CTSRecordingResult buildCTSResult(RestingEcgData recg, ECTSNormData waveform) throws IOException {
        // The reference set depends on the amplifier type, which is null when no ECG device is
        // registered.
        CTSTestResults referenceData = new CTSReferenceDataLoader().loadRefData(getAmplifierType());
        CTSRecordingResult result = referenceData.getDataForWaveForm(waveform);

        // The raw rhythm list is passed as both of the first two arguments, followed by the
        // averaged data and the latest measurement set.
        result.fillResults(recg.getRhythmSampleList(), recg.getRhythmSampleList(), recg.getAverageSampleList(), recg.getLatestMeasurementSet());
        return result;
    }

    private boolean printResults(CTSRecordingResult result) {
        // Uses `&=` rather than `&&`, so every row is still evaluated and printed after a failure.
        boolean valid = true;

        printf("Measurement       Value     Exp.           Result\n");
        printf("--------------------------------------------------\n");

        for (NormTestMeasurement globalMeasurement : result.getNormGlobalMeasurementSet().getNormMeasurements()) {
            // Global measurements print with no decimals and use the MILLI data resolution.
            valid &= checkValue(globalMeasurement, 0, globalMeasurement.getSignal().getDisplayName(), EResolution.MILLI, globalMeasurement.getSignal().getBaseUnit());
        }

        // Rows go lead by lead in standard order: amplitude rows with three decimals and MICRO
        // data resolution, then duration rows with no decimals and MILLI data resolution.
        for (ISignal lead : ELeadConfiguration.Standard12.getSignals(ELeadOrder.STANDARD)) {
            for (ECTSMeasurement meas : ECTSMeasurement.amplitudeTypes()) {
                NormTestMeasurement leadMeasurement = result.getNormLeadMeasurementMap(meas).getNormMeasurement(lead);
                valid &= checkValue(leadMeasurement, 3, String.format("%s %s", meas.getDisplayName(), lead.getDisplayName()), EResolution.MICRO, meas.getBaseUnit());
            }
            for (ECTSMeasurement meas : ECTSMeasurement.durationTypes()) {
                NormTestMeasurement leadMeasurement = result.getNormLeadMeasurementMap(meas).getNormMeasurement(lead);
                valid &= checkValue(leadMeasurement, 0, String.format("%s %s", meas.getDisplayName(), lead.getDisplayName()), EResolution.MILLI, meas.getBaseUnit());
            }
        }
        return valid;
    }

    private boolean checkValue(NormTestMeasurement measurement, int fractionDigits, String name, EResolution dataResolution, EUnit baseUnit) {
        // Exactly fractionDigits decimals and at least one integer digit, so with three digits
        // half a unit prints as "0.500". The separators follow the default locale.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(fractionDigits);
        formatter.setMinimumFractionDigits(fractionDigits);
        formatter.setMinimumIntegerDigits(1);

        // Value, expected value and allowed deviation all go through the same conversion to MILLI,
        // which matches the "m" printed before the unit acronym.
        double expectedValue = dataResolution.convertToResolution(EResolution.MILLI, measurement.getNormValue());
        double deviation = dataResolution.convertToResolution(EResolution.MILLI, measurement.getNormDeviance());
        double value = dataResolution.convertToResolution(EResolution.MILLI, measurement.getEtmValue());

        // Fixed padding widths keep the columns aligned under the header printed in printResults.
        String formattedValue = Strings.padLeft(formatter.format(value), 6, ' ');
        String formattedName = Strings.padRight(name, 10, ' ');
        String formattedExpectedValue = Strings.padLeft(formatter.format(expectedValue), 6, ' ');
        String formattedVariance = Strings.padLeft(formatter.format(deviation), 5, ' ');

        // The SUCCESS or FAILED verdict comes from measurement.isResultValid(), not from comparing
        // the printed rounded numbers.
        printf("%s [m%s]  %s   %s +-%s   %s\n", formattedName, baseUnit.getAcronym(), formattedValue, formattedExpectedValue, formattedVariance, measurement.isResultValid() ? "SUCCESS" : "FAILED");
        return measurement.isResultValid();
    }

    private EAmplifierType getAmplifierType() {
        if (DataDevices.getInstance().getEcgDevice() == null) {
            return null;
        } else {
            return DataDevices.getInstance().getEcgDevice().getAmplifierType();
        }
    }
}
