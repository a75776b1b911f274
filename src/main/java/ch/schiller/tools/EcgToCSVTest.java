/*
 * Records ECG data for a given number of seconds and writes it to a CSV file. executeTest starts
 * the subclass-supplied device, fills a duration-sized buffer through a storage listener, then
 * writes a header row of signal display names followed by one row per sample. Samples are written
 * as raw integers without resolution conversion. It returns 0 on success and 1 when any step
 * throws. printUsage describes the two command-line arguments.
 */
package ch.schiller.tools;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.ISignal;
import ch.schiller.ecg.data.sample.IImmutableSampleList2D;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.spi.EDataType;
import ch.schiller.ecg.dataprocessor.spi.EDestination;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;
import ch.schiller.recording.recg.acquire.RecgAcquiringBuffer;
import ch.schiller.services.datamanager.DataDevices;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public abstract class EcgToCSVTest extends AbstractTestTool {

    public EcgToCSVTest() {
        Logger.getLogger("").setLevel(Level.OFF);
    }
    
    public static void printUsage() {
        printf("Usage:\n");
        printf(" ./exec_ecg2csv.sh <csv-path> <time-in-seconds>\n");
        printf("\n");
        printf(" csv-path:        output file to write the ecg data to\n");
        printf(" time-in-seconds: number of seconds to acquire\n\n");
    }

    /**
     * Returns 0 only when initialization, acquisition and the CSV write all complete; any
     * exception prints its message and returns 1.
     */
    public final int executeTest(int secondsToAcquire, Path outputFile) {
        int returnCode = 1;
        try {

            IEcgDevice device = execute("Initialize ecg device", this::initializeEcgDevice);

            IImmutableSampleList2D ecgData = execute("Acquire ecg data", () -> acquireEcgData(secondsToAcquire, device));
            execute("Write csv file to " + outputFile, () -> writeCSVFile(ecgData, outputFile));

            printf("TEST SUCCEEDED\n");
            returnCode = 0;

        } catch (Exception ex) {
            printf("TEST FAILED: %s\n", ex.getMessage());
        }
        return returnCode;
    }

    protected abstract IEcgDevice initializeEcgDevice() throws IOException;

    private IImmutableSampleList2D acquireEcgData(int secondsToAcquire, IEcgDevice device) throws InterruptedException {
        // The buffer is sized from the requested duration, and the polling loop below compares
        // against that buffer's recording sample count.
        RecgAcquiringBuffer acquireBuffer = new RecgAcquiringBuffer(Duration.ofSeconds(secondsToAcquire));
        DataDevices.getInstance().addStorageListener(acquireBuffer);
        new DataDevices.StartDevicesTask(true, device, ELeadConfiguration.Standard12).execute();
        // Baseline for the lead-off check taken right after the devices start.
        int lastValidSampleCount = acquireBuffer.getValidSampleCount();

        SignalMetaData2D metaData = DataDevices.getInstance().getChannelMetaData(EDestination.STORAGE, EDataType.WAVEDATA).getSampleDataInfo();
        try {
            while (acquireBuffer.getValidSampleCount() < acquireBuffer.getSampleCountForRecording()) {
                Thread.sleep(1000);
                long seconds = metaData.getSamplingFrequency().getMillisecondsForSamples(acquireBuffer.getValidSampleCount()) / 1000;
                printf("%ds...", seconds);

                int validSampleCount = acquireBuffer.getValidSampleCount();
                // A zero count after the first second, or any drop between polls, aborts with an
                // exception and no file is written.
                if (validSampleCount == 0 || validSampleCount < lastValidSampleCount) {
                    throw new IllegalStateException("Lead off detected during acquiring");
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

    /**
     * Returns Void so it can be passed to execute as a Callable.
     */
    private Void writeCSVFile(IImmutableSampleList2D ecgData, Path outputFile) throws IOException {
        // Files.newBufferedWriter with no options creates the file or truncates an existing one
        // and writes UTF-8. The writer is closed, and so flushed, even when writing fails.
        try (BufferedWriter writer = Files.newBufferedWriter(outputFile)) {
            writeHeader(ecgData, writer);
            writeSampleData(ecgData, writer);
        }
        return null;
    }

    private void writeHeader(IImmutableSampleList2D ecgData, BufferedWriter writer) throws IOException {
        List<String> signalNames = ecgData.getMetaData().getSignalIds().stream()
                .map(ISignal::getDisplayName)
                .collect(Collectors.toList());
        // Names are joined with commas and no quoting, so a display name containing a comma would
        // split into two columns.
        writer.append(String.join(",", signalNames)).append('\n');
    }

    private void writeSampleData(IImmutableSampleList2D ecgData, BufferedWriter writer) throws IOException {
        // One line per sample, with columns in signal-index order, for example two signals holding
        // 12 and -3 give "12,-3".
        for (int sampleIdx = 0; sampleIdx < ecgData.getSampleCount(); sampleIdx++) {
            for (int signalIdx = 0; signalIdx < ecgData.getSignalCount(); signalIdx++) {
                // The separator goes before every column except the first, so rows have no
                // trailing comma.
                if (signalIdx > 0) {
                    writer.append(',');
                }
                writer.append(String.valueOf(ecgData.getValue(sampleIdx, signalIdx)));
            }
            writer.append('\n');
        }
    }
}
