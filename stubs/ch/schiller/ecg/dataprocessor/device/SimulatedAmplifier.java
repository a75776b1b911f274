/*
 * Stand-in for the device's ECG amplifier: a device, so a plain one. It delivers the twelve leads
 * at 1 kHz in blocks of 40 ms in real time, on its own thread, from the patient simulator attached
 * at each start; with none attached, every sample is marked INVALID (leads off).
 */
package ch.schiller.ecg.dataprocessor.device;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.sample.EMarker;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.ImmutableSampleList2D;
import ch.schiller.ecg.data.sample.MutableSampleStorage2D;
import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.Resolution;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.data.sample.meta.SignalBandwidthFactory;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.destination.ISampleDataListener;
import ch.schiller.ecg.dataprocessor.spi.ChannelMetaData;
import ch.schiller.ecg.dataprocessor.spi.DataDeviceProfile;
import ch.schiller.ecg.dataprocessor.spi.EDataType;
import ch.schiller.ecg.dataprocessor.spi.device.EAmplifierType;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SimulatedAmplifier implements IEcgDevice {

    static final SignalMetaData2D META = new SignalMetaData2D(SignalBandwidthFactory.RAW_DATA_24BIT_DC_400HZ, EPowerlineFilter.OFF,
            Resolution.ONE_MICRO, SamplingFrequency._1000HZ, ELeadConfiguration.Standard12.getSignals());
    private static final ChannelMetaData CHANNEL = new ChannelMetaData(EDataType.WAVEDATA, META);
    private static final int BLOCK_MILLISECONDS = 40;

    private final Callable<PatientSimulator> simulatorFactory;
    private ScheduledExecutorService acquisition;

    /**
     * The factory gives the simulator attached at a start, or null for none.
     */
    public SimulatedAmplifier(Callable<PatientSimulator> simulatorFactory) {
        this.simulatorFactory = simulatorFactory;
    }

    @Override
    public Collection<DataDeviceProfile> getProfiles() {
        return List.of(new DataDeviceProfile(CHANNEL));
    }

    @Override
    public EAmplifierType getAmplifierType() {
        return EAmplifierType.SIMULATED;
    }

    @Override
    public synchronized void start(ISampleDataListener listener) {
        final PatientSimulator simulator;
        try {
            simulator = simulatorFactory.call();
        } catch (Exception ex) {
            throw new IllegalStateException("Patient simulator not available: " + ex.getMessage(), ex);
        }
        final int blockSize = (int) SamplingFrequency._1000HZ.getSamplesForMilliseconds(BLOCK_MILLISECONDS);
        acquisition = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Amplifier");
            thread.setDaemon(true);
            return thread;
        });
        acquisition.scheduleAtFixedRate(() -> {
            ISampleList2D block = simulator == null ? leadsOff(blockSize) : simulator.nextSamples(blockSize);
            listener.sampleDataAdded(CHANNEL, ImmutableSampleList2D.createWithoutClone(block));
        }, BLOCK_MILLISECONDS, BLOCK_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stop() {
        acquisition.shutdownNow();
        try {
            acquisition.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private static ISampleList2D leadsOff(int sampleCount) {
        MutableSampleStorage2D block = MutableSampleStorage2D.createFilledArray(META, sampleCount);
        for (int sampleIdx = 0; sampleIdx < sampleCount; sampleIdx++) {
            block.setMarker(sampleIdx, EMarker.INVALID);
        }
        return block;
    }
}
