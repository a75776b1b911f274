/*
 * Stand-in for the platform's read-only sample list.
 */
package ch.schiller.ecg.data.sample;

public interface IImmutableSampleList2D extends ISampleList2D {
}
