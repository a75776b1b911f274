/*
 * Stand-in for the platform's myogram filter: a Butterworth low-pass (iirj) at the configuration's
 * cutoff that removes muscle noise.
 */
package ch.schiller.ecg.dataprocessor.filter.lowpass;

import ch.schiller.ecg.data.sample.meta.SignalBandwidth;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.filter.AbstractOfflineSignalFilter;

import java.util.function.DoubleUnaryOperator;

import uk.me.berndporr.iirj.Butterworth;

public final class OfflineMyogramFilter extends AbstractOfflineSignalFilter {

    private final double cutoffHz;

    public OfflineMyogramFilter(SignalMetaData2D metaData, EMyogramConfiguration configuration) {
        super(metaData, new SignalBandwidth(metaData.getBandwidth().lowCutoffHz(),
                Math.min(configuration.getCutoffHz(), metaData.getBandwidth().highCutoffHz())), metaData.getPowerlineFilter());
        this.cutoffHz = configuration.getCutoffHz();
    }

    @Override
    protected DoubleUnaryOperator createSignalFilter(double samplingHertz) {
        Butterworth lowPass = new Butterworth();
        lowPass.lowPass(ORDER, samplingHertz, cutoffHz);
        return lowPass::filter;
    }
}
