/*
 * Benchmarks a set of offline ECG signal filters by running each one over the same synthetic
 * recording at several lengths and printing wall-clock times. runFilters collects factory
 * functions that build a filter from input metadata, warms everything up, then makes one printing
 * pass. filterData builds the input and a shared output buffer for one length, and filter times a
 * single processOffline call. Each factory is applied afresh for every length, so no filter
 * instance is reused between runs.
 */
package ch.schiller.tools;

import ch.schiller.commons.Strings;
import ch.schiller.ecg.data.sample.IImmutableSampleList2D;
import ch.schiller.ecg.data.sample.IMutableSampleList2D;
import ch.schiller.ecg.data.sample.MutableSampleStorage2D;
import ch.schiller.ecg.data.sample.SampleListUtils;
import ch.schiller.ecg.data.sample.cts.ECTSNoise;
import ch.schiller.ecg.data.sample.cts.ECTSNormData;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.filter.CompoundOfflineFilter;
import ch.schiller.ecg.dataprocessor.filter.ConcurrentOfflineFilter;
import ch.schiller.ecg.dataprocessor.filter.highpass.OfflineFullyDiagnosticBaselineFilter;
import ch.schiller.ecg.dataprocessor.filter.lowpass.EMyogramConfiguration;
import ch.schiller.ecg.dataprocessor.filter.lowpass.OfflineMyogramFilter;
import ch.schiller.ecg.dataprocessor.filter.powerline.OfflineAdaptivePowerlineFilter;
import ch.schiller.ecg.dataprocessor.filter.powerline.OfflinePowerlineFilter;
import ch.schiller.ecg.dataprocessor.spi.filter.IOfflineSignalFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class FilterTest {
    public void runFilters() {
        // Each factory receives the input's metadata and returns a new filter; the list order is
        // the order the filters run and print in within each pass.
        final var filterFactories = new ArrayList<Function<SignalMetaData2D, IOfflineSignalFilter>>();
        filterFactories.add(FilterTest::createBaselineFilter);
        filterFactories.add(FilterTest::createAdaptivePowerlineFilter);
        filterFactories.add(FilterTest::createPowerlineFilter);
        filterFactories.add(FilterTest::createMyogramFilter);
        filterFactories.add(FilterTest::createCompoundFilter);
        filterFactories.add(FilterTest::createConcurrentCompoundFilter);

        // The passes run on a fresh instance rather than on this one; FilterTest has no fields, so
        // either gives the same results.
        final FilterTest tester = new FilterTest();
        
        // Ten warm-up rounds over every data length run each filter with printResults false, so
        // the timings below leave out first-run costs.
        for (int warmup = 0; warmup < 10; warmup++) {
            // That is 10 rounds × 5 lengths × 6 factories, 300 filter runs in all, before anything
            // is printed.
            for (int minutes = 1; minutes <= 5; minutes++) {
                // minutes * 60 * 1000 gives the length in milliseconds, from 60000 for one minute
                // up to 300000 for five.
                tester.filterData(filterFactories, minutes * 60 * 1000, false);
            }
        }

        // Only this final pass prints the timings.
        for (int minutes = 1; minutes <= 5; minutes++) {
            tester.filterData(filterFactories, minutes * 60 * 1000, true);
        }
    }

    private static IOfflineSignalFilter createBaselineFilter(SignalMetaData2D metaData) {
        return new OfflineFullyDiagnosticBaselineFilter(metaData);
    }

    /**
     * Both powerline factories use the 50 Hz notch setting, so the adaptive and plain variants are
     * timed on equal terms.
     */
    private static IOfflineSignalFilter createAdaptivePowerlineFilter(SignalMetaData2D metaData) {
        return new OfflineAdaptivePowerlineFilter(metaData, EPowerlineFilter._50HZ_NOTCH);
    }

    private static IOfflineSignalFilter createPowerlineFilter(SignalMetaData2D metaData) {
        return new OfflinePowerlineFilter(metaData, EPowerlineFilter._50HZ_NOTCH);
    }

    private static IOfflineSignalFilter createMyogramFilter(SignalMetaData2D metaData) {
        return new OfflineMyogramFilter(metaData, EMyogramConfiguration.Monitoring);
    }

    private static IOfflineSignalFilter createCompoundFilter(SignalMetaData2D metaData) {
        final List<IOfflineSignalFilter> filters = new ArrayList<>();
        // outputMetaData threads through the chain: each stage is built from the metadata the
        // previous stage reports as output, so the stages must be created in this order,
        // powerline, then baseline, then myogram.
        SignalMetaData2D outputMetaData = metaData;

        final var powerlineFilter = new OfflineAdaptivePowerlineFilter(outputMetaData, EPowerlineFilter._50HZ_NOTCH);
        filters.add(powerlineFilter);
        outputMetaData = powerlineFilter.getOutputMetaData();

        final var baselineFilter = new OfflineFullyDiagnosticBaselineFilter(outputMetaData);
        filters.add(baselineFilter);
        outputMetaData = baselineFilter.getOutputMetaData();

        // The myogram stage's output metadata is not read, since it is the last stage.
        final var myogramFilter = new OfflineMyogramFilter(outputMetaData, EMyogramConfiguration.Monitoring);
        filters.add(myogramFilter);

        // CompoundOfflineFilter receives the stages in list order.
        return new CompoundOfflineFilter(filters);
    }

    private static IOfflineSignalFilter createConcurrentCompoundFilter(SignalMetaData2D metaData) {
        final List<IOfflineSignalFilter> filters = new ArrayList<>();
        SignalMetaData2D outputMetaData = metaData;

        // Same chain as createCompoundFilter, but each stage is wrapped in ConcurrentOfflineFilter
        // and the next stage's metadata is read from the wrapper.
        final var powerlineFilter = new ConcurrentOfflineFilter(new OfflineAdaptivePowerlineFilter(outputMetaData, EPowerlineFilter._50HZ_NOTCH));
        filters.add(powerlineFilter);
        outputMetaData = powerlineFilter.getOutputMetaData();

        final var baselineFilter = new ConcurrentOfflineFilter(new OfflineFullyDiagnosticBaselineFilter(outputMetaData));
        filters.add(baselineFilter);
        outputMetaData = baselineFilter.getOutputMetaData();

        final var myogramFilter = new ConcurrentOfflineFilter(new OfflineMyogramFilter(outputMetaData, EMyogramConfiguration.Monitoring));
        filters.add(myogramFilter);

        return new CompoundOfflineFilter(filters);
    }

    private void filterData(List<Function<SignalMetaData2D, IOfflineSignalFilter>> filterFactories, int dataLengthInMs, boolean printResults) {
        // The norm recording is loaded at 1 kHz without added noise, repeated to dataLengthInMs
        // and made read-only, so every filter in this pass sees identical input.
        final IImmutableSampleList2D inputData = SampleListUtils.repeatForMillis(
                ECTSNormData.ANE20002.loadData1kHz(ECTSNoise.NoNoise), dataLengthInMs).cloneReadOnly();

        // One output buffer with the input's sample count serves all filters in this pass; each
        // filter writes into it in turn.
        final MutableSampleStorage2D outputData = MutableSampleStorage2D.createFilledArray(inputData.getMetaData(), inputData.getSampleCount());

        filterFactories.forEach(filterFactory -> {
            final IOfflineSignalFilter offlineSignalFilter = filterFactory.apply(inputData.getMetaData());
            // The buffer's metadata is set before each run to match what this particular filter
            // reports as its output.
            outputData.setMetaData(offlineSignalFilter.getOutputMetaData());

            final var time = filter(offlineSignalFilter, inputData, outputData);
            if (printResults) {
                // Names are padded right to 40 characters and times left to 10, keeping the
                // columns aligned.
                System.out.printf("%s: %s ms%n", Strings.padRight(offlineSignalFilter.getClass().getSimpleName(), 40, ' '), Strings.padLeft(String.valueOf(time), 10, ' '));
            }
        });
    }

    private long filter(IOfflineSignalFilter filter, IImmutableSampleList2D inputData, IMutableSampleList2D outputData) {
        // currentTimeMillis is wall-clock time at millisecond resolution, so a run shorter than a
        // millisecond can report 0.
        final long start = System.currentTimeMillis();
        filter.processOffline(inputData, outputData);
        final long end = System.currentTimeMillis();

        return end - start;
    }
}
