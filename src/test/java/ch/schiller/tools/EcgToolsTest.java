/*
 * Runs the recording tools end to end through Main.run and checks their return codes and console
 * output. Before each run the test writes the simulator.properties file that the tool's amplifier
 * reads. Standard output goes into a buffer before each test, and afterwards it is restored
 * together with standard input while the simulator file is deleted, so no test inherits another's
 * signal. Tools that wait for Enter get their keystrokes through runWithInput. One test bypasses
 * Main and injects PacedAmplifierAt500Hz, which feeds marker-only blocks from its own scheduler
 * thread.
 */
package ch.schiller.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.sample.EMarker;
import ch.schiller.ecg.data.sample.MutableSampleStorage2D;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.Resolution;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.data.sample.meta.SignalBandwidthFactory;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.destination.ISampleDataListener;
import ch.schiller.ecg.dataprocessor.spi.ChannelMetaData;
import ch.schiller.ecg.dataprocessor.spi.DataDeviceProfile;
import ch.schiller.ecg.dataprocessor.spi.EDataType;
import ch.schiller.ecg.dataprocessor.spi.device.EAmplifierType;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;
import ch.schiller.recording.iectest.cts.ECTSMeasurement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The recording tools as the launcher runs them, on the amplifier with the patient simulator that
 * simulator.properties in the working directory sets up.
 */
class EcgToolsTest {

    /**
     * The same relative path that Main reads, so the file lands in the JVM's working directory.
     */
    private static final Path SIMULATOR_FILE = Paths.get("simulator.properties");
    /**
     * A 10 Hz sine with amplitude 1000, in properties syntax; at 1 kHz one period is 100 samples.
     */
    private static final String SINUS = "signal=SINUS\nfrequency=10\namplitude=1000\n";

    /**
     * Never reset within a test, so later asserts in a test also see the output of its earlier
     * runs.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final PrintStream standardOutput = System.out;
    private final InputStream standardInput = System.in;

    @BeforeEach
    void captureOutput() {
        // Autoflush makes each println reach the buffer before the assertions read it.
        System.setOut(new PrintStream(output, true));
    }

    @AfterEach
    void restore() throws IOException {
        System.setOut(standardOutput);
        System.setIn(standardInput);
        // Without the file the amplifier has no simulator, which the lead-off cases below rely on.
        Files.deleteIfExists(SIMULATOR_FILE);
    }

    @Test
    void ecgToCsvWritesTheLeadsOfTheRecording() throws Exception {
        Files.writeString(SIMULATOR_FILE, SINUS);
        Path csvFile = Files.createTempFile("ecg", ".csv");

        // The arguments are the CSV path and a whole number of seconds.
        assertEquals(0, Main.run("EcgToCSVTest", csvFile.toString(), "2"));

        // The header takes row 0, so sample n is row n + 1, and 2 s at 1 kHz give 2000 rows after
        // it.
        List<String> lines = Files.readAllLines(csvFile);
        assertEquals("I,II,III,aVR,aVL,aVF,V1,V2,V3,V4,V5,V6", lines.get(0));
        assertEquals(2001, lines.size());
        // At 10 Hz and 1 kHz the sine peaks at the 25th sample.
        assertEquals("1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000", lines.get(26));
        assertTrue(output.toString().contains("TEST SUCCEEDED"));
    }

    @Test
    void ecgToCsvFailsWithoutSimulatorOnAnUnknownSignalAndOnWrongArguments() throws Exception {
        // The simulator file was deleted after the previous test, so the recording sees lead off
        // and the tool returns 1.
        assertEquals(1, Main.run("EcgToCSVTest", "leads-off.csv", "2"));
        assertTrue(output.toString().contains("TEST FAILED: Lead off detected during acquiring"));

        // A signal name the simulator does not know.
        Files.writeString(SIMULATOR_FILE, "signal=NOISE\n");
        assertEquals(1, Main.run("EcgToCSVTest", "unknown.csv", "2"));
        assertTrue(output.toString().contains("TEST FAILED: Patient simulator not available: Unknown simulator signal"));

        // "two" fails Main's digit check, so only the usage is printed and 1 is returned without a
        // recording.
        assertEquals(1, Main.run("EcgToCSVTest", "seconds.csv", "two"));
        assertTrue(output.toString().contains("./exec_ecg2csv.sh <csv-path> <time-in-seconds>"));
    }

    @Test
    void pmDetectionPassesOnlyWithTheExpectedPacerSpikes() throws Exception {
        Files.writeString(SIMULATOR_FILE, "signal=PACED\nbpm=75\n");
        assertEquals(0, runWithInput("\n", "PMDetectionTest"));
        assertTrue(output.toString().contains("Spikes expected: 12 - 14\nSpikes detected: 13\n"));

        Files.writeString(SIMULATOR_FILE, SINUS);
        assertEquals(1, runWithInput("\n", "PMDetectionTest"));
        assertTrue(output.toString().contains("Spikes detected: 0\n\nTEST FAILED"));

        // Removing the file between runs leaves the third run without a simulator.
        Files.delete(SIMULATOR_FILE);
        assertEquals(1, runWithInput("\n", "PMDetectionTest"));
        assertTrue(output.toString().contains("TEST FAILED: Lead off detected during acquisition"));
    }

    @Test
    void pmDetectionRecordsItsDurationAtA500HzAmplifier() {
        System.setIn(new ByteArrayInputStream("\n".getBytes()));
        // The amplifier is injected by overriding initializeEcgDevice, bypassing Main, so the
        // recording duration is checked at 500 Hz rather than at the simulator's 1 kHz.
        int returnCode = new PMDetectionTest() {
            @Override
            protected IEcgDevice initializeEcgDevice() {
                return new PacedAmplifierAt500Hz();
            }
        }.executeTest();

        // 5 s hold both spikes of six beats and the first spike of a seventh.
        assertTrue(output.toString().contains("Spikes detected: 13\n"), output.toString());
        assertEquals(0, returnCode);
    }

    @Test
    void amplitudeSweepMeasuresLeadIAtEachFrequency() throws Exception {
        Files.writeString(SIMULATOR_FILE, SINUS);

        // Seventeen Enter presses are fed, matching the 17 result rows expected below.
        runWithInput("\n".repeat(17), "EcgAmplitudeTest");

        // 24 is the length of the heading: 7 letters, a newline, 15 dashes and another newline.
        String results = output.toString().substring(output.toString().indexOf("RESULTS\n---------------\n") + 24);
        // The first field follows the sweep (1, 10, 20), and a ±1000 sine gives -1000, 1000 and
        // their difference 2000 at each step.
        assertEquals(List.of("1, -1000, 1000, 2000", "10, -1000, 1000, 2000", "20, -1000, 1000, 2000"),
                List.of(results.split("\n")).subList(0, 3));
        assertEquals(17, results.split("\n").length);
    }

    @Test
    void cal20160RecordingMatchesItsReference() throws Exception {
        Files.writeString(SIMULATOR_FILE, "signal=CAL20160\n");

        assertEquals(0, runWithInput("\n", "CAL20160Test"));

        String text = output.toString();
        assertTrue(text.contains("TEST SUCCEEDED"), text);
        assertFalse(text.contains("FAILED"), text);
        // The global rows, then the amplitude and duration rows of each of the 12 leads.
        int leadRows = ECTSMeasurement.amplitudeTypes().size() + ECTSMeasurement.durationTypes().size();
        // The limit of -1 keeps trailing empty strings, so the number of pieces minus one equals
        // the number of SUCCESS occurrences, even when the text ends with one.
        assertEquals(ECTSMeasurement.globalTypes().size() + 12 * leadRows, text.split("SUCCESS", -1).length - 1, text);
    }

    /**
     * An amplifier at 500 Hz that delivers 40 ms blocks in real time, paced at 75 bpm: a spike at
     * samples 100 and 175 of each beat of 400 samples.
     */
    private static final class PacedAmplifierAt500Hz implements IEcgDevice {

        /**
         * 12 leads at 500 Hz and 1 µV resolution; the blocks carry markers only and no sample
         * values.
         */
        private static final ChannelMetaData CHANNEL = new ChannelMetaData(EDataType.WAVEDATA, new SignalMetaData2D(
                SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ, EPowerlineFilter.OFF, Resolution.ONE_MICRO, SamplingFrequency._500HZ,
                ELeadConfiguration.Standard12.getSignals()));
        /**
         * One scheduler thread per instance; after stop shuts it down, no further block is
         * scheduled.
         */
        private final ScheduledExecutorService acquisition = Executors.newSingleThreadScheduledExecutor();
        /**
         * Running sample index across blocks, touched only by the scheduler thread, so the beat
         * positions continue from one block into the next.
         */
        private int sampleCount;

        @Override
        public Collection<DataDeviceProfile> getProfiles() {
            return List.of(new DataDeviceProfile(CHANNEL));
        }

        @Override
        public EAmplifierType getAmplifierType() {
            return EAmplifierType.SIMULATED;
        }

        @Override
        public void start(ISampleDataListener listener) {
            // 20 samples every 40 ms make 500 samples per second, the channel's rate, so recorded
            // time tracks wall-clock time; the first block comes after 40 ms.
            acquisition.scheduleAtFixedRate(() -> {
                MutableSampleStorage2D block = MutableSampleStorage2D.createFilledArray(CHANNEL.getSampleDataInfo(), 20);
                for (int sampleIdx = 0; sampleIdx < 20; sampleIdx++, sampleCount++) {
                    // sampleIdx and sampleCount advance together, so counts 100, 175, 500 and 575
                    // are marked, wherever the block boundaries fall.
                    if (sampleCount % 400 == 100 || sampleCount % 400 == 175) {
                        block.setMarker(sampleIdx, EMarker.PM_TRIGGER);
                    }
                }
                listener.sampleDataAdded(CHANNEL, block);
            }, 40, 40, TimeUnit.MILLISECONDS);
        }

        @Override
        public void stop() {
            acquisition.shutdownNow();
        }
    }

    private static Integer runWithInput(String input, String tool) throws Exception {
        // Set before the run, since the tools read System.in while they run; restore puts the
        // original back.
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        return Main.run(tool);
    }
}
