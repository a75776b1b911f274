/*
 * Stand-in for the resting ECG report model: the input of a renderer, so a plain one. The printer
 * test page shows nothing of the recording, so it keeps none of it.
 */
package ch.schiller.recording.recg.report;

import ch.schiller.ecg.fileformat.spi.model.RestingEcgData;

public final class RestingEcgReportModel {

    public RestingEcgReportModel(RestingEcgData data) {
    }
}
