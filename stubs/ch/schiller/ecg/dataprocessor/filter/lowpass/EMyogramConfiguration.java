/*
 * Stand-in for the platform's myogram (muscle noise) filter settings: the one that the test tools use.
 */
package ch.schiller.ecg.dataprocessor.filter.lowpass;

public enum EMyogramConfiguration {
    Monitoring(40);

    private final double cutoffHz;

    EMyogramConfiguration(double cutoffHz) {
        this.cutoffHz = cutoffHz;
    }

    /**
     * The low-pass cutoff in Hz.
     */
    public double getCutoffHz() {
        return cutoffHz;
    }
}
