package ch.schiller.tools.printer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Runs the printer test through the launcher in a pseudo-terminal (`script`), since its commands
 * need a console, with the project root, where settings.properties lies, as working directory.
 */
class PrinterCommandsTest {

    @Test
    void menuRunsTheCommandsAndThePrintLogTellsWhatCameBefore() throws Exception {
        // Not a number, then out of range, then online page, page, calibration, seek, version,
        // geometry, reset, log, exit.
        String output = runPrinterTest("x\n99\n3\n2\n9\n1\n4\n5\n6\n8\n0\n");

        assertTrue(output.contains("Invalid input") && output.contains("Invalid selection"), output);
        for (String command : List.of("PrintTestPage2", "PrintTestPage", "Calibrate", "SeekToMarker", "RequestSWVersion",
                "RequestPrintGeometry", "ResetPrinter", "PrintLog")) {
            assertTrue(output.contains("Command " + command + "Command SUCCEEDED"), command + "\n" + output);
        }
        assertTrue(output.contains("SW version: 1.0.0"), output);
        assertTrue(output.contains("PrintGeometry: PrintGeometry[dotsPerLine=1728, dotsPerMillimeter=8, pageLengthInMillimeters=279]"), output);
        // 8300 samples at 500 Hz leave the paper 136 mm past a marker; the page keeps that.
        assertTrue(output.contains("Printer Log:\n"
                + "00: Strip: leads I II III, 16.6 s at 25 mm/s, 10 mm/mV, 415 mm of paper\n"
                + "01: Page: printer test on thermal LETTER paper, rhythm V2, Normal lines, 279 mm of paper\n"
                + "02: Calibration: 279 mm between page markers, 422 mm of paper\n"
                + "03: Seek: 0 mm of paper to the page marker\n"
                + "04: Reset\n\n"), output);
        assertTrue(output.contains("## Close application"), output);
    }

    @Test
    void writeEepromDataWritesTheFileAndFailsWithTheFilesError() throws Exception {
        Path eeprom = Files.write(Files.createTempFile("eeprom", ".eeb"), new byte[300]);
        String output = runPrinterTest("", "WriteEEPROMData", eeprom.toString());
        assertTrue(output.contains("EEPROM written: 300 bytes\n") && output.contains("Command WriteEEPROMCommand SUCCEEDED"), output);

        Files.delete(eeprom);
        output = runPrinterTest("", "WriteEEPROMData", eeprom.toString());
        assertTrue(output.contains("Error while executing command: java.nio.file.NoSuchFileException: " + eeprom), output);
        assertTrue(output.contains("Command WriteEEPROMCommand FAILED"), output);
    }

    @Test
    void printSimuAndPrintLiveStreamForTheSecondsGiven() throws Exception {
        for (String command : List.of("PrintSimu", "PrintLive")) {
            String output = runPrinterTest("", command, "1");
            assertTrue(output.contains("## Print ") && output.contains("########## Start streaming for 1 seconds\n########## Stop streaming"), output);
            assertTrue(output.contains("Command " + command + "Command SUCCEEDED"), output);
            assertFalse(output.contains("Unexpected error") || output.contains("Choose:"), output);
        }
    }

    @Test
    void unknownCommandPrintsTheUsage() throws Exception {
        String output = runPrinterTest("", "Nonsense");
        assertTrue(output.contains("Usage: java -jar <yourjar> PrinterTest"), output);
        assertTrue(output.contains("  PrintOnlineTestPage  Print online test page\n"), output);
    }

    /**
     * Starts the launcher with the input typed into its terminal, waits for its end and returns what
     * it wrote, with the terminal's line ends made plain.
     */
    private static String runPrinterTest(String input, String... arguments) throws Exception {
        String command = String.format("'%s/bin/java' -cp '%s' ch.schiller.tools.Main PrinterTest %s", System.getProperty("java.home"),
                System.getProperty("surefire.test.class.path"), String.join(" ", arguments));
        Path output = Files.createTempFile("printer", ".txt");
        Process process = new ProcessBuilder("script", "-qec", command, "/dev/null").directory(new File(System.getProperty("basedir")))
                .redirectErrorStream(true).redirectOutput(output.toFile()).start();
        try (OutputStream terminal = process.getOutputStream()) {
            terminal.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Without Exit the menu would ask again for ever.
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        String text = Files.readString(output).replace("\r", "");
        Files.delete(output);
        assertTrue(ended, text);
        return text;
    }
}
