/*
 * Stand-in for the report engine's printer test report: a renderer, so a plain one. It renders no
 * page image; it tells what the page shows.
 */
package ch.schiller.reporting.test;

import ch.schiller.recording.recg.report.RestingEcgReportModel;
import ch.schiller.reporting.ReportConfig;

public final class Report_PrinterTest {

    /**
     * The page for the model and configuration; the test page shows nothing of the model.
     */
    public String render(RestingEcgReportModel model, ReportConfig config) {
        return String.format("printer test on %s %s paper, rhythm %s, %s lines", config.isThermalPrintout() ? "thermal" : "plain",
                config.getPaperFormat(), config.getSelectedRhythm1().getDisplayName(), config.getLineWidth());
    }
}
