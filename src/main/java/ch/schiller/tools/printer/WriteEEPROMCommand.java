/*
 * Defines the "WriteEEPROMData" command, which sends a file's bytes to the printer's EEPROM. The
 * source path is the first command argument, or a fixed default when there are none. execute reads
 * the whole file, queues a PrinterEEPROMTask with PrinterDevice, waits for it and reports the byte
 * count.
 */
package ch.schiller.tools.printer;

import ch.schiller.services.datamanager.PrinterDevice;
import ch.schiller.thermalprinter.jobs.PrinterEEPROMTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class WriteEEPROMCommand extends AbstractCommand {
    private static final String DEFAULT_EEPROM_FILE = "/opt/tpm/TPMeeprom.eeb";

    private final List<String> arguments;

    public WriteEEPROMCommand(List<String> arguments) {
        super();
        // Copied so later changes to the caller's list do not change the path used.
        this.arguments = new ArrayList<>(arguments);
    }

    @Override
    public String getCommandId() {
        return "WriteEEPROMData";
    }

    @Override
    public String getDescription() {
        // Computed on every call, so the text shows the path that execute would read.
        return String.format("Write TPM EEPROM (from %s)", getEEPROMContentPath());
    }

    private Path getEEPROMContentPath() {
        // Only the first argument is used; any further arguments are ignored.
        return Paths.get(arguments.isEmpty() ? DEFAULT_EEPROM_FILE : arguments.get(0));
    }

    @Override
    protected boolean execute() throws Exception {
        Path eepromPath = getEEPROMContentPath();
        // Reads the entire file into memory. A missing or unreadable file throws before anything
        // is queued.
        byte[] eepromContents = Files.readAllBytes(eepromPath);

        PrinterEEPROMTask job =  new PrinterEEPROMTask(eepromContents);

        PrinterDevice.addPrintJob(job);
        job.get();
        // The count printed is the file length read above.
        System.console().printf("EEPROM written: %d bytes\n", eepromContents.length);
        return true;
    }
}
