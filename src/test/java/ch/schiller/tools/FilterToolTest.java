/*
 * Checks the FilterTest benchmark through Main.run, and separately the 50 Hz rule that its
 * powerline filters depend on. The first test captures standard output and expects only "name :
 * time ms" lines, in five rounds of six filter names. The second feeds 5000-sample sines of 1000
 * µV at 1 kHz through both powerline filters. amplitudeAfter then takes the peak absolute value
 * over the last 1000 samples of every lead.
 */
package ch.schiller.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.MutableSampleStorage2D;
import ch.schiller.ecg.data.sample.SampleDataGenerator;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.Resolution;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.data.sample.meta.SignalBandwidthFactory;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.filter.powerline.OfflineAdaptivePowerlineFilter;
import ch.schiller.ecg.dataprocessor.filter.powerline.OfflinePowerlineFilter;
import ch.schiller.ecg.dataprocessor.spi.filter.IOfflineSignalFilter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class FilterToolTest {

    @Test
    void printsTheTimeOfEveryFilterForEveryLength() throws Exception {
        // Restored in finally, so a failing run does not leave later tests printing into this
        // buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true));
        try {
            assertEquals(0, Main.run("FilterTest"));
        } finally {
            System.setOut(console);
        }
        List<String> lines = output.toString().lines().toList();
        // A word, optional spaces, a colon, spaces, digits and " ms"; "OfflineMyogramFilter : 12
        // ms" matches.
        assertTrue(lines.stream().allMatch(line -> line.matches("\\w+ *: +\\d+ ms")), lines::toString);
        List<String> round = List.of("OfflineFullyDiagnosticBaselineFilter", "OfflineAdaptivePowerlineFilter",
                "OfflinePowerlineFilter", "OfflineMyogramFilter", "CompoundOfflineFilter", "CompoundOfflineFilter");
        // nCopies repeats the six-name round five times, so 30 lines are expected, with
        // CompoundOfflineFilter twice in each round.
        assertEquals(Collections.nCopies(5, round).stream().flatMap(List::stream).toList(),
                lines.stream().map(line -> line.split(" ")[0]).toList());
    }

    /**
     * The rule the benchmark's powerline filters rest on: 50 Hz goes, 10 Hz stays (1000 µV sines,
     * measured after the filters have settled).
     */
    @Test
    void powerlineFiltersRemove50HzAndPass10Hz() {
        // The generator and the metadata share the lead configuration, the bandwidth and 1 kHz, so
        // the sine matches the filters' input.
        SampleDataGenerator generator = new SampleDataGenerator(ELeadConfiguration.Standard12,
                SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ, SamplingFrequency._1000HZ);
        SignalMetaData2D metaData = new SignalMetaData2D(SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ, EPowerlineFilter.OFF,
                Resolution.ONE_MICRO, SamplingFrequency._1000HZ, ELeadConfiguration.Standard12.getSignals());
        for (IOfflineSignalFilter filter : List.of(new OfflinePowerlineFilter(metaData, EPowerlineFilter._50HZ_NOTCH),
                new OfflineAdaptivePowerlineFilter(metaData, EPowerlineFilter._50HZ_NOTCH))) {
            // Under 10 µV of 1000 must remain at 50 Hz, over 990 at 10 Hz: less than 1 % left
            // versus more than 99 % passed.
            assertTrue(amplitudeAfter(filter, generator.createSinusSignal(metaData, 5000, 1000, 0, 50)) < 10);
            assertTrue(amplitudeAfter(filter, generator.createSinusSignal(metaData, 5000, 1000, 0, 10)) > 990);
        }
    }

    private static int amplitudeAfter(IOfflineSignalFilter filter, ISampleList2D sine) {
        // The output buffer has as many samples as the input and uses the filter's output
        // metadata.
        MutableSampleStorage2D filtered = MutableSampleStorage2D.createFilledArray(filter.getOutputMetaData(), sine.getSampleCount());
        filter.processOffline(sine, filtered);
        int amplitude = 0;
        // Starting at 4000 skips the settling; of 5000 samples at 1 kHz this measures the last
        // second, 50 periods at 50 Hz and 10 at 10 Hz.
        for (int sampleIdx = 4000; sampleIdx < sine.getSampleCount(); sampleIdx++) {
            for (int signalIdx = 0; signalIdx < sine.getSignalCount(); signalIdx++) {
                // The peak is taken over all leads, so residue in a single lead is enough to
                // exceed the limit.
                amplitude = Math.max(amplitude, Math.abs(filtered.getValue(sampleIdx, signalIdx)));
            }
        }
        return amplitude;
    }
}
