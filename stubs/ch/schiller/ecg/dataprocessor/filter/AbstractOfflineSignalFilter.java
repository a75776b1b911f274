/*
 * Base of the offline filter stand-ins that work signal by signal (so ConcurrentOfflineFilter can
 * run the signals in parallel): each signal runs through its own, fresh filter.
 */
package ch.schiller.ecg.dataprocessor.filter;

import ch.schiller.ecg.data.sample.IMutableSampleList2D;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.SignalBandwidth;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.spi.filter.IOfflineSignalFilter;

import java.util.function.DoubleUnaryOperator;

public abstract class AbstractOfflineSignalFilter implements IOfflineSignalFilter {

    /**
     * The order of the Butterworth filters.
     */
    protected static final int ORDER = 2;

    private final SignalMetaData2D outputMetaData;

    /**
     * The output metadata is the input's with the given bandwidth and powerline filter.
     */
    protected AbstractOfflineSignalFilter(SignalMetaData2D metaData, SignalBandwidth bandwidth, EPowerlineFilter powerlineFilter) {
        this.outputMetaData = new SignalMetaData2D(bandwidth, powerlineFilter, metaData.getResolution(),
                metaData.getSamplingFrequency(), metaData.getSignalIds());
    }

    @Override
    public SignalMetaData2D getOutputMetaData() {
        return outputMetaData;
    }

    @Override
    public void processOffline(ISampleList2D in, IMutableSampleList2D out) {
        for (int signalIdx = 0; signalIdx < in.getSignalCount(); signalIdx++) {
            processSignal(in, out, signalIdx);
        }
    }

    /**
     * Filters the one signal of the input into the output; signals may be filtered in parallel.
     */
    public void processSignal(ISampleList2D in, IMutableSampleList2D out, int signalIdx) {
        DoubleUnaryOperator filter = createSignalFilter(outputMetaData.getSamplingFrequency().getHertz());
        for (int sampleIdx = 0; sampleIdx < in.getSampleCount(); sampleIdx++) {
            out.setValue(sampleIdx, signalIdx, (int) Math.round(filter.applyAsDouble(in.getValue(sampleIdx, signalIdx))));
        }
    }

    /**
     * A new filter, with its own state, for one signal: sample in, sample out.
     */
    protected abstract DoubleUnaryOperator createSignalFilter(double samplingHertz);
}
