/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * the Equinox runtime it runs in, started in-process on the plain class path so that UI Forms
 * (Platform.getOS()) and Eclipse secure storage work. The bundles' classes come from the class
 * path, so as the framework's FrameworkUtilHelper (META-INF/services) it names the bundle of a
 * class by the jar the class comes from.
 */
package com.ibm.team.repository.client.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.connect.FrameworkUtilHelper;

public final class EquinoxRuntime implements FrameworkUtilHelper {
    private static final Set<String> BUNDLES = Set.of("org.eclipse.equinox.common", "org.eclipse.equinox.registry",
            "org.eclipse.equinox.preferences", "org.eclipse.equinox.security", "org.eclipse.equinox.app",
            "org.osgi.service.prefs", "org.eclipse.core.runtime", "org.eclipse.core.contenttype",
            "org.eclipse.core.jobs");
    private static BundleContext fContext;

    @Override
    public Optional<Bundle> getBundle(Class<?> type) {
        try {
            return Optional.ofNullable(fContext == null ? null : fContext.getBundle("reference:"
                    + new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).toURI()));
        } catch (Exception notFromAJar) {
            return Optional.empty();
        }
    }

    /**
     * Starts the framework once, with its configuration, the secure storage keyring and that
     * keyring's password file in the folder given, never in the user's home.
     */
    public static synchronized void start(File folder) throws IOException, BundleException {
        if (fContext != null) {
            return;
        }
        File password = new File(folder, "secure-storage.password");
        folder.mkdirs();
        if (!password.exists()) {
            Files.writeString(password.toPath(), UUID.randomUUID().toString());
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("org.osgi.framework.bootdelegation", "*");
        properties.put("osgi.parentClassloader", "app");
        properties.put("osgi.configuration.area", new File(folder, "configuration").toURI().toString());
        properties.put("osgi.instance.area", new File(folder, "workspace").toURI().toString());
        properties.put("osgi.user.area", new File(folder, "user").toURI().toString());
        properties.put("eclipse.ignoreApp", "true");
        properties.put("osgi.noShutdown", "true");
        properties.put("osgi.clean", "true");
        EclipseStarter.setInitialProperties(properties);
        try {
            fContext = EclipseStarter.startup(new String[] { "-eclipse.keyring",
                    new File(folder, "secure_storage").getPath(), "-eclipse.password", password.getPath() }, null);
        } catch (Exception e) {
            throw new BundleException("The framework did not start", e);
        }
        List<Bundle> bundles = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.endsWith(".jar") && BUNDLES.contains(symbolicName(entry))) {
                bundles.add(fContext.installBundle("reference:" + new File(entry).toURI()));
            }
        }
        for (Bundle bundle : bundles) {
            bundle.start();
        }
    }

    private static String symbolicName(String jar) throws IOException {
        try (JarFile file = new JarFile(jar)) {
            Manifest manifest = file.getManifest();
            String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
            return name == null ? "" : name.split(";")[0].trim();
        }
    }
}
