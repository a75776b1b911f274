/*
 * Stand-in for the platform's bandwidth definitions: the one that the test tools use.
 */
package ch.schiller.ecg.data.sample.meta;

public final class SignalBandwidthFactory {

    /**
     * Raw amplifier data: from DC to 400 Hz.
     */
    public static final SignalBandwidth RAW_DATA_24BIT_DC_400HZ = new SignalBandwidth(0, 400);

    private SignalBandwidthFactory() {
    }
}
