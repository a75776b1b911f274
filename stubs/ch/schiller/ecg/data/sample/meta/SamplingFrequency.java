/*
 * Stand-in for the platform's sampling frequencies: a small replacement with the members that the
 * test tools and the stand-ins call.
 */
package ch.schiller.ecg.data.sample.meta;

public enum SamplingFrequency {
    _500HZ(500),
    _1000HZ(1000);

    private final int hertz;

    SamplingFrequency(int hertz) {
        this.hertz = hertz;
    }

    public int getHertz() {
        return hertz;
    }

    /**
     * Whole milliseconds that the samples last, truncated: 25 samples at 500 Hz give 50 ms.
     */
    public long getMillisecondsForSamples(long samples) {
        return samples * 1000 / hertz;
    }

    public long getSamplesForMilliseconds(long milliseconds) {
        return milliseconds * hertz / 1000;
    }
}
