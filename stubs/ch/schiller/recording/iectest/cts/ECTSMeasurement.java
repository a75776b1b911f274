/*
 * Stand-in for the CTS measurement types: a small set of amplitudes and durations per lead and of
 * global intervals. A type is the signal of its global measurement, so it has a name and a unit.
 */
package ch.schiller.recording.iectest.cts;

import ch.schiller.ecg.data.EUnit;
import ch.schiller.ecg.data.ISignal;

import java.util.List;

public enum ECTSMeasurement implements ISignal {
    P_AMPLITUDE("P", EUnit.VOLT),
    R_AMPLITUDE("R", EUnit.VOLT),
    S_AMPLITUDE("S", EUnit.VOLT),
    T_AMPLITUDE("T", EUnit.VOLT),
    P_DURATION("P dur", EUnit.SECOND),
    QRS_DURATION("QRS", EUnit.SECOND),
    PR_INTERVAL("PR", EUnit.SECOND),
    QT_INTERVAL("QT", EUnit.SECOND);

    private final String displayName;
    private final EUnit baseUnit;

    ECTSMeasurement(String displayName, EUnit baseUnit) {
        this.displayName = displayName;
        this.baseUnit = baseUnit;
    }

    /**
     * Measured per lead, in microvolts.
     */
    public static List<ECTSMeasurement> amplitudeTypes() {
        return List.of(P_AMPLITUDE, R_AMPLITUDE, S_AMPLITUDE, T_AMPLITUDE);
    }

    /**
     * Measured per lead, in milliseconds.
     */
    public static List<ECTSMeasurement> durationTypes() {
        return List.of(P_DURATION, QRS_DURATION);
    }

    /**
     * Measured once over all leads, in milliseconds.
     */
    public static List<ECTSMeasurement> globalTypes() {
        return List.of(PR_INTERVAL, QRS_DURATION, QT_INTERVAL);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public EUnit getBaseUnit() {
        return baseUnit;
    }
}
