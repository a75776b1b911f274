/*
 * Stand-in for the platform's sample storage: a growable array of samples by signals, with a marker
 * mask per sample.
 */
package ch.schiller.ecg.data.sample;

import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;

import java.util.Arrays;

public class MutableSampleStorage2D implements IMutableSampleList2D {

    private SignalMetaData2D metaData;
    private final int signalCount;
    private int[] values;
    private int[] markers;
    private int sampleCount;

    public MutableSampleStorage2D(SignalMetaData2D metaData, int capacity) {
        this.metaData = metaData;
        this.signalCount = metaData.getSignalIds().size();
        this.values = new int[capacity * signalCount];
        this.markers = new int[capacity];
    }

    /**
     * Storage holding the given number of valid samples, each value 0.
     */
    public static MutableSampleStorage2D createFilledArray(SignalMetaData2D metaData, int sampleCount) {
        MutableSampleStorage2D storage = new MutableSampleStorage2D(metaData, sampleCount);
        storage.sampleCount = sampleCount;
        return storage;
    }

    public void setMetaData(SignalMetaData2D metaData) {
        this.metaData = metaData;
    }

    @Override
    public SignalMetaData2D getMetaData() {
        return metaData;
    }

    @Override
    public int getSampleCount() {
        return sampleCount;
    }

    @Override
    public int getSignalCount() {
        return signalCount;
    }

    @Override
    public int getValue(int sampleIdx, int signalIdx) {
        return values[sampleIdx * signalCount + signalIdx];
    }

    @Override
    public void setValue(int sampleIdx, int signalIdx, int value) {
        values[sampleIdx * signalCount + signalIdx] = value;
    }

    @Override
    public boolean isMarkerSet(int sampleIdx, EMarker marker) {
        return (markers[sampleIdx] & (1 << marker.ordinal())) != 0;
    }

    @Override
    public void setMarker(int sampleIdx, EMarker marker) {
        markers[sampleIdx] |= 1 << marker.ordinal();
    }

    @Override
    public boolean areAllSamplesValid() {
        for (int sampleIdx = 0; sampleIdx < sampleCount; sampleIdx++) {
            if (isMarkerSet(sampleIdx, EMarker.INVALID)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void add(ISampleList2D samples) {
        int count = samples.getSampleCount();
        if (sampleCount + count > markers.length) {
            int capacity = Math.max(sampleCount + count, markers.length * 2);
            values = Arrays.copyOf(values, capacity * signalCount);
            markers = Arrays.copyOf(markers, capacity);
        }
        for (int sampleIdx = 0; sampleIdx < count; sampleIdx++) {
            for (int signalIdx = 0; signalIdx < signalCount; signalIdx++) {
                setValue(sampleCount, signalIdx, samples.getValue(sampleIdx, signalIdx));
            }
            for (EMarker marker : EMarker.values()) {
                if (samples.isMarkerSet(sampleIdx, marker)) {
                    setMarker(sampleCount, marker);
                }
            }
            sampleCount++;
        }
    }

    @Override
    public ISampleList2D getSubList(int fromSampleIdx, int count) {
        MutableSampleStorage2D subList = new MutableSampleStorage2D(metaData, count);
        System.arraycopy(values, fromSampleIdx * signalCount, subList.values, 0, count * signalCount);
        System.arraycopy(markers, fromSampleIdx, subList.markers, 0, count);
        subList.sampleCount = count;
        return subList;
    }

    @Override
    public IImmutableSampleList2D cloneReadOnly() {
        return ImmutableSampleList2D.createWithoutClone(getSubList(0, sampleCount));
    }
}
