/*
 * Stand-in for the platform's array-backed sample list: its factory, served by MutableSampleStorage2D.
 */
package ch.schiller.ecg.data.sample;

import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;

public final class MutableSampleArray2D {

    private MutableSampleArray2D() {
    }

    /**
     * An empty list with room for the given number of samples; it grows as samples are added.
     */
    public static IMutableSampleList2D createEmptyArray(SignalMetaData2D metaData, int capacity) {
        return new MutableSampleStorage2D(metaData, capacity);
    }
}
