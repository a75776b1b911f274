/*
 * Stand-in for the platform's ECG device: a small replacement with the members that the test tools
 * and the stand-ins call.
 */
package ch.schiller.ecg.dataprocessor.spi.device;

import ch.schiller.ecg.dataprocessor.destination.ISampleDataListener;
import ch.schiller.ecg.dataprocessor.spi.DataDeviceProfile;

import java.util.Collection;

public interface IEcgDevice {

    Collection<DataDeviceProfile> getProfiles();

    EAmplifierType getAmplifierType();

    /**
     * Starts acquiring and hands every block of samples to the listener, on the device's thread.
     */
    void start(ISampleDataListener listener);

    /**
     * Stops acquiring; when it returns, no further block is handed on.
     */
    void stop();
}
