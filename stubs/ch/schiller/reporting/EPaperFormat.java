/*
 * Stand-in for the report engine's paper formats: the one that the test tools use.
 */
package ch.schiller.reporting;

public enum EPaperFormat {
    LETTER(279);

    private final int lengthInMillimeters;

    EPaperFormat(int lengthInMillimeters) {
        this.lengthInMillimeters = lengthInMillimeters;
    }

    public int getLengthInMillimeters() {
        return lengthInMillimeters;
    }
}
