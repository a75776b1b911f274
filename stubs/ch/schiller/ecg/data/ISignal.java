/*
 * Stand-in for the platform's signal type: a small replacement with the members that the test tools
 * call.
 */
package ch.schiller.ecg.data;

public interface ISignal {

    String getDisplayName();

    EUnit getBaseUnit();
}
