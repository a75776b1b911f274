/*
 * Stand-in for the platform's sample list: samples by signals, with markers per sample. A small
 * replacement with the members that the test tools and the stand-ins call.
 */
package ch.schiller.ecg.data.sample;

import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;

public interface ISampleList2D {

    SignalMetaData2D getMetaData();

    int getSampleCount();

    int getSignalCount();

    /**
     * The raw value, in the resolution of the metadata.
     */
    int getValue(int sampleIdx, int signalIdx);

    boolean isMarkerSet(int sampleIdx, EMarker marker);

    /**
     * False when any sample is marked INVALID.
     */
    boolean areAllSamplesValid();

    /**
     * A copy of count samples from the index on.
     */
    ISampleList2D getSubList(int fromSampleIdx, int count);

    IImmutableSampleList2D cloneReadOnly();
}
