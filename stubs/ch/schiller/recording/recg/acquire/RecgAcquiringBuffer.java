/*
 * Stand-in for the recording's acquiring buffer: keeps the latest consecutive valid samples, up to
 * the length of the recording. A block with an invalid sample (lead off) empties it.
 */
package ch.schiller.recording.recg.acquire;

import ch.schiller.ecg.data.sample.IImmutableSampleList2D;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.MutableSampleStorage2D;
import ch.schiller.ecg.dataprocessor.destination.ISampleDataListener;
import ch.schiller.ecg.dataprocessor.spi.ChannelMetaData;

import java.time.Duration;

public final class RecgAcquiringBuffer implements ISampleDataListener {

    private final Duration duration;
    private MutableSampleStorage2D samples;
    private int sampleCountForRecording = Integer.MAX_VALUE;

    /**
     * A buffer for a recording of 10 s.
     */
    public RecgAcquiringBuffer() {
        this(Duration.ofSeconds(10));
    }

    public RecgAcquiringBuffer(Duration duration) {
        this.duration = duration;
    }

    @Override
    public synchronized void sampleDataAdded(ChannelMetaData channel, ISampleList2D block) {
        if (samples == null || !block.areAllSamplesValid()) {
            sampleCountForRecording = (int) block.getMetaData().getSamplingFrequency().getSamplesForMilliseconds(duration.toMillis());
            samples = new MutableSampleStorage2D(block.getMetaData(), sampleCountForRecording);
        }
        if (block.areAllSamplesValid()) {
            samples.add(block);
            int excess = samples.getSampleCount() - sampleCountForRecording;
            if (excess > 0) {
                MutableSampleStorage2D latest = new MutableSampleStorage2D(samples.getMetaData(), sampleCountForRecording);
                latest.add(samples.getSubList(excess, sampleCountForRecording));
                samples = latest;
            }
        }
    }

    /**
     * The number of consecutive valid samples held, at most the recording's sample count.
     */
    public synchronized int getValidSampleCount() {
        return samples == null ? 0 : samples.getSampleCount();
    }

    /**
     * The samples a recording needs, known from the first block on; before it, Integer.MAX_VALUE.
     */
    public synchronized int getSampleCountForRecording() {
        return sampleCountForRecording;
    }

    public synchronized IImmutableSampleList2D getSamples() {
        return samples.cloneReadOnly();
    }
}
