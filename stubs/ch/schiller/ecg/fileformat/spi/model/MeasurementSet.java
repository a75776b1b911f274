/*
 * Stand-in for the file format's measurement set: the values of one analysis, global ones by
 * measurement type, lead ones by type and lead. A value not set is NaN.
 */
package ch.schiller.ecg.fileformat.spi.model;

import ch.schiller.ecg.data.ISignal;

import java.util.HashMap;
import java.util.Map;

public final class MeasurementSet {

    private final Map<ISignal, Double> globalValues = new HashMap<>();
    private final Map<ISignal, Map<ISignal, Double>> leadValues = new HashMap<>();

    public void setGlobalValue(ISignal measurement, double value) {
        globalValues.put(measurement, value);
    }

    public double getGlobalValue(ISignal measurement) {
        return globalValues.getOrDefault(measurement, Double.NaN);
    }

    public void setLeadValue(ISignal measurement, ISignal lead, double value) {
        leadValues.computeIfAbsent(measurement, key -> new HashMap<>()).put(lead, value);
    }

    public double getLeadValue(ISignal measurement, ISignal lead) {
        return leadValues.getOrDefault(measurement, Map.of()).getOrDefault(lead, Double.NaN);
    }
}
