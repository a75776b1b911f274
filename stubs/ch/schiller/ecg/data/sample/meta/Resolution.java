/*
 * Stand-in for the platform's sample resolutions: a small replacement with the members that the
 * test tools call.
 */
package ch.schiller.ecg.data.sample.meta;

public final class Resolution {

    /**
     * One count is one microvolt.
     */
    public static final Resolution ONE_MICRO = new Resolution(1000);

    private final long nanovoltsPerCount;

    private Resolution(long nanovoltsPerCount) {
        this.nanovoltsPerCount = nanovoltsPerCount;
    }

    /**
     * Converts a raw value of this resolution to a raw value of the target resolution, truncating.
     */
    public int convertIntToResolution(int value, Resolution target) {
        return (int) (value * nanovoltsPerCount / target.nanovoltsPerCount);
    }
}
