/*
 * Stand-in for the platform's line widths of printed waves: the constant that the test tools use.
 */
package ch.schiller.commons.wave;

public enum ELineWidth {
    Normal
}
