/*
 * Interactive pacemaker spike detection check: the operator attaches a simulator, the test records
 * ECG data from a device supplied by a subclass for a fixed duration, and the number of PM trigger
 * markers is compared with an expected range. executeTest drives the sequence and returns 0 on
 * success and 1 on a failed check or any exception, while countPMSpikes wires a
 * PMSpikeSampleDataListener into the data device service around a device start and stop.
 */
package ch.schiller.tools;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.dataprocessor.spi.DataDeviceProfile;
import ch.schiller.ecg.dataprocessor.spi.EDataType;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;
import ch.schiller.services.datamanager.DataDevices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class PMDetectionTest extends AbstractTestTool {
        private static final int INPUT_SIGNAL_BPM = 75;
        private static final Duration TEST_DURATION = Duration.ofSeconds(5);
        /**
         * With 75 bpm and 5 s this is 75 * 2 / (60 / 5) = 150 / 12 = 12, because integer division
         * drops the .5.
         */
        private static final int EXPECTED_SPIKE_COUNT = (INPUT_SIGNAL_BPM * 2 / (60 / (int) TEST_DURATION.getSeconds()));
        /**
         * So 12 to 14 detected spikes pass.
         */
        private static final int ALLOWED_ADDITIONAL_PM_COUNT = 2;

        private final BufferedReader input;

        public PMDetectionTest() {
            // Setting the root java.util.logging logger to OFF keeps log output from mixing with
            // the console prompts.
            Logger.getLogger("").setLevel(Level.OFF);

            input = new BufferedReader(new InputStreamReader(System.in));
        }

        public final int executeTest() {
            int returnCode = 1;
            try {
                printf("Please attach a simulator and configure signal with PM spikes (%d bpm)\n", INPUT_SIGNAL_BPM);
                printf("Press ENTER to continue\n");
                // Blocks until the operator presses ENTER; the content of the line is ignored.
                input.readLine();

                final var device = execute("Initialize ecg device", this::initializeEcgDevice);
                final var detectedSpikes = execute("Recording ecg data", () -> countPMSpikes(TEST_DURATION, device));

                printf("Spikes expected: %d - %d\nSpikes detected: %d\n", EXPECTED_SPIKE_COUNT, EXPECTED_SPIKE_COUNT + ALLOWED_ADDITIONAL_PM_COUNT, detectedSpikes);

                // Passing requires EXPECTED_SPIKE_COUNT ≤ detected ≤ EXPECTED_SPIKE_COUNT +
                // ALLOWED_ADDITIONAL_PM_COUNT.
                if (detectedSpikes < EXPECTED_SPIKE_COUNT || detectedSpikes - EXPECTED_SPIKE_COUNT > ALLOWED_ADDITIONAL_PM_COUNT) {
                    printf("TEST FAILED\n");
                } else {
                    printf("TEST SUCCEEDED\n");
                    returnCode = 0;
                }
            } catch (Exception ex) {
                printf("TEST FAILED: %s\n", ex.getMessage());
            }

            return returnCode;
        }

        protected abstract IEcgDevice initializeEcgDevice() throws IOException;

        private int countPMSpikes(Duration duration, IEcgDevice device) throws InterruptedException {
            // Takes the first profile the device reports.
            final DataDeviceProfile standard12Profile = device.getProfiles().iterator().next();
            final SamplingFrequency frequency = standard12Profile.getDataSourceMetaData(EDataType.WAVEDATA).getSampleDataInfo().getSamplingFrequency();
            final var spikeCounter = new PMSpikeSampleDataListener(duration);

            // The listener is registered before the devices start, so early samples reach it.
            DataDevices.getInstance().addStorageListener(spikeCounter);
            new DataDevices.StartDevicesTask(true, device, ELeadConfiguration.Standard12).execute();

            try {
                spikeCounter.await();
            } finally {
                // Runs even when await is interrupted or throws on lead-off, so the listener is
                // detached and the devices stopped in every case; that exception then reaches
                // executeTest and fails the test.
                DataDevices.getInstance().removeStorageListener(spikeCounter);
                DataDevices.getInstance().stopDevices();
            }

            return spikeCounter.getSpikeCount();
        }
}
