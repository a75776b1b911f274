/*
 * Stand-in for the platform's receiver of acquired samples.
 */
package ch.schiller.ecg.dataprocessor.destination;

import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.dataprocessor.spi.ChannelMetaData;

public interface ISampleDataListener {

    void sampleDataAdded(ChannelMetaData channel, ISampleList2D samples);
}
