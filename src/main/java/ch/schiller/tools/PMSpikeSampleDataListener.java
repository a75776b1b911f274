/*
 * Counts pacemaker trigger markers in incoming wave data until a given recording duration has
 * passed or lead-off is seen, and lets another thread block until then. sampleDataAdded, called
 * for each delivered block, counts markers, adds up recorded time and progress, and opens the
 * latch; await waits on that latch and turns a lead-off into an exception. The counters are meant
 * to be read after await returns.
 */
package ch.schiller.tools;

import ch.schiller.ecg.data.sample.EMarker;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.meta.SamplingFrequency;
import ch.schiller.ecg.dataprocessor.destination.ISampleDataListener;
import ch.schiller.ecg.dataprocessor.spi.ChannelMetaData;
import ch.schiller.ecg.dataprocessor.spi.EDataType;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

public final class PMSpikeSampleDataListener implements ISampleDataListener {
    private final DoubleProperty progress = new SimpleDoubleProperty();
    private final AtomicInteger spikeCount = new AtomicInteger();
    private final AtomicBoolean leadOff = new AtomicBoolean(false);
    /**
     * A single count lets the first block that ends the recording release every waiter; later
     * countDown calls have no effect.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private final Duration duration;
    /**
     * Summed from the sample counts of wave blocks and compared against duration to decide when to
     * stop.
     */
    private Duration recordedDuration = Duration.ZERO;

    public PMSpikeSampleDataListener(Duration duration) {
        this.duration = duration;
    }

    public void await() throws InterruptedException {
        latch.await();

        if (wasLeadOffDetected()) {
            throw new IllegalStateException("Lead off detected during acquisition");
        }
    }

    @Override
    public void sampleDataAdded(ChannelMetaData channel, ISampleList2D samples) {
        if (channel.getDataType() == EDataType.WAVEDATA) {
            final SamplingFrequency freq = samples.getMetaData().getSamplingFrequency();
            countPMSpikes(samples);
            final var oldDuration = recordedDuration;
            recordedDuration = recordedDuration.plusMillis(freq.getMillisecondsForSamples(samples.getSampleCount()));
            // Fraction of the target, e.g. 2500 ms of 5000 ms gives 0.5; it passes 1.0 on the
            // final block.
            progress.set(recordedDuration.toMillis() / (double) duration.toMillis());

            // Prints once each time the whole-second part of the recorded time changes.
            if (oldDuration.getSeconds() != recordedDuration.getSeconds()) {
                System.out.println(String.format("%ds...", recordedDuration.getSeconds()));
            }

            // Strictly greater, so recording stops at the first block that pushes the total past
            // the target, possibly somewhat beyond it.
            if (recordedDuration.toMillis() > duration.toMillis() || leadOff.get()) {
                latch.countDown();
            }
        }
    }

    private void countPMSpikes(ISampleList2D samples) {
        for (int sampleIdx = 0; sampleIdx < samples.getSampleCount(); sampleIdx++) {
            if (samples.isMarkerSet(sampleIdx, EMarker.PM_TRIGGER)) {
                spikeCount.incrementAndGet();
            }
        }

        // Lead-off is sticky: once any block has invalid samples the flag stays true.
        leadOff.lazySet(leadOff.get() || !samples.areAllSamplesValid());
    }

    public boolean wasLeadOffDetected() {
        return leadOff.get();
    }

    public int getSpikeCount() {
        return spikeCount.get();
    }

    public DoubleProperty progressProperty() {
        return progress;
    }
}
