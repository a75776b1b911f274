/*
 * Stand-in for the platform's powerline filter settings: the ones that the test tools use.
 */
package ch.schiller.ecg.data.sample.meta;

public enum EPowerlineFilter {
    OFF(0),
    _50HZ_NOTCH(50);

    private final int frequency;

    EPowerlineFilter(int frequency) {
        this.frequency = frequency;
    }

    /**
     * The powerline frequency in Hz that is removed, 0 for OFF.
     */
    public int getFrequency() {
        return frequency;
    }
}
