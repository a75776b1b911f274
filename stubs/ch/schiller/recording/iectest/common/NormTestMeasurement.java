/*
 * Stand-in for a norm test's measurement: the reference value with its allowed deviance, and the
 * value that the analysis measured.
 */
package ch.schiller.recording.iectest.common;

import ch.schiller.ecg.data.ISignal;

public final class NormTestMeasurement {

    private final ISignal signal;
    private final double normValue;
    private final double normDeviance;
    private double etmValue = Double.NaN;

    /**
     * The signal is the lead of a lead measurement, the measurement type of a global one.
     */
    public NormTestMeasurement(ISignal signal, double normValue, double normDeviance) {
        this.signal = signal;
        this.normValue = normValue;
        this.normDeviance = normDeviance;
    }

    public ISignal getSignal() {
        return signal;
    }

    public double getNormValue() {
        return normValue;
    }

    public double getNormDeviance() {
        return normDeviance;
    }

    /**
     * The measured value, NaN until set or when not measured.
     */
    public double getEtmValue() {
        return etmValue;
    }

    public void setEtmValue(double etmValue) {
        this.etmValue = etmValue;
    }

    /**
     * True when the measured value lies within the deviance of the norm value.
     */
    public boolean isResultValid() {
        return Math.abs(etmValue - normValue) <= normDeviance;
    }
}
