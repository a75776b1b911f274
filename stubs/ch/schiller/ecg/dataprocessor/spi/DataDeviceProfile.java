/*
 * Stand-in for the platform's device profile: the channels that a device delivers.
 */
package ch.schiller.ecg.dataprocessor.spi;

import java.util.List;

public final class DataDeviceProfile {

    private final List<ChannelMetaData> channels;

    public DataDeviceProfile(ChannelMetaData... channels) {
        this.channels = List.of(channels);
    }

    /**
     * The channel of the kind of data, null when the profile has none.
     */
    public ChannelMetaData getDataSourceMetaData(EDataType dataType) {
        return channels.stream().filter(channel -> channel.getDataType() == dataType).findFirst().orElse(null);
    }
}
