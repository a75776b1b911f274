/*
 * Stand-in for the loader of the CTS reference data: only the simulated amplifier has some. It plays
 * the norm waveforms as defined, so the references are those definitions (ECTSNormData's beats and
 * lead factors), with deviances after the tolerances of the CTS standard.
 */
package ch.schiller.recording.iectest.cts;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.EUnit;
import ch.schiller.ecg.data.ISignal;
import ch.schiller.ecg.data.sample.cts.ECTSNormData;
import ch.schiller.ecg.dataprocessor.spi.device.EAmplifierType;
import ch.schiller.recording.iectest.common.NormMeasurementSet;
import ch.schiller.recording.iectest.common.NormTestMeasurement;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.stream.Stream;

public final class CTSReferenceDataLoader {

    /**
     * An amplitude may deviate by this share of its value, but at least by
     * MIN_AMPLITUDE_DEVIANCE_MICROVOLTS.
     */
    public static final double AMPLITUDE_DEVIANCE_SHARE = 0.05;
    public static final double MIN_AMPLITUDE_DEVIANCE_MICROVOLTS = 25;
    public static final double DURATION_DEVIANCE_MILLISECONDS = 10;

    /**
     * Throws IOException for an amplifier type without reference data, null included.
     */
    public CTSTestResults loadRefData(EAmplifierType amplifierType) throws IOException {
        if (amplifierType != EAmplifierType.SIMULATED) {
            throw new IOException("No CTS reference data for amplifier type " + amplifierType);
        }
        Map<ECTSNormData, CTSRecordingResult> results = new EnumMap<>(ECTSNormData.class);
        for (ECTSNormData waveform : ECTSNormData.values()) {
            NormMeasurementSet globalMeasurements = new NormMeasurementSet(ECTSMeasurement.globalTypes().stream()
                    .map(type -> reference(waveform.getBeat(), type, type, 1)).toList());
            Map<ECTSMeasurement, NormMeasurementSet> leadMeasurements = new EnumMap<>(ECTSMeasurement.class);
            Stream.concat(ECTSMeasurement.amplitudeTypes().stream(), ECTSMeasurement.durationTypes().stream())
                    .forEach(type -> leadMeasurements.put(type, new NormMeasurementSet(ELeadConfiguration.Standard12.getSignals().stream()
                            .map(lead -> reference(waveform.getBeat(), type, lead, waveform.getLeadFactor(lead))).toList())));
            results.put(waveform, new CTSRecordingResult(globalMeasurements, leadMeasurements));
        }
        return new CTSTestResults(results);
    }

    /**
     * The type's value in the beat, amplitudes scaled by the lead factor.
     */
    private static NormTestMeasurement reference(ECTSNormData.Beat beat, ECTSMeasurement type, ISignal signal, double leadFactor) {
        double value = switch (type) {
            case P_AMPLITUDE -> beat.pAmplitude() * leadFactor;
            case R_AMPLITUDE -> beat.rAmplitude() * leadFactor;
            case S_AMPLITUDE -> beat.sAmplitude() * leadFactor;
            case T_AMPLITUDE -> beat.tAmplitude() * leadFactor;
            case P_DURATION -> beat.pDuration();
            case QRS_DURATION -> beat.qrsDuration();
            case PR_INTERVAL -> beat.prInterval();
            case QT_INTERVAL -> beat.qtInterval();
        };
        double deviance = type.getBaseUnit() == EUnit.VOLT
                ? Math.max(AMPLITUDE_DEVIANCE_SHARE * Math.abs(value), MIN_AMPLITUDE_DEVIANCE_MICROVOLTS)
                : DURATION_DEVIANCE_MILLISECONDS;
        return new NormTestMeasurement(signal, value, deviance);
    }
}
