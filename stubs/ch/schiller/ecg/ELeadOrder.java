/*
 * Stand-in for the platform's lead orders: the order that the test tools use.
 */
package ch.schiller.ecg;

public enum ELeadOrder {
    STANDARD
}
