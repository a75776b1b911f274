/*
 * Stand-in for the platform's adaptive powerline filter: an LMS canceller that fits a sine and a
 * cosine at the powerline frequency to the signal and subtracts them, following the interference's
 * amplitude and phase.
 */
package ch.schiller.ecg.dataprocessor.filter.powerline;

import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.filter.AbstractOfflineSignalFilter;

import java.util.function.DoubleUnaryOperator;

public final class OfflineAdaptivePowerlineFilter extends AbstractOfflineSignalFilter {

    /**
     * About the time the canceller takes to settle on the interference.
     */
    private static final double SETTLING_SECONDS = 0.5;

    private final EPowerlineFilter powerlineFilter;

    public OfflineAdaptivePowerlineFilter(SignalMetaData2D metaData, EPowerlineFilter powerlineFilter) {
        super(metaData, metaData.getBandwidth(), powerlineFilter);
        this.powerlineFilter = powerlineFilter;
    }

    @Override
    protected DoubleUnaryOperator createSignalFilter(double samplingHertz) {
        double step = 1 / (SETTLING_SECONDS * samplingHertz);
        double phaseIncrement = 2 * Math.PI * powerlineFilter.getFrequency() / samplingHertz;
        // The weights of the sine and the cosine, and the phase of the next sample.
        double[] state = new double[3];
        return value -> {
            double sine = Math.sin(state[2]);
            double cosine = Math.cos(state[2]);
            double error = value - state[0] * sine - state[1] * cosine;
            state[0] += 2 * step * error * sine;
            state[1] += 2 * step * error * cosine;
            state[2] = (state[2] + phaseIncrement) % (2 * Math.PI);
            return error;
        };
    }
}
