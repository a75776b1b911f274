/*
 * Stand-in for a set of norm test measurements, one a signal, in the order given.
 */
package ch.schiller.recording.iectest.common;

import ch.schiller.ecg.data.ISignal;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NormMeasurementSet {

    private final Map<ISignal, NormTestMeasurement> measurements = new LinkedHashMap<>();

    public NormMeasurementSet(List<NormTestMeasurement> measurements) {
        measurements.forEach(measurement -> this.measurements.put(measurement.getSignal(), measurement));
    }

    public Collection<NormTestMeasurement> getNormMeasurements() {
        return measurements.values();
    }

    public NormTestMeasurement getNormMeasurement(ISignal signal) {
        return measurements.get(signal);
    }
}
