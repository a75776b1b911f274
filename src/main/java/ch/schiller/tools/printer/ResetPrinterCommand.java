/*
 * Defines the "Reset" command, which resets the printer through the IPrinterReset service found by
 * ServiceLookup. The reset is called directly rather than through a queued PrintJob.
 */
package ch.schiller.tools.printer;

import ch.schiller.commons.lookup.ServiceLookup;
import ch.schiller.thermalprinter.IPrinterReset;

/**
 * No wait follows reset; true is returned as soon as the call returns.
 */
public final class ResetPrinterCommand extends AbstractCommand {

    @Override
    public String getCommandId() {
        return "Reset";
    }

    @Override
    public String getDescription() {
        return "Reset the printer";
    }

    @Override
    protected boolean execute() {
        IPrinterReset printerReset = ServiceLookup.lookup(IPrinterReset.class);
        printerReset.reset();
        return true;
    }
}
