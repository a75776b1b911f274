package ch.schiller.tools;

import ch.schiller.ecg.data.sample.cts.ECTSNoise;
import ch.schiller.ecg.data.sample.cts.ECTSNormData;
import ch.schiller.ecg.dataprocessor.device.PatientSimulator;
import ch.schiller.ecg.dataprocessor.device.SimulatedAmplifier;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;
import ch.schiller.tools.printer.AbstractPrinterTest;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * Starts one test tool: {@code java -jar tools.jar <tool> [<arguments>...]}. The ECG tools record
 * from the device's amplifier, with the patient simulator that simulator.properties in the working
 * directory sets up.
 */
public final class Main {

    private static final Path SIMULATOR_FILE = Paths.get("simulator.properties");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Integer returnCode = run(args);
        // A tool without a return code, the network test server, keeps running in its threads.
        if (returnCode != null) {
            System.exit(returnCode);
        }
    }

    /**
     * Runs the tool that the first argument names and returns its exit code; null for the network
     * test server, which goes on serving.
     */
    static Integer run(String... args) throws Exception {
        String tool = args.length == 0 ? "" : args[0];
        List<String> arguments = Arrays.asList(args).subList(Math.min(1, args.length), args.length);
        switch (tool) {
            case "CAL20160Test":
                return new CAL20160Test() {
                    @Override
                    protected IEcgDevice initializeEcgDevice() {
                        return createAmplifier();
                    }
                }.executeTest();
            case "EcgAmplitudeTest":
                new EcgAmplitudeTest() {
                    @Override
                    protected IEcgDevice initializeEcgDevice() {
                        return createAmplifier();
                    }
                }.executeTest();
                return 0;
            case "EcgToCSVTest":
                if (arguments.size() != 2 || !arguments.get(1).matches("\\d+")) {
                    EcgToCSVTest.printUsage();
                    return 1;
                }
                return new EcgToCSVTest() {
                    @Override
                    protected IEcgDevice initializeEcgDevice() {
                        return createAmplifier();
                    }
                }.executeTest(Integer.parseInt(arguments.get(1)), Paths.get(arguments.get(0)));
            case "PMDetectionTest":
                return new PMDetectionTest() {
                    @Override
                    protected IEcgDevice initializeEcgDevice() {
                        return createAmplifier();
                    }
                }.executeTest();
            case "FilterTest":
                new FilterTest().runFilters();
                return 0;
            case "NetworkTestServer":
                new NetworkTestServer().start();
                return null;
            case "TouchCalibration":
            case "TouchTest":
                Application.launch(TouchApplication.class, tool);
                return 0;
            case "PrinterTest":
                // The device's user interface runs the JavaFX toolkit, which the online printing
                // needs.
                Platform.startup(() -> { });
                new AbstractPrinterTest(Main::createAmplifier, Main::createSimulationDevice,
                        arguments.subList(Math.min(1, arguments.size()), arguments.size())) {
                }.executeTest(arguments.isEmpty() ? null : arguments.get(0));
                return 0;
            default:
                System.out.println("Usage: java -jar tools.jar <tool> [<arguments>...]");
                System.out.println("Tools: CAL20160Test, EcgAmplitudeTest, EcgToCSVTest, PMDetectionTest, FilterTest,"
                        + " NetworkTestServer, TouchCalibration, TouchTest, PrinterTest");
                return 1;
        }
    }

    /**
     * The amplifier, with the patient simulator of simulator.properties read at each start.
     */
    private static IEcgDevice createAmplifier() {
        return new SimulatedAmplifier(() -> PatientSimulator.load(SIMULATOR_FILE));
    }

    /**
     * The simulation device, which always plays the ANE20002 norm data.
     */
    private static IEcgDevice createSimulationDevice() {
        return new SimulatedAmplifier(() -> new PatientSimulator(ECTSNormData.ANE20002.loadData1kHz(ECTSNoise.NoNoise)));
    }

    /**
     * Shows the touch screen that the first parameter names.
     */
    public static final class TouchApplication extends Application {

        @Override
        public void start(Stage stage) {
            if ("TouchCalibration".equals(getParameters().getRaw().get(0))) {
                new TouchCalibration().calibrate(stage);
            } else {
                new TouchTest().test(stage);
            }
        }
    }
}
