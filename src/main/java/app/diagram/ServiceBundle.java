/*
 * Resolves five services by class key when it is built. The first two come from the defaults
 * overlaid by the overrides, so an override wins. The last three are read only from the overrides
 * and stay null when absent.
 */
package app.diagram;

import java.util.HashMap;
import java.util.Map;

final class ServiceBundle {
    final Qh qhService;
    final Az azService;
    final I5 i5Service;
    final oS osService;
    final TY tyService;
    final String name;

    public ServiceBundle(Map overrideServices, Map defaultServices, String serviceName) {
        HashMap services = new HashMap();
        services.putAll(defaultServices);
        services.putAll(overrideServices);
        this.qhService = (Qh) services.get(Qh.class);
        this.azService = (Az) services.get(Az.class);
        this.i5Service = (I5) overrideServices.get(I5.class);
        this.osService = (oS) overrideServices.get(oS.class);
        this.tyService = (TY) overrideServices.get(TY.class);
        this.name = serviceName;
    }
}
