/*
 * Stand-in for the platform's amplifier types: the simulated amplifier of the stand-in devices.
 */
package ch.schiller.ecg.dataprocessor.spi.device;

public enum EAmplifierType {
    SIMULATED
}
