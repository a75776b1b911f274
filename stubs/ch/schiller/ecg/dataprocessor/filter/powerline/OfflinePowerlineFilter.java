/*
 * Stand-in for the platform's powerline filter: a Butterworth band-stop (iirj) around the powerline
 * frequency.
 */
package ch.schiller.ecg.dataprocessor.filter.powerline;

import ch.schiller.ecg.data.sample.meta.EPowerlineFilter;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.filter.AbstractOfflineSignalFilter;

import java.util.function.DoubleUnaryOperator;

import uk.me.berndporr.iirj.Butterworth;

public final class OfflinePowerlineFilter extends AbstractOfflineSignalFilter {

    /**
     * The width of the stop band in Hz.
     */
    private static final double STOP_BAND_HZ = 4;

    private final EPowerlineFilter powerlineFilter;

    public OfflinePowerlineFilter(SignalMetaData2D metaData, EPowerlineFilter powerlineFilter) {
        super(metaData, metaData.getBandwidth(), powerlineFilter);
        this.powerlineFilter = powerlineFilter;
    }

    @Override
    protected DoubleUnaryOperator createSignalFilter(double samplingHertz) {
        Butterworth bandStop = new Butterworth();
        bandStop.bandStop(ORDER, samplingHertz, powerlineFilter.getFrequency(), STOP_BAND_HZ);
        return bandStop::filter;
    }
}
