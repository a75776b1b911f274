/*
 * Stand-in for the platform's unit prefixes: a small replacement with the members that the test
 * tools call.
 */
package ch.schiller.ecg.data;

public enum EResolution {
    MILLI(1e-3),
    MICRO(1e-6);

    private final double factor;

    EResolution(double factor) {
        this.factor = factor;
    }

    /**
     * Converts a value given in this resolution to the target one, for example 1500 MICRO to 1.5
     * MILLI.
     */
    public double convertToResolution(EResolution target, double value) {
        return value * factor / target.factor;
    }
}
