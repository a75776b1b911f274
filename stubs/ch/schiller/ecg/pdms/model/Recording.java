/*
 * Stand-in for the patient data model's recording: the tools only create a blank one.
 */
package ch.schiller.ecg.pdms.model;

public final class Recording {
}
