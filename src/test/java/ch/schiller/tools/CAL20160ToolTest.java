/*
 * Checks the pass and fail rule of the CAL20160 reference comparison without recording anything.
 * The test loads the simulated amplifier's reference for the CAL20160 waveform and builds a
 * MeasurementSet by hand, with values at or just beyond the deviance limits. It passes that set to
 * the result's fillResults, collects every global and lead norm measurement whose result is
 * invalid, and expects exactly the missing QT interval and the too-high V2 R amplitude. A second
 * test expects an IOException for a null amplifier type.
 */
package ch.schiller.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.EECGSignal;
import ch.schiller.ecg.data.ISignal;
import ch.schiller.ecg.data.sample.cts.ECTSNormData;
import ch.schiller.ecg.dataprocessor.spi.device.EAmplifierType;
import ch.schiller.ecg.fileformat.spi.model.MeasurementSet;
import ch.schiller.recording.iectest.common.NormTestMeasurement;
import ch.schiller.recording.iectest.cts.CTSRecordingResult;
import ch.schiller.recording.iectest.cts.CTSReferenceDataLoader;
import ch.schiller.recording.iectest.cts.ECTSMeasurement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The comparison with the reference that the CAL20160 check rests on; EcgToolsTest runs the check.
 */
class CAL20160ToolTest {

    /**
     * Lead types that get one value per lead: amplitude types first, then duration types, an order
     * that also fixes the order of lead failures in the collected list.
     */
    private static final List<ECTSMeasurement> LEAD_TYPES = Stream.concat(ECTSMeasurement.amplitudeTypes().stream(),
            ECTSMeasurement.durationTypes().stream()).toList();

    @Test
    void onlyValuesOutsideTheDevianceOrNotMeasuredFail() throws IOException {
        CTSRecordingResult result = new CTSReferenceDataLoader().loadRefData(EAmplifierType.SIMULATED).getDataForWaveForm(ECTSNormData.CAL20160);
        MeasurementSet measured = new MeasurementSet();
        // Every value at the edge of its deviance, which is still valid.
        result.getNormGlobalMeasurementSet().getNormMeasurements()
                .forEach(measurement -> measured.setGlobalValue(measurement.getSignal(), measurement.getNormValue() + measurement.getNormDeviance()));
        // Lead values sit at the lower edge and global values at the upper edge, so both
        // boundaries are shown to count as valid; for a norm of 1000 with a deviance of 50 a lead
        // gets 950.
        for (ECTSMeasurement type : LEAD_TYPES) {
            for (ISignal lead : ELeadConfiguration.Standard12.getSignals()) {
                NormTestMeasurement measurement = result.getNormLeadMeasurementMap(type).getNormMeasurement(lead);
                measured.setLeadValue(type, lead, measurement.getNormValue() - measurement.getNormDeviance());
            }
        }
        NormTestMeasurement rV2 = result.getNormLeadMeasurementMap(ECTSMeasurement.R_AMPLITUDE).getNormMeasurement(EECGSignal.ECG_V2);
        // One unit past the upper edge, the smallest step out of range, so only the edge itself
        // may pass.
        measured.setLeadValue(ECTSMeasurement.R_AMPLITUDE, EECGSignal.ECG_V2, rV2.getNormValue() + rV2.getNormDeviance() + 1);
        // Not measured, as when the analysis finds no T wave.
        measured.setGlobalValue(ECTSMeasurement.QT_INTERVAL, Double.NaN);

        // The first three arguments are left null; the test relies only on the fourth, the
        // hand-built measured set.
        result.fillResults(null, null, null, measured);

        // The reference comes from the waveform's definition, not from a measurement.
        assertEquals(ECTSNormData.CAL20160.getBeat().rAmplitude(), rV2.getNormValue());
        // Failures are gathered with the global set first and then each lead type in LEAD_TYPES
        // order, so the expected list puts the QT interval before V2's R amplitude.
        List<NormTestMeasurement> failed = new ArrayList<>();
        result.getNormGlobalMeasurementSet().getNormMeasurements().stream().filter(measurement -> !measurement.isResultValid()).forEach(failed::add);
        for (ECTSMeasurement type : LEAD_TYPES) {
            result.getNormLeadMeasurementMap(type).getNormMeasurements().stream().filter(measurement -> !measurement.isResultValid()).forEach(failed::add);
        }
        assertEquals(List.of(result.getNormGlobalMeasurementSet().getNormMeasurement(ECTSMeasurement.QT_INTERVAL), rV2), failed);
    }

    @Test
    void anAmplifierTypeWithoutReferenceDataThrows() {
        // A null amplifier type has no reference data, and the loader signals that with an
        // IOException instead of returning a value.
        assertThrows(IOException.class, () -> new CTSReferenceDataLoader().loadRefData(null));
    }
}
