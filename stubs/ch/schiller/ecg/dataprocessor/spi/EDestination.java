/*
 * Stand-in for the platform's destinations of acquired data: storage and print.
 */
package ch.schiller.ecg.dataprocessor.spi;

public enum EDestination {
    STORAGE,
    PRINT
}
