/*
 * Stand-in for the CTS norm waveforms. The standard's atlas can't be had: each constant synthesises
 * its own plain beat from the amplitudes (microvolts) and durations (milliseconds) written below,
 * scaled per lead, 12 leads at 1 kHz.
 */
package ch.schiller.ecg.data.sample.cts;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.ISignal;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.MutableSampleStorage2D;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.Resolution;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.data.sample.meta.SignalBandwidthFactory;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;

public enum ECTSNormData {
    CAL20160(new Beat(1000, 150, 100, 160, -100, 1500, -500, 100, 100, 300, 180),
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    ANE20002(new Beat(857, 100, 110, 170, -150, 1200, -400, 96, 110, 250, 170),
            1.0, 1.2, 0.3, 0.8, 0.5, 0.7, 0.6, 0.9, 1.3, 1.5, 1.2, 1.0);

    /**
     * Whole beats are played for up to this long, so that looping the record keeps the rhythm.
     */
    private static final int RECORD_MILLISECONDS = 10000;

    private final Beat beat;
    private final double[] leadFactors;

    ECTSNormData(Beat beat, double... leadFactors) {
        this.beat = beat;
        this.leadFactors = leadFactors;
    }

    public Beat getBeat() {
        return beat;
    }

    /**
     * The factor that scales the beat's amplitudes on the lead, in Standard12 order.
     */
    public double getLeadFactor(ISignal lead) {
        return leadFactors[ELeadConfiguration.Standard12.getSignals().indexOf(lead)];
    }

    /**
     * The whole beats that fit in 10 s, all Standard12 leads, 1 kHz, one count a microvolt.
     */
    public ISampleList2D loadData1kHz(ECTSNoise noise) {
        SignalMetaData2D metaData = new SignalMetaData2D(SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ, EPowerlineFilter.OFF,
                Resolution.ONE_MICRO, SamplingFrequency._1000HZ, ELeadConfiguration.Standard12.getSignals());
        MutableSampleStorage2D data = MutableSampleStorage2D.createFilledArray(metaData,
                RECORD_MILLISECONDS / beat.rrInterval() * beat.rrInterval());
        for (int sampleIdx = 0; sampleIdx < data.getSampleCount(); sampleIdx++) {
            double value = beat.valueAt(sampleIdx % beat.rrInterval());
            for (int leadIdx = 0; leadIdx < leadFactors.length; leadIdx++) {
                data.setValue(sampleIdx, leadIdx, (int) Math.round(value * leadFactors[leadIdx]));
            }
        }
        return data;
    }

    /**
     * One beat: a half-sine P wave from P_ONSET, after the PR interval a QRS complex of straight
     * lines through Q, R and S, after the ST segment a half-sine T wave, then baseline until the
     * RR interval ends. Amplitudes in microvolts, durations in milliseconds.
     */
    public record Beat(int rrInterval, int pAmplitude, int pDuration, int prInterval, int qAmplitude, int rAmplitude,
            int sAmplitude, int qrsDuration, int stDuration, int tAmplitude, int tDuration) {

        public static final int P_ONSET = 100;

        /**
         * From the QRS onset to the end of the T wave.
         */
        public int qtInterval() {
            return qrsDuration + stDuration + tDuration;
        }

        /**
         * The value at the millisecond of the beat, on a lead with factor 1.
         */
        public double valueAt(int millisecond) {
            int qrsOnset = P_ONSET + prInterval;
            int tOnset = qrsOnset + qrsDuration + stDuration;
            if (millisecond >= P_ONSET && millisecond < P_ONSET + pDuration) {
                return pAmplitude * Math.sin(Math.PI * (millisecond - P_ONSET) / pDuration);
            }
            if (millisecond >= qrsOnset && millisecond < qrsOnset + qrsDuration) {
                double[] at = { 0, 0.15, 0.5, 0.85, 1 };
                double[] level = { 0, qAmplitude, rAmplitude, sAmplitude, 0 };
                double position = (millisecond - qrsOnset) / (double) qrsDuration;
                int idx = 1;
                while (position > at[idx]) {
                    idx++;
                }
                return level[idx - 1] + (level[idx] - level[idx - 1]) * (position - at[idx - 1]) / (at[idx] - at[idx - 1]);
            }
            if (millisecond >= tOnset && millisecond < tOnset + tDuration) {
                return tAmplitude * Math.sin(Math.PI * (millisecond - tOnset) / tDuration);
            }
            return 0;
        }
    }
}
