/*
 * Ends the JVM with status 0; the return after System.exit is never reached.
 */
package ch.schiller.tools.printer;

public class ExitCommand extends AbstractCommand{

    @Override
    public String getCommandId(){
        return "Exit";
    }

    @Override
    public String getDescription() {
        return "Close application";
    }

    @Override
    protected boolean execute() {
        System.exit(0);
        return true;
    }
}
