/*
 * Stand-in for the report engine's configuration of one printout: a small replacement with the
 * settings that the test tools make.
 */
package ch.schiller.reporting;

import ch.schiller.commons.wave.ELineWidth;
import ch.schiller.ecg.data.ISignal;
import ch.schiller.reporting.generic.GenericReportConfig;

public final class ReportConfig {

    private EPaperFormat paperFormat;
    private boolean thermalPrintout;
    private ELineWidth lineWidth;
    private ISignal selectedRhythm1;

    /**
     * The printer test page takes none of the shared settings.
     */
    public ReportConfig(GenericReportConfig genericConfig) {
    }

    public EPaperFormat getPaperFormat() {
        return paperFormat;
    }

    public void setPaperFormat(EPaperFormat paperFormat) {
        this.paperFormat = paperFormat;
    }

    public boolean isThermalPrintout() {
        return thermalPrintout;
    }

    public void setThermalPrintout(boolean thermalPrintout) {
        this.thermalPrintout = thermalPrintout;
    }

    public ELineWidth getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(ELineWidth lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * The lead of the first rhythm strip.
     */
    public ISignal getSelectedRhythm1() {
        return selectedRhythm1;
    }

    public void setSelectedRhythm1(ISignal selectedRhythm1) {
        this.selectedRhythm1 = selectedRhythm1;
    }
}
