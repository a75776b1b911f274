/*
 * Stand-in for the device's analysis that measures a resting recording: a plain one. It finds the
 * beats by the summed slope of all leads, averages them per lead and measures the average beat
 * against its baseline: a wave is where a lead leaves the baseline by more than a threshold.
 */
package ch.schiller.recording.recg.analyze.worker;

import ch.schiller.ecg.data.ISignal;
import ch.schiller.ecg.data.sample.IImmutableSampleList2D;
import ch.schiller.ecg.data.sample.ImmutableSampleList2D;
import ch.schiller.ecg.data.sample.MutableSampleStorage2D;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.Resolution;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.fileformat.spi.model.MeasurementSet;
import ch.schiller.recording.iectest.cts.ECTSMeasurement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MeasureETMWorker {

    /**
     * No beat is detected this long after the last one; a beat's fiducial point is the steepest
     * sample within this long after its detection.
     */
    private static final int REFRACTORY_MILLISECONDS = 250;
    private static final int BEFORE_FIDUCIAL_MILLISECONDS = 350;
    private static final int AFTER_FIDUCIAL_MILLISECONDS = 450;
    /**
     * The mean of the average beat's first samples is its baseline.
     */
    private static final int BASELINE_MILLISECONDS = 20;
    private static final double WAVE_THRESHOLD_MICROVOLTS = 5;
    /**
     * Shorter returns to the baseline, where a wave crosses it, don't end the wave.
     */
    private static final int WAVE_GAP_MILLISECONDS = 5;

    private final IImmutableSampleList2D data;
    private final EPowerlineFilter powerlineFilter;
    private final SamplingFrequency frequency;
    private final MeasurementSet measurements = new MeasurementSet();
    private IImmutableSampleList2D averageBeat;

    /**
     * The stand-in filters nothing: the powerline filter is noted in the average beat's metadata,
     * and the analysis option (false in the tools) changes nothing.
     */
    public MeasureETMWorker(IImmutableSampleList2D data, EPowerlineFilter powerlineFilter, boolean analysisOption) {
        this.data = data;
        this.powerlineFilter = powerlineFilter;
        this.frequency = data.getMetaData().getSamplingFrequency();
    }

    /**
     * Averages the whole beats and measures the average; fails when there is none.
     */
    public void doETMMeasuring() {
        SignalMetaData2D metaData = data.getMetaData();
        int before = samples(BEFORE_FIDUCIAL_MILLISECONDS);
        int length = before + samples(AFTER_FIDUCIAL_MILLISECONDS);
        List<Integer> beats = findBeats().stream().filter(fiducial -> fiducial >= before && fiducial - before + length <= data.getSampleCount()).toList();
        if (beats.isEmpty()) {
            throw new IllegalStateException("No whole beat found in the recording");
        }
        MutableSampleStorage2D averageSamples = MutableSampleStorage2D.createFilledArray(new SignalMetaData2D(metaData.getBandwidth(),
                powerlineFilter, Resolution.ONE_MICRO, frequency, metaData.getSignalIds()), length);
        double[][] average = new double[data.getSignalCount()][length];
        double[] globalDeviation = new double[length];
        for (int signalIdx = 0; signalIdx < average.length; signalIdx++) {
            for (int idx = 0; idx < length; idx++) {
                for (int fiducial : beats) {
                    average[signalIdx][idx] += metaData.getResolution().convertIntToResolution(data.getValue(fiducial - before + idx, signalIdx),
                            Resolution.ONE_MICRO) / (double) beats.size();
                }
                averageSamples.setValue(idx, signalIdx, (int) Math.round(average[signalIdx][idx]));
            }
            double baseline = Arrays.stream(average[signalIdx], 0, samples(BASELINE_MILLISECONDS)).average().orElseThrow();
            for (int idx = 0; idx < length; idx++) {
                average[signalIdx][idx] -= baseline;
                globalDeviation[idx] = Math.max(globalDeviation[idx], Math.abs(average[signalIdx][idx]));
            }
        }
        averageBeat = ImmutableSampleList2D.createWithoutClone(averageSamples);
        measure(average, globalDeviation, before);
    }

    public IImmutableSampleList2D getMeasuredSampleData() {
        return averageBeat;
    }

    /**
     * Amplitudes in microvolts, durations in milliseconds; NaN where a wave is not found.
     */
    public MeasurementSet getMeasuredMeasurements() {
        return measurements;
    }

    /**
     * The fiducial points of the beats: where the slope summed over all leads peaks above half its
     * maximum.
     */
    private List<Integer> findBeats() {
        double[] slope = new double[data.getSampleCount()];
        for (int idx = 1; idx < slope.length - 1; idx++) {
            for (int signalIdx = 0; signalIdx < data.getSignalCount(); signalIdx++) {
                slope[idx] += Math.abs(data.getValue(idx + 1, signalIdx) - data.getValue(idx - 1, signalIdx));
            }
        }
        double threshold = Arrays.stream(slope).max().orElse(0) / 2;
        int refractory = samples(REFRACTORY_MILLISECONDS);
        List<Integer> beats = new ArrayList<>();
        for (int idx = 0; idx < slope.length; idx++) {
            if (slope[idx] > threshold && (beats.isEmpty() || idx >= beats.get(beats.size() - 1) + refractory)) {
                int peak = idx;
                for (int searchIdx = idx; searchIdx < Math.min(slope.length, idx + refractory); searchIdx++) {
                    peak = slope[searchIdx] > slope[peak] ? searchIdx : peak;
                }
                beats.add(peak);
            }
        }
        return beats;
    }

    /**
     * Global intervals from the largest deviation of any lead; a lead's amplitudes within these
     * waves, its durations from its own.
     */
    private void measure(double[][] average, double[] globalDeviation, int fiducial) {
        int[][] waves = findWaves(globalDeviation, fiducial);
        int[] p = waves[0];
        int[] qrs = waves[1];
        int[] t = waves[2];
        if (qrs == null) {
            return;
        }
        measurements.setGlobalValue(ECTSMeasurement.QRS_DURATION, duration(qrs));
        measurements.setGlobalValue(ECTSMeasurement.PR_INTERVAL, p == null ? Double.NaN : milliseconds(qrs[0] - p[0]));
        measurements.setGlobalValue(ECTSMeasurement.QT_INTERVAL, t == null ? Double.NaN : milliseconds(t[1] - qrs[0]));
        for (int signalIdx = 0; signalIdx < average.length; signalIdx++) {
            ISignal lead = data.getMetaData().getSignalIds().get(signalIdx);
            double[] values = average[signalIdx];
            int rIdx = qrs[0];
            for (int idx = qrs[0]; idx < qrs[1]; idx++) {
                rIdx = values[idx] > values[rIdx] ? idx : rIdx;
            }
            measurements.setLeadValue(ECTSMeasurement.P_AMPLITUDE, lead, peak(values, p));
            measurements.setLeadValue(ECTSMeasurement.R_AMPLITUDE, lead, values[rIdx]);
            measurements.setLeadValue(ECTSMeasurement.S_AMPLITUDE, lead, Math.min(0, Arrays.stream(values, rIdx, qrs[1]).min().orElseThrow()));
            measurements.setLeadValue(ECTSMeasurement.T_AMPLITUDE, lead, peak(values, t));
            waves = findWaves(values, fiducial);
            measurements.setLeadValue(ECTSMeasurement.P_DURATION, lead, duration(waves[0]));
            measurements.setLeadValue(ECTSMeasurement.QRS_DURATION, lead, duration(waves[1]));
        }
    }

    /**
     * The P, QRS and T waves as {onset, offset}, the offset being the first sample back at the
     * baseline: the QRS is the wave at or after the fiducial point, P the one before, T the one
     * after; null for a wave not found.
     */
    private int[][] findWaves(double[] values, int fiducial) {
        List<int[]> waves = new ArrayList<>();
        for (int idx = 0; idx < values.length; idx++) {
            if (Math.abs(values[idx]) > WAVE_THRESHOLD_MICROVOLTS) {
                if (!waves.isEmpty() && idx - waves.get(waves.size() - 1)[1] < samples(WAVE_GAP_MILLISECONDS)) {
                    waves.get(waves.size() - 1)[1] = idx + 1;
                } else {
                    waves.add(new int[] { idx, idx + 1 });
                }
            }
        }
        int qrsIdx = 0;
        while (qrsIdx < waves.size() && waves.get(qrsIdx)[1] <= fiducial) {
            qrsIdx++;
        }
        return new int[][] { qrsIdx > 0 ? waves.get(qrsIdx - 1) : null, qrsIdx < waves.size() ? waves.get(qrsIdx) : null,
                qrsIdx + 1 < waves.size() ? waves.get(qrsIdx + 1) : null };
    }

    /**
     * The value farthest from the baseline within the wave, NaN without the wave.
     */
    private static double peak(double[] values, int[] wave) {
        if (wave == null) {
            return Double.NaN;
        }
        double peak = 0;
        for (int idx = wave[0]; idx < wave[1]; idx++) {
            peak = Math.abs(values[idx]) > Math.abs(peak) ? values[idx] : peak;
        }
        return peak;
    }

    private double duration(int[] wave) {
        return wave == null ? Double.NaN : milliseconds(wave[1] - wave[0]);
    }

    private int samples(int milliseconds) {
        return (int) frequency.getSamplesForMilliseconds(milliseconds);
    }

    private double milliseconds(int samples) {
        return samples * 1000.0 / frequency.getHertz();
    }
}
