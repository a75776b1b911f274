package ch.schiller.tools;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.EECGSignal;
import ch.schiller.ecg.data.ISignal;
import ch.schiller.ecg.data.sample.IImmutableSampleList2D;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.meta.Resolution;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.spi.EDataType;
import ch.schiller.ecg.dataprocessor.spi.EDestination;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;
import ch.schiller.recording.recg.acquire.RecgAcquiringBuffer;
import ch.schiller.services.datamanager.DataDevices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class EcgAmplitudeTest extends AbstractTestTool {

    private final PrintStream output;
    private final BufferedReader input;

    public EcgAmplitudeTest() {
        Logger.getLogger("").setLevel(Level.OFF);
        this.output = System.out;
        this.input = new BufferedReader(new InputStreamReader(System.in));
    }

    public final void executeTest() {
        try {

            IEcgDevice device = execute("Initialize ecg device", this::initializeEcgDevice);
            // Seventeen sweep frequencies; results[idx] always belongs to frequency[idx].
            int[] frequency = new int[] { 1, 10, 20, 30, 40, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300, 325 };

            Result[] results = new Result[frequency.length];

            for (int idx = 0; idx < frequency.length; idx++) {
                output.println("Set simulator to sinus with frequency: " + frequency[idx]);
                output.println("Press ENTER to continue");
                // Waits for ENTER after each prompt, so the operator can change the simulator
                // before each recording.
                input.readLine();

                IImmutableSampleList2D ecgData = execute("Acquire ecg data", () -> acquireEcgData(device));
                output.println("Sample count: " + ecgData.getSampleCount());
                int minimum = getMinimumValue(ecgData, EECGSignal.ECG_I);
                int maximum = getMaximumValue(ecgData, EECGSignal.ECG_I);

                // Peak-to-peak is the span between the extremes, for example a minimum of -500 and
                // a maximum of 480 give 980.
                results[idx] = new Result(minimum, maximum, Math.abs(maximum - minimum));

                // Row format is frequency, minimum, maximum, peak-to-peak, separated by commas.
                output.println(String.format("%d, %d, %d, %d", frequency[idx], results[idx].minimum, results[idx].maximum, results[idx].peakpeak));
            }

            output.println("RESULTS\n---------------");
            for (int idx = 0; idx < frequency.length; idx++) {
                output.println(String.format("%d, %d, %d, %d", frequency[idx], results[idx].minimum, results[idx].maximum, results[idx].peakpeak));
            }

        } catch (Exception ex) {
            // An exception ends the whole sweep, so the remaining frequencies are not recorded and
            // the summary is not printed.
            output.println("TEST FAILED: " + ex.getMessage());
        }
    }

    protected abstract IEcgDevice initializeEcgDevice() throws IOException;

    private IImmutableSampleList2D acquireEcgData(IEcgDevice device) throws InterruptedException {
        RecgAcquiringBuffer acquireBuffer = new RecgAcquiringBuffer();
        // Here the devices start before the buffer is attached. After the one-second sleep,
        // samples from that first second never reach the buffer.
        new DataDevices.StartDevicesTask(true, device, ELeadConfiguration.Standard12).execute();
        Thread.sleep(1000);
        DataDevices.getInstance().addPrintListener(acquireBuffer);
        
        int lastValidSampleCount = acquireBuffer.getValidSampleCount();
        // Uses the PRINT channel's metadata because the buffer is fed by the print listener.
        SignalMetaData2D metaData = DataDevices.getInstance().getChannelMetaData(EDestination.PRINT, EDataType.WAVEDATA).getSampleDataInfo();

        try {
            while (acquireBuffer.getValidSampleCount() < acquireBuffer.getSampleCountForRecording()) {
                Thread.sleep(1000);
                // Elapsed seconds are floored by integer division, for example 1999 ms prints
                // "1s..".
                long seconds = metaData.getSamplingFrequency().getMillisecondsForSamples(acquireBuffer.getValidSampleCount()) / 1000;
                output.print(seconds + "s..");

                int validSampleCount = acquireBuffer.getValidSampleCount();
                // A count still at zero after a poll, or one lower than the previous poll, is
                // reported as lead off.
                if (validSampleCount == 0 || validSampleCount < lastValidSampleCount) {
                    throw new IllegalStateException("Lead off detected during acquiring");
                }
                lastValidSampleCount = validSampleCount;
            }
        } finally {
            // On lead off too, the buffer is detached and the devices stop.
            DataDevices.getInstance().removePrintListener(acquireBuffer);
            DataDevices.getInstance().stopDevices();
        }
        // Reached only when no exception was thrown, after the finally block has already called
        // stopDevices.
        new DataDevices.StopDevicesTask().execute();
        return acquireBuffer.getSamples();
    }

    private int getMinimumValue(ISampleList2D sampleData, ISignal signal) {
        // Scans the raw integer column of the given signal. Only the extreme value is converted to
        // ONE_MICRO resolution, not every sample.
        int signalIdx = sampleData.getMetaData().getSignalIdx(signal);
        int minimum = Integer.MAX_VALUE;
        int sampleCnt = sampleData.getSampleCount();

        for (int sampleIdx = 0; sampleIdx < sampleCnt; sampleIdx++) {
            int value = sampleData.getValue(sampleIdx, signalIdx);
            if (value < minimum) {
                minimum = value;
            }
        }
        return sampleData.getMetaData().getResolution().convertIntToResolution(minimum, Resolution.ONE_MICRO);
    }

    private int getMaximumValue(ISampleList2D sampleData, ISignal signal) {
        int signalIdx = sampleData.getMetaData().getSignalIdx(signal);
        // Starts at Integer.MIN_VALUE so the first sample always replaces it.
        int maximum = Integer.MIN_VALUE;
        int sampleCnt = sampleData.getSampleCount();

        for (int sampleIdx = 0; sampleIdx < sampleCnt; sampleIdx++) {
            int value = sampleData.getValue(sampleIdx, signalIdx);
            if (value > maximum) {
                maximum = value;
            }
        }
        return sampleData.getMetaData().getResolution().convertIntToResolution(maximum, Resolution.ONE_MICRO);
    }
    
    /**
     * One sweep row in ONE_MICRO units: minimum, maximum and their peak-to-peak span.
     */
    private static final class Result {
        final int minimum;
        final int maximum;
        final int peakpeak;

        public Result(int minimum, int maximum, int peakpeak) {
            this.minimum = minimum;
            this.maximum = maximum;
            this.peakpeak = peakpeak;
        }
    }
}
