/*
 * Stand-in for the platform's lead configurations: the twelve-lead one that the test tools use.
 */
package ch.schiller.ecg;

import ch.schiller.ecg.data.EECGSignal;
import ch.schiller.ecg.data.ISignal;

import java.util.List;

public enum ELeadConfiguration {
    Standard12(List.of(EECGSignal.values()));

    private final List<ISignal> signals;

    ELeadConfiguration(List<ISignal> signals) {
        this.signals = signals;
    }

    public List<ISignal> getSignals() {
        return signals;
    }

    /**
     * STANDARD, the only order, is I, II, III, aVR, aVL, aVF, V1 to V6.
     */
    public List<ISignal> getSignals(ELeadOrder order) {
        return signals;
    }
}
