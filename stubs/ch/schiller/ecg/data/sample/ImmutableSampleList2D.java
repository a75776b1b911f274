/*
 * Stand-in for the platform's read-only sample list: a view that hands reading on to the list it
 * wraps.
 */
package ch.schiller.ecg.data.sample;

import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;

public final class ImmutableSampleList2D implements IImmutableSampleList2D {

    private final ISampleList2D samples;

    private ImmutableSampleList2D(ISampleList2D samples) {
        this.samples = samples;
    }

    /**
     * Wraps the list without copying it, so the caller must not change it afterwards.
     */
    public static IImmutableSampleList2D createWithoutClone(ISampleList2D samples) {
        return new ImmutableSampleList2D(samples);
    }

    @Override
    public SignalMetaData2D getMetaData() {
        return samples.getMetaData();
    }

    @Override
    public int getSampleCount() {
        return samples.getSampleCount();
    }

    @Override
    public int getSignalCount() {
        return samples.getSignalCount();
    }

    @Override
    public int getValue(int sampleIdx, int signalIdx) {
        return samples.getValue(sampleIdx, signalIdx);
    }

    @Override
    public boolean isMarkerSet(int sampleIdx, EMarker marker) {
        return samples.isMarkerSet(sampleIdx, marker);
    }

    @Override
    public boolean areAllSamplesValid() {
        return samples.areAllSamplesValid();
    }

    @Override
    public ISampleList2D getSubList(int fromSampleIdx, int count) {
        return samples.getSubList(fromSampleIdx, count);
    }

    @Override
    public IImmutableSampleList2D cloneReadOnly() {
        return this;
    }
}
