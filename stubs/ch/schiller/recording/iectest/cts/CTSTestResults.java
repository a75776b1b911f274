/*
 * Stand-in for the CTS reference data of one amplifier type: a result to fill for each waveform.
 */
package ch.schiller.recording.iectest.cts;

import ch.schiller.ecg.data.sample.cts.ECTSNormData;

import java.util.Map;

public final class CTSTestResults {

    private final Map<ECTSNormData, CTSRecordingResult> results;

    public CTSTestResults(Map<ECTSNormData, CTSRecordingResult> results) {
        this.results = results;
    }

    public CTSRecordingResult getDataForWaveForm(ECTSNormData waveform) {
        return results.get(waveform);
    }
}
