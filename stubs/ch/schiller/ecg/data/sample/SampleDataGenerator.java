/*
 * Stand-in for the platform's test signal generator: staircases and sines on every lead, in
 * microvolts.
 */
package ch.schiller.ecg.data.sample;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.Resolution;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.data.sample.meta.SignalBandwidth;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;

public final class SampleDataGenerator {

    private final SignalMetaData2D metaData;

    public SampleDataGenerator(ELeadConfiguration leadConfiguration, SignalBandwidth bandwidth, SamplingFrequency samplingFrequency) {
        this.metaData = new SignalMetaData2D(bandwidth, EPowerlineFilter.OFF, Resolution.ONE_MICRO, samplingFrequency,
                leadConfiguration.getSignals());
    }

    /**
     * Steps of samplesPerStep samples each: the first at start, each next one stepHeight higher.
     */
    public IMutableSampleList2D createStaircaseSignal(int start, int steps, int stepHeight, int samplesPerStep) {
        MutableSampleStorage2D signal = MutableSampleStorage2D.createFilledArray(metaData, steps * samplesPerStep);
        for (int sampleIdx = 0; sampleIdx < signal.getSampleCount(); sampleIdx++) {
            fill(signal, sampleIdx, start + sampleIdx / samplesPerStep * stepHeight);
        }
        return signal;
    }

    public IMutableSampleList2D createSinusSignal(SignalMetaData2D sinusMetaData, int sampleCount, double amplitude, double offset,
            double frequencyHz) {
        MutableSampleStorage2D signal = MutableSampleStorage2D.createFilledArray(sinusMetaData, sampleCount);
        double hertz = sinusMetaData.getSamplingFrequency().getHertz();
        for (int sampleIdx = 0; sampleIdx < sampleCount; sampleIdx++) {
            fill(signal, sampleIdx, (int) Math.round(offset + amplitude * Math.sin(2 * Math.PI * frequencyHz * sampleIdx / hertz)));
        }
        return signal;
    }

    private static void fill(IMutableSampleList2D signal, int sampleIdx, int value) {
        for (int signalIdx = 0; signalIdx < signal.getSignalCount(); signalIdx++) {
            signal.setValue(sampleIdx, signalIdx, value);
        }
    }
}
