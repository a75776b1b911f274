/*
 * Console harness for printer commands. The constructor registers twelve commands, and each
 * command's list position is its menu number, with Exit at 0. executeTest first installs settings
 * and a licenser in the service lookup. It then either loops over the menu forever or runs the one
 * command whose id matches; an unknown id prints the usage text. Commands catch their own execute
 * errors, so TEST FAILED reports exceptions raised outside execute, such as during initialization.
 */
package ch.schiller.tools.printer;

import ch.schiller.commons.Strings;
import ch.schiller.commons.lookup.ServiceLookup;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;
import ch.schiller.services.licensing.DummyLicenser;
import ch.schiller.services.settings.PropertyFileSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

public abstract class AbstractPrinterTest {

    private final PrintStream output;
    private final BufferedReader input;
    /**
     * Order matters: showMenu numbers entries by position, and lookupCommand returns the first id
     * match.
     */
    private final List<AbstractCommand> commands = new ArrayList<>();

    public AbstractPrinterTest(Supplier<IEcgDevice> ecgDeviceFactory, Supplier<IEcgDevice> simuDeviceFactory, final List<String> arguments) {
        this.output = System.out;
        this.input = new BufferedReader(new InputStreamReader(System.in));

        // Exit must stay first, since menu choice 0 and end of input both select index 0.
        commands.add(new ExitCommand());
        commands.add(new SeekToMarkerCommand());
        commands.add(new PrintTestPageCommand());
        commands.add(new PrintTestPage2Command());
        commands.add(new RequestSWVersionCommand());
        commands.add(new RequestPrintGeometryCommand());
        commands.add(new ResetPrinterCommand());
        commands.add(new WriteEEPROMCommand(arguments));
        commands.add(new PrintLogCommand());
        commands.add(new CalibrateCommand());
        commands.add(new PrintSimuCommand(simuDeviceFactory, arguments));
        commands.add(new PrintLiveCommand(ecgDeviceFactory, arguments));
    }

    /**
     * Prints the task name, then DONE or FAILED; a failure is rethrown unchanged after printing.
     */
    protected <T> T execute(final String taskName, final Callable<T> task) throws Exception {
        System.console().printf("%s...", taskName);
        final T result;
        try {
            result = task.call();
        }
        catch(Exception t) {
            System.console().printf("FAILED\n");
            throw t;
        }
        System.console().printf("DONE\n");
        return result;
    }

    private void printUsage(){
        output.println("Usage: java -jar <yourjar> PrinterTest [<command> [<print lengt in seconds>]]");
        output.println();
        output.println("Where command is one of:");
        for (AbstractCommand command : commands) {
            output.println(String.format("  %s %s", Strings.padRight(command.getCommandId(), 20, ' '), command.getDescription()));
        }
        output.println();
    }

    public final void executeTest(String commandId) {
        try{
            // initialize
            execute("Initialize printer", this::initializePrinter);

            if(commandId == null){
                // interactive mode
                while(true){
                    // Each chosen command runs and then the menu returns; only Exit or an
                    // exception outside execute leaves the loop.
                    showMenu().call();
                }
            }else{
                // execute provided command
                AbstractCommand command = lookupCommand(commandId);
                if(command == null){
                    printUsage();
                } else {
                    // The Boolean outcome is ignored here; call has already printed SUCCEEDED or
                    // FAILED.
                    command.call();
                }
            }
        }
        catch(Exception ex) {
            output.println("TEST FAILED: " + ex.getMessage());
        }
    }

    private AbstractCommand lookupCommand(String command) {
        for (AbstractCommand cmd : commands) {
            // Exact, case-sensitive match, e.g. printlive finds nothing and leads to the usage
            // text.
            if (Objects.equals(command, cmd.getCommandId())) {
                return cmd;
            }
        }
        return null;
    }

    protected Void initializePrinter() throws IOException {
        ServiceLookup.removeSystemLookup();
        // settings.properties is resolved against the working directory; the method returns Void
        // so it fits Callable for execute.
        ServiceLookup.add(new PropertyFileSettings(Paths.get("settings.properties")));
        ServiceLookup.add(new DummyLicenser(false));
        return null;
    }

    private AbstractCommand showMenu() {
        AbstractCommand selectedCmd = null;
        do {
            output.println();
            output.println();
            output.println("-----------------------------------------");
            output.println("-          Printer Test                 -");
            output.println("-----------------------------------------");
            output.println();
            for (int idx = 0; idx < commands.size(); idx++) {
                output.println(String.format("%d. %s", idx, commands.get(idx).getDescription()));
            }
            output.println();
            output.print("Choose: ");

            try {
                // At end of input readLine returns null, which chooses Exit.
                final String line = input.readLine();
                // The value is a list index, e.g. 0 to 11 for the twelve commands; 12 or -1 is an
                // invalid selection, while text or surrounding spaces count as invalid input.
                int commandId = line == null ? 0 : Integer.parseInt(line);
                if (commandId >= 0 && commandId < commands.size()) {
                    selectedCmd = commands.get(commandId);
                }
                if (selectedCmd == null) {
                    output.println("\nInvalid selection");
                }
            } catch (IOException | NumberFormatException ex) {
                output.println("\nInvalid input");
            }

            output.println();
            output.println();
        } while (selectedCmd == null);
        return selectedCmd;
    }
}
