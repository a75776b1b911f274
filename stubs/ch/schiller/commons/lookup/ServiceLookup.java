/*
 * Stand-in for the platform's service registry: a small replacement with the members that the test
 * tools call, handing on to java.util.ServiceLoader.
 */
package ch.schiller.commons.lookup;

import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceLookup {

    private static final List<Object> SERVICES = new CopyOnWriteArrayList<>();

    private ServiceLookup() {
    }

    /**
     * Forgets every service registered so far, so that a tool can register its own.
     */
    public static void removeSystemLookup() {
        SERVICES.clear();
    }

    public static void add(Object service) {
        SERVICES.add(service);
    }

    /**
     * Returns the first registered service of the type, else the first one that ServiceLoader
     * finds, else null.
     */
    public static <T> T lookup(Class<T> type) {
        for (Object service : SERVICES) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return ServiceLoader.load(type).findFirst().orElse(null);
    }
}
