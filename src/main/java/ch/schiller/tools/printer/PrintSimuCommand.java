/*
 * Prints data from a simulation device for the length given by the first argument, or 10 seconds
 * when there is none. The supplier is asked for the device on every execution rather than once in
 * the constructor.
 */
package ch.schiller.tools.printer;

import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

public final class PrintSimuCommand extends AbstractPrintCommand{

    private final Supplier<IEcgDevice> simuDeviceFactory;

    public PrintSimuCommand(Supplier<IEcgDevice> simuDeviceFactory, List<String> arguments){
        super(arguments);
        this.simuDeviceFactory = simuDeviceFactory;
    }

    @Override
    public String getCommandId(){
        return "PrintSimu";
    }

    @Override
    public String getDescription(){
        // Reads the argument each time, so the menu text shows the same length that execute will
        // use.
        return String.format("Print simulation data for %d seconds", getStreamLengthInSeconds());
    }

    @Override
    protected boolean execute() throws IOException, InterruptedException, ExecutionException {
        // print reports its errors and throws them on, so true is returned only when printing
        // ran.
        print(simuDeviceFactory.get(), getStreamLengthInSeconds());
        return true;
    }
}
