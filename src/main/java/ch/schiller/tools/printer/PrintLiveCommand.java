/*
 * Prints data from a live ECG device for the stream length taken from the arguments. Each
 * execution asks the factory for a device, and the description recomputes the length each time it
 * is read.
 */
package ch.schiller.tools.printer;

import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

public final class PrintLiveCommand extends AbstractPrintCommand{

    /**
     * Supplies the device that is passed to print on every execution.
     */
    private final Supplier<IEcgDevice> deviceFactory;

    public PrintLiveCommand(Supplier<IEcgDevice> deviceFactory, List<String> arguments){
        super(arguments);
        this.deviceFactory = deviceFactory;
    }

    @Override
    public String getCommandId(){
        return "PrintLive";
    }

    @Override
    public String getDescription(){
        return String.format("Print live data for %d seconds", getStreamLengthInSeconds());
    }

    @Override
    protected boolean execute() throws IOException, InterruptedException, ExecutionException {
        // print reports its errors and throws them on, so this returns true only when printing
        // ran.
        print(deviceFactory.get(), getStreamLengthInSeconds());
        return true;
    }
}
