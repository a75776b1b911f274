/*
 * Stand-in for the platform's writable sample list: a small replacement with the members that the
 * test tools and the stand-ins call.
 */
package ch.schiller.ecg.data.sample;

public interface IMutableSampleList2D extends ISampleList2D {

    /**
     * Appends the samples, signal by signal index.
     */
    void add(ISampleList2D samples);

    void setValue(int sampleIdx, int signalIdx, int value);

    void setMarker(int sampleIdx, EMarker marker);
}
