/*
 * Stand-in for the platform's licenser for tests: it keeps its flag and grants no licence.
 */
package ch.schiller.services.licensing;

public final class DummyLicenser {

    private final boolean licensed;

    public DummyLicenser(boolean licensed) {
        this.licensed = licensed;
    }
}
