/*
 * Stand-in for the printer's ECG strip renderer: a renderer, so a plain one. It renders no bitmap;
 * it counts the samples that it is given for the strip, which the printer logs.
 */
package ch.schiller.thermalprinter.bitmap;

import ch.schiller.ecg.data.ISignal;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.thermalprinter.EPaperSpeed;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class EcgBitmapStreamer {

    private SignalMetaData2D metaData;
    private List<ISignal> leads;
    private double mmPerMillivolt;
    private EPaperSpeed paperSpeed;
    private Consumer<Throwable> onError;
    private long sampleCount;

    /**
     * The metadata of the data to come and the leads of it to print.
     */
    public void setMetaData(SignalMetaData2D metaData, List<ISignal> leads) {
        this.metaData = metaData;
        this.leads = List.copyOf(leads);
    }

    public void setMmPerMillivolt(double mmPerMillivolt) {
        this.mmPerMillivolt = mmPerMillivolt;
    }

    public void setPaperSpeed(EPaperSpeed paperSpeed) {
        this.paperSpeed = paperSpeed;
    }

    public void setOnError(Consumer<Throwable> onError) {
        this.onError = onError;
    }

    /**
     * Adds the samples to the strip; data lacking a lead to print go to the error handler instead.
     */
    public void pushData(ISampleList2D samples) {
        for (ISignal lead : leads) {
            if (samples.getMetaData().getSignalIdx(lead) < 0) {
                onError.accept(new IllegalArgumentException("The data lack lead " + lead.getDisplayName()));
                return;
            }
        }
        sampleCount += samples.getSampleCount();
    }

    private double getSeconds() {
        return (double) sampleCount / metaData.getSamplingFrequency().getHertz();
    }

    public double getPaperMillimeters() {
        return getSeconds() * paperSpeed.getMillimetersPerSecond();
    }

    /**
     * The strip as the printer logs it: leads, seconds of data, paper speed and gain.
     */
    @Override
    public String toString() {
        return String.format("leads %s, %.1f s at %d mm/s, %.0f mm/mV", leads.stream().map(ISignal::getDisplayName)
                .collect(Collectors.joining(" ")), getSeconds(), paperSpeed.getMillimetersPerSecond(), mmPerMillivolt);
    }
}
