/*
 * Stand-in for the platform's sample list helpers: a small replacement with the members that the
 * test tools call.
 */
package ch.schiller.ecg.data.sample;

public final class SampleListUtils {

    private SampleListUtils() {
    }

    /**
     * The samples repeated from the start until they last the given milliseconds; the last repeat
     * is cut to fit.
     */
    public static IMutableSampleList2D repeatForMillis(ISampleList2D samples, long milliseconds) {
        int sampleCount = (int) samples.getMetaData().getSamplingFrequency().getSamplesForMilliseconds(milliseconds);
        MutableSampleStorage2D repeated = new MutableSampleStorage2D(samples.getMetaData(), sampleCount);
        while (repeated.getSampleCount() < sampleCount) {
            repeated.add(samples.getSubList(0, Math.min(samples.getSampleCount(), sampleCount - repeated.getSampleCount())));
        }
        return repeated;
    }

    /**
     * Adds the addend to the target sample by sample and signal by signal, as far as both reach.
     */
    public static void addSignal(IMutableSampleList2D target, ISampleList2D addend) {
        int sampleCount = Math.min(target.getSampleCount(), addend.getSampleCount());
        int signalCount = Math.min(target.getSignalCount(), addend.getSignalCount());
        for (int sampleIdx = 0; sampleIdx < sampleCount; sampleIdx++) {
            for (int signalIdx = 0; signalIdx < signalCount; signalIdx++) {
                target.setValue(sampleIdx, signalIdx, target.getValue(sampleIdx, signalIdx) + addend.getValue(sampleIdx, signalIdx));
            }
        }
    }
}
