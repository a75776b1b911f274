/*
 * Stand-in for the printer's error with a message for the log and one for the user.
 */
package ch.schiller.thermalprinter;

public class LocalisedThermalPrinterException extends RuntimeException {

    private final String localisedMessage;

    public LocalisedThermalPrinterException(String message, String localisedMessage, Throwable cause) {
        super(message, cause);
        this.localisedMessage = localisedMessage;
    }

    @Override
    public String getLocalizedMessage() {
        return localisedMessage;
    }
}
