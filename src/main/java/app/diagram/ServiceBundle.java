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
        this.qhService = (Qh) services.get(ClassLiterals.qhClass == null ? (ClassLiterals.qhClass = DiagramElement.loadClass("app.diagram.Qh")) : ClassLiterals.qhClass);
        this.azService = (Az) services.get(ClassLiterals.azClass == null ? (ClassLiterals.azClass = DiagramElement.loadClass("app.diagram.Az")) : ClassLiterals.azClass);
        this.i5Service = (I5) overrideServices.get(ClassLiterals.i5Class == null ? (ClassLiterals.i5Class = DiagramElement.loadClass("app.diagram.I5")) : ClassLiterals.i5Class);
        this.osService = (oS) overrideServices.get(ClassLiterals.osClass == null ? (ClassLiterals.osClass = DiagramElement.loadClass("app.diagram.oS")) : ClassLiterals.osClass);
        this.tyService = (TY) overrideServices.get(ClassLiterals.tyClass == null ? (ClassLiterals.tyClass = DiagramElement.loadClass("app.diagram.TY")) : ClassLiterals.tyClass);
        this.name = serviceName;
    }
}
