/*
 * Stand-in for the platform's description of a data channel: its kind of data and its sample
 * metadata.
 */
package ch.schiller.ecg.dataprocessor.spi;

import ch.schiller.ecg.data.sample.meta.SignalMetaData2D;

public final class ChannelMetaData {

    private final EDataType dataType;
    private final SignalMetaData2D sampleDataInfo;

    public ChannelMetaData(EDataType dataType, SignalMetaData2D sampleDataInfo) {
        this.dataType = dataType;
        this.sampleDataInfo = sampleDataInfo;
    }

    public EDataType getDataType() {
        return dataType;
    }

    public SignalMetaData2D getSampleDataInfo() {
        return sampleDataInfo;
    }
}
