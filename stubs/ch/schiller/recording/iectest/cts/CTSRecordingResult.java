/*
 * Stand-in for the CTS result of one recorded waveform: its reference measurements, global and per
 * lead, filled with the values that the analysis measured.
 */
package ch.schiller.recording.iectest.cts;

import ch.schiller.ecg.data.sample.IImmutableSampleList2D;
import ch.schiller.ecg.fileformat.spi.model.MeasurementSet;
import ch.schiller.recording.iectest.common.NormMeasurementSet;

import java.util.Map;

public final class CTSRecordingResult {

    private final NormMeasurementSet globalMeasurements;
    private final Map<ECTSMeasurement, NormMeasurementSet> leadMeasurements;

    /**
     * The global measurements have the measurement types as signals, the lead ones the leads.
     */
    public CTSRecordingResult(NormMeasurementSet globalMeasurements, Map<ECTSMeasurement, NormMeasurementSet> leadMeasurements) {
        this.globalMeasurements = globalMeasurements;
        this.leadMeasurements = leadMeasurements;
    }

    /**
     * Takes each measured value from the set; the stand-in reads no samples.
     */
    public void fillResults(IImmutableSampleList2D rhythm, IImmutableSampleList2D rhythmForRhythmMeasurements,
            IImmutableSampleList2D average, MeasurementSet measurements) {
        globalMeasurements.getNormMeasurements().forEach(measurement -> measurement.setEtmValue(measurements.getGlobalValue(measurement.getSignal())));
        leadMeasurements.forEach((type, set) -> set.getNormMeasurements()
                .forEach(measurement -> measurement.setEtmValue(measurements.getLeadValue(type, measurement.getSignal()))));
    }

    public NormMeasurementSet getNormGlobalMeasurementSet() {
        return globalMeasurements;
    }

    /**
     * The measurements of the type, one a lead.
     */
    public NormMeasurementSet getNormLeadMeasurementMap(ECTSMeasurement type) {
        return leadMeasurements.get(type);
    }
}
