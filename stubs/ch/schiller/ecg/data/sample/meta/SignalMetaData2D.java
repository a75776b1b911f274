/*
 * Stand-in for the platform's metadata of sample lists: a small replacement with the members that the
 * test tools and the stand-ins call.
 */
package ch.schiller.ecg.data.sample.meta;

import ch.schiller.ecg.data.ISignal;

import java.util.List;

public final class SignalMetaData2D {

    private final SignalBandwidth bandwidth;
    private final EPowerlineFilter powerlineFilter;
    private final Resolution resolution;
    private final SamplingFrequency samplingFrequency;
    private final List<ISignal> signalIds;

    public SignalMetaData2D(SignalBandwidth bandwidth, EPowerlineFilter powerlineFilter, Resolution resolution,
            SamplingFrequency samplingFrequency, List<ISignal> signalIds) {
        this.bandwidth = bandwidth;
        this.powerlineFilter = powerlineFilter;
        this.resolution = resolution;
        this.samplingFrequency = samplingFrequency;
        this.signalIds = List.copyOf(signalIds);
    }

    public SignalBandwidth getBandwidth() {
        return bandwidth;
    }

    public EPowerlineFilter getPowerlineFilter() {
        return powerlineFilter;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public SamplingFrequency getSamplingFrequency() {
        return samplingFrequency;
    }

    /**
     * The signals in the order of the data's signal index.
     */
    public List<ISignal> getSignalIds() {
        return signalIds;
    }

    /**
     * The index of the signal in the data, -1 when the data lack it.
     */
    public int getSignalIdx(ISignal signal) {
        return signalIds.indexOf(signal);
    }
}
