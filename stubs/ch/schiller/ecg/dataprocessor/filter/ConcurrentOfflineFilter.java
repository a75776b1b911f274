/*
 * Stand-in for the platform's parallel filter: its filter with the signals processed in parallel.
 */
package ch.schiller.ecg.dataprocessor.filter;

import ch.schiller.ecg.data.sample.IMutableSampleList2D;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.spi.filter.IOfflineSignalFilter;

import java.util.stream.IntStream;

public final class ConcurrentOfflineFilter implements IOfflineSignalFilter {

    private final AbstractOfflineSignalFilter filter;

    public ConcurrentOfflineFilter(AbstractOfflineSignalFilter filter) {
        this.filter = filter;
    }

    @Override
    public SignalMetaData2D getOutputMetaData() {
        return filter.getOutputMetaData();
    }

    @Override
    public void processOffline(ISampleList2D in, IMutableSampleList2D out) {
        IntStream.range(0, in.getSignalCount()).parallel().forEach(signalIdx -> filter.processSignal(in, out, signalIdx));
    }
}
