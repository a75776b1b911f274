/*
 * Stand-in for the printer's print geometry: the dots of a print line, the dots per millimetre and
 * the paper's page length (from one page marker to the next).
 */
package ch.schiller.thermalprinter;

public record PrintGeometry(int dotsPerLine, int dotsPerMillimeter, int pageLengthInMillimeters) {
}
