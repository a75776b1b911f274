/*
 * Stand-in for the platform's signal bandwidth: the pass band of the data in Hz.
 */
package ch.schiller.ecg.data.sample.meta;

public record SignalBandwidth(double lowCutoffHz, double highCutoffHz) {
}
