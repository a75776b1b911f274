/*
 * Stand-in for the platform's diagnostic baseline filter: a Butterworth high-pass (iirj) at 0.05 Hz
 * that removes the baseline drift and keeps the diagnostic low frequencies.
 */
package ch.schiller.ecg.dataprocessor.filter.highpass;

import ch.schiller.ecg.data.sample.meta.SignalBandwidth;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.filter.AbstractOfflineSignalFilter;

import java.util.function.DoubleUnaryOperator;

import uk.me.berndporr.iirj.Butterworth;

public final class OfflineFullyDiagnosticBaselineFilter extends AbstractOfflineSignalFilter {

    private static final double CUTOFF_HZ = 0.05;

    public OfflineFullyDiagnosticBaselineFilter(SignalMetaData2D metaData) {
        super(metaData, new SignalBandwidth(Math.max(CUTOFF_HZ, metaData.getBandwidth().lowCutoffHz()),
                metaData.getBandwidth().highCutoffHz()), metaData.getPowerlineFilter());
    }

    @Override
    protected DoubleUnaryOperator createSignalFilter(double samplingHertz) {
        Butterworth highPass = new Butterworth();
        highPass.highPass(ORDER, samplingHertz, CUTOFF_HZ);
        return highPass::filter;
    }
}
