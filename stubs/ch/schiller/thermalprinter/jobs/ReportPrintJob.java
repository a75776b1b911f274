/*
 * Stand-in for the printer's job that prints a report: one page, as the report renders it from the
 * model and the configuration, as long as the configuration's paper format.
 */
package ch.schiller.thermalprinter.jobs;

import ch.schiller.recording.recg.report.RestingEcgReportModel;
import ch.schiller.reporting.ReportConfig;
import ch.schiller.reporting.test.Report_PrinterTest;
import ch.schiller.thermalprinter.PrintJob;
import ch.schiller.thermalprinter.ThermalPrinterAPI;

public final class ReportPrintJob extends PrintJob {

    private final Report_PrinterTest report;
    private final RestingEcgReportModel model;
    private final ReportConfig config;

    public ReportPrintJob(Report_PrinterTest report, RestingEcgReportModel model, ReportConfig config) {
        this.report = report;
        this.model = model;
        this.config = config;
    }

    @Override
    public void print(ThermalPrinterAPI thermalPrinter) {
        thermalPrinter.printPage(report.render(model, config), config.getPaperFormat().getLengthInMillimeters());
    }
}
