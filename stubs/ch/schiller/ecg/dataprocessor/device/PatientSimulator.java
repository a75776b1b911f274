/*
 * Stand-in for the patient simulator attached to the amplifier: a device, so a plain one. It plays a
 * signal on all twelve leads at 1 kHz again and again.
 */
package ch.schiller.ecg.dataprocessor.device;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.sample.EMarker;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.MutableSampleStorage2D;
import ch.schiller.ecg.data.sample.SampleDataGenerator;
import ch.schiller.ecg.data.sample.cts.ECTSNoise;
import ch.schiller.ecg.data.sample.cts.ECTSNormData;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.data.sample.meta.SignalBandwidthFactory;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class PatientSimulator {

    private static final SampleDataGenerator GENERATOR = new SampleDataGenerator(ELeadConfiguration.Standard12,
            SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ, SamplingFrequency._1000HZ);
    private static final int[] PACER_SPIKES_MILLISECONDS = { 200, 350 };
    private static final int PACER_SPIKE_MICROVOLTS = 2000;

    private final ISampleList2D signal;
    private int position;

    public PatientSimulator(ISampleList2D signal) {
        this.signal = signal;
    }

    /**
     * The simulator that the properties file sets up, null without the file (no simulator
     * attached). Keys: signal SINUS (frequency in Hz, amplitude in microvolts), CAL20160, ANE20002
     * or PACED (bpm; an atrial and a ventricular pacer spike a beat, each one sample with
     * PM_TRIGGER).
     */
    public static PatientSimulator load(Path file) throws IOException {
        if (!Files.exists(file)) {
            return null;
        }
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            settings.load(reader);
        }
        String signal = settings.getProperty("signal", "").trim();
        switch (signal) {
            case "SINUS":
                // Ten seconds loop without a jump for every frequency in steps of 0.1 Hz.
                return new PatientSimulator(GENERATOR.createSinusSignal(SimulatedAmplifier.META, 10000,
                        Double.parseDouble(settings.getProperty("amplitude", "1000")), 0,
                        Double.parseDouble(settings.getProperty("frequency", "10"))));
            case "CAL20160":
            case "ANE20002":
                return new PatientSimulator(ECTSNormData.valueOf(signal).loadData1kHz(ECTSNoise.NoNoise));
            case "PACED":
                MutableSampleStorage2D beat = MutableSampleStorage2D.createFilledArray(SimulatedAmplifier.META,
                        60000 / Integer.parseInt(settings.getProperty("bpm", "60").trim()));
                for (int spike : PACER_SPIKES_MILLISECONDS) {
                    beat.setMarker(spike, EMarker.PM_TRIGGER);
                    for (int leadIdx = 0; leadIdx < beat.getSignalCount(); leadIdx++) {
                        beat.setValue(spike, leadIdx, PACER_SPIKE_MICROVOLTS);
                    }
                }
                return new PatientSimulator(beat);
            default:
                throw new IOException("Unknown simulator signal in " + file + ": " + signal);
        }
    }

    /**
     * The next samples of the signal, going on where the last call stopped and starting again after
     * its end.
     */
    public ISampleList2D nextSamples(int count) {
        MutableSampleStorage2D samples = new MutableSampleStorage2D(signal.getMetaData(), count);
        while (samples.getSampleCount() < count) {
            int part = Math.min(count - samples.getSampleCount(), signal.getSampleCount() - position);
            samples.add(signal.getSubList(position, part));
            position = (position + part) % signal.getSampleCount();
        }
        return samples;
    }
}
