/*
 * Stand-in for the noise variants of the CTS norm data: the noise-free one that the test tools use.
 */
package ch.schiller.ecg.data.sample.cts;

public enum ECTSNoise {
    NoNoise
}
