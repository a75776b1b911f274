/*
 * Stand-in for the file format's resting ECG data: a small replacement with the members that the
 * test tools call.
 */
package ch.schiller.ecg.fileformat.spi.model;

import ch.schiller.ecg.data.sample.IImmutableSampleList2D;
import ch.schiller.ecg.pdms.model.Recording;

public final class RestingEcgData {

    private Recording recording;
    private IImmutableSampleList2D rhythmSampleList;
    private IImmutableSampleList2D averageSampleList;
    private MeasurementSet measurementSet;

    public void setRecording(Recording recording) {
        this.recording = recording;
    }

    public IImmutableSampleList2D getRhythmSampleList() {
        return rhythmSampleList;
    }

    public void setRhythmSampleList(IImmutableSampleList2D rhythmSampleList) {
        this.rhythmSampleList = rhythmSampleList;
    }

    /**
     * The average beat per lead.
     */
    public IImmutableSampleList2D getAverageSampleList() {
        return averageSampleList;
    }

    public void setAverageSampleList(IImmutableSampleList2D averageSampleList) {
        this.averageSampleList = averageSampleList;
    }

    /**
     * Sets the measurements of an analysis. The stand-in keeps only the latest analysis's.
     */
    public void setMeasurementMap(MeasurementSet measurementSet) {
        this.measurementSet = measurementSet;
    }

    public MeasurementSet getLatestMeasurementSet() {
        return measurementSet;
    }
}
