/*
 * Stand-in for the platform's printer reset service, found through ServiceLoader.
 */
package ch.schiller.thermalprinter;

public interface IPrinterReset {

    void reset();
}
