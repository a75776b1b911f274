/*
 * Stand-in for the platform's sample markers: a pacemaker trigger, and a sample taken with a lead
 * off.
 */
package ch.schiller.ecg.data.sample;

public enum EMarker {
    PM_TRIGGER,
    INVALID
}
