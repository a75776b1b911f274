/*
 * Stand-in for the platform's offline filter interface: a filter run over a whole recording at once.
 */
package ch.schiller.ecg.dataprocessor.spi.filter;

import ch.schiller.ecg.data.sample.IMutableSampleList2D;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;

public interface IOfflineSignalFilter {

    /**
     * The metadata of the filtered data.
     */
    SignalMetaData2D getOutputMetaData();

    /**
     * Filters every signal of the input into the output, which holds at least the input's sample count.
     */
    void processOffline(ISampleList2D in, IMutableSampleList2D out);
}
