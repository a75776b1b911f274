/*
 * Stand-in for the report engine's settings shared by all reports; the printer test page uses none.
 */
package ch.schiller.reporting.generic;

public final class GenericReportConfig {
}
