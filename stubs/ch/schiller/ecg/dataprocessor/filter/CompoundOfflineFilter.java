/*
 * Stand-in for the platform's filter chain: the filters in order, each on the previous one's output.
 */
package ch.schiller.ecg.dataprocessor.filter;

import ch.schiller.ecg.data.sample.IMutableSampleList2D;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.data.sample.MutableSampleStorage2D;
import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;
import ch.schiller.ecg.dataprocessor.spi.filter.IOfflineSignalFilter;

import java.util.List;

public final class CompoundOfflineFilter implements IOfflineSignalFilter {

    private final List<IOfflineSignalFilter> filters;

    public CompoundOfflineFilter(List<IOfflineSignalFilter> filters) {
        this.filters = List.copyOf(filters);
    }

    /**
     * The last filter's output metadata.
     */
    @Override
    public SignalMetaData2D getOutputMetaData() {
        return filters.get(filters.size() - 1).getOutputMetaData();
    }

    @Override
    public void processOffline(ISampleList2D in, IMutableSampleList2D out) {
        ISampleList2D input = in;
        for (int filterIdx = 0; filterIdx < filters.size(); filterIdx++) {
            IOfflineSignalFilter filter = filters.get(filterIdx);
            IMutableSampleList2D output = filterIdx == filters.size() - 1
                    ? out
                    : MutableSampleStorage2D.createFilledArray(filter.getOutputMetaData(), in.getSampleCount());
            filter.processOffline(input, output);
            input = output;
        }
    }
}
