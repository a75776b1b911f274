/*
 * Stand-in for the printer's paper speeds: the one that the test tools use.
 */
package ch.schiller.thermalprinter;

public enum EPaperSpeed {
    _25MM(25);

    private final int millimetersPerSecond;

    EPaperSpeed(int millimetersPerSecond) {
        this.millimetersPerSecond = millimetersPerSecond;
    }

    public int getMillimetersPerSecond() {
        return millimetersPerSecond;
    }
}
