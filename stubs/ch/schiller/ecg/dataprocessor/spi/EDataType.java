/*
 * Stand-in for the platform's kinds of acquired data: the wave data that the test tools read.
 */
package ch.schiller.ecg.dataprocessor.spi;

public enum EDataType {
    WAVEDATA
}
