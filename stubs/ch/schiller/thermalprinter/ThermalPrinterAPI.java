/*
 * Stand-in for the thermal printer and its API: a device, so a plain one. It prints nothing; it
 * feeds its paper as printing would and logs a line for each thing it did, from what it was given.
 */
package ch.schiller.thermalprinter;

import ch.schiller.thermalprinter.bitmap.EcgBitmapStreamer;

import java.util.ArrayList;
import java.util.List;

public final class ThermalPrinterAPI {

    /**
     * A 216 mm print line at 8 dots per millimetre, on letter paper with a page marker every 279 mm.
     */
    private static final PrintGeometry GEOMETRY = new PrintGeometry(1728, 8, 279);
    private static final String SOFTWARE_VERSION = "1.0.0";

    private final List<String> log = new ArrayList<>();
    private EcgBitmapStreamer streamer;
    /**
     * Paper fed since the last page marker.
     */
    private double millimetersFromMarker;

    public EcgBitmapStreamer startPrinting() {
        streamer = new EcgBitmapStreamer();
        return streamer;
    }

    /**
     * Ends the strip started last; with seekToPageMarker the paper then goes on to the next page
     * marker.
     */
    public void stopPrinting(boolean seekToPageMarker) {
        log.add(String.format("Strip: %s, %.0f mm of paper", streamer, streamer.getPaperMillimeters()));
        feed(streamer.getPaperMillimeters());
        if (seekToPageMarker) {
            seekToPageMarker();
        }
    }

    public void printPage(String page, int lengthInMillimeters) {
        log.add(String.format("Page: %s, %d mm of paper", page, lengthInMillimeters));
        feed(lengthInMillimeters);
    }

    public void seekToPageMarker() {
        log.add(String.format("Seek: %.0f mm of paper to the page marker", getMillimetersToMarker()));
        millimetersFromMarker = 0;
    }

    /**
     * Feeds the paper to the next page marker and on to the one after, measuring the page length
     * between them.
     */
    public void calibrate() {
        log.add(String.format("Calibration: %d mm between page markers, %.0f mm of paper", GEOMETRY.pageLengthInMillimeters(),
                getMillimetersToMarker() + GEOMETRY.pageLengthInMillimeters()));
        millimetersFromMarker = 0;
    }

    public void writeEeprom(byte[] contents) {
        log.add(String.format("EEPROM: %d bytes written", contents.length));
    }

    /**
     * The printer starts afresh; its log and its paper stay as they are.
     */
    public void reset() {
        log.add("Reset");
    }

    public String getSoftwareVersion() {
        return SOFTWARE_VERSION;
    }

    public PrintGeometry getPrintGeometry() {
        return GEOMETRY;
    }

    public List<String> getPrintLog() {
        return List.copyOf(log);
    }

    private double getMillimetersToMarker() {
        return (GEOMETRY.pageLengthInMillimeters() - millimetersFromMarker) % GEOMETRY.pageLengthInMillimeters();
    }

    private void feed(double millimeters) {
        millimetersFromMarker = (millimetersFromMarker + millimeters) % GEOMETRY.pageLengthInMillimeters();
    }
}
