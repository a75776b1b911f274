/*
 * Stand-in for the device program's data manager: starts and stops the ECG device and hands every
 * block that it delivers to the storage listeners, then to the print listeners.
 */
package ch.schiller.services.datamanager;

import ch.schiller.ecg.ELeadConfiguration;
import ch.schiller.ecg.data.sample.ISampleList2D;
import ch.schiller.ecg.dataprocessor.destination.ISampleDataListener;
import ch.schiller.ecg.dataprocessor.spi.ChannelMetaData;
import ch.schiller.ecg.dataprocessor.spi.EDataType;
import ch.schiller.ecg.dataprocessor.spi.EDestination;
import ch.schiller.ecg.dataprocessor.spi.device.IEcgDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class DataDevices implements ISampleDataListener {

    private static final DataDevices INSTANCE = new DataDevices();

    private final List<ISampleDataListener> storageListeners = new CopyOnWriteArrayList<>();
    private final List<ISampleDataListener> printListeners = new CopyOnWriteArrayList<>();
    private IEcgDevice ecgDevice;
    private boolean running;

    private DataDevices() {
    }

    public static DataDevices getInstance() {
        return INSTANCE;
    }

    public void addStorageListener(ISampleDataListener listener) {
        storageListeners.add(listener);
    }

    public void removeStorageListener(ISampleDataListener listener) {
        storageListeners.remove(listener);
    }

    public void addPrintListener(ISampleDataListener listener) {
        printListeners.add(listener);
    }

    public void removePrintListener(ISampleDataListener listener) {
        printListeners.remove(listener);
    }

    /**
     * The device started last, null before any start.
     */
    public synchronized IEcgDevice getEcgDevice() {
        return ecgDevice;
    }

    /**
     * The channel of the device started last; both destinations receive it as the device delivers
     * it.
     */
    public synchronized ChannelMetaData getChannelMetaData(EDestination destination, EDataType dataType) {
        return ecgDevice.getProfiles().iterator().next().getDataSourceMetaData(dataType);
    }

    /**
     * Stops the running device. Without one it does nothing.
     */
    public synchronized void stopDevices() {
        if (running) {
            ecgDevice.stop();
            running = false;
        }
    }

    private synchronized void startDevices(boolean restart, IEcgDevice device) {
        if (running && !restart) {
            throw new IllegalStateException("An ecg device is running already");
        }
        stopDevices();
        ecgDevice = device;
        device.start(this);
        running = true;
    }

    @Override
    public void sampleDataAdded(ChannelMetaData channel, ISampleList2D samples) {
        storageListeners.forEach(listener -> listener.sampleDataAdded(channel, samples));
        printListeners.forEach(listener -> listener.sampleDataAdded(channel, samples));
    }

    /**
     * A start or stop of the devices: run() does it, get() waits for it, execute() does both and
     * throws a failure as IllegalStateException.
     */
    private abstract static class DevicesTask extends FutureTask<Void> {

        DevicesTask(Runnable action) {
            super(action, null);
        }

        public void execute() throws InterruptedException {
            run();
            try {
                get();
            } catch (ExecutionException ex) {
                throw new IllegalStateException(ex.getCause().getMessage(), ex.getCause());
            }
        }
    }

    /**
     * Starts the device; with restart, a device that runs already is stopped first, else that
     * fails. The devices deliver the Standard12 leads, the only configuration.
     */
    public static final class StartDevicesTask extends DevicesTask {

        public StartDevicesTask(boolean restart, IEcgDevice device, ELeadConfiguration leadConfiguration) {
            super(() -> INSTANCE.startDevices(restart, device));
        }
    }

    public static final class StopDevicesTask extends DevicesTask {

        public StopDevicesTask() {
            super(INSTANCE::stopDevices);
        }
    }
}
