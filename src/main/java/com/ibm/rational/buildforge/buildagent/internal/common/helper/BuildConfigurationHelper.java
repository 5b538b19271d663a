package com.ibm.rational.buildforge.buildagent.internal.common.helper;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.repository.common.util.ObfuscationHelper;

/**
 * Reads the build agent's connection properties from the engine's agent configuration element.
 */
public class BuildConfigurationHelper {

    private static final String PREFIX = "com.ibm.rational.buildforge.buildagent."; //$NON-NLS-1$

    public static String getHostname(IBuildConfigurationElement element) {
        return getValue(element, "hostname", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String getPort(IBuildConfigurationElement element) {
        return getValue(element, "port", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String getUserid(IBuildConfigurationElement element) {
        return getValue(element, "userid", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The decrypted password; the stored text as it is when it does not decrypt, since the editor
     * stores it unencrypted when encryption fails.
     */
    public static String getUnobfuscatedPassword(IBuildConfigurationElement element) {
        String password = getValue(element, "password", ""); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            return ObfuscationHelper.decryptString(password);
        } catch (Exception e) {
            return password;
        }
    }

    public static String getSecure(IBuildConfigurationElement element) {
        return getValue(element, "secure", "false"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * DEFAULT when no protocol was chosen.
     */
    public static String getSecureConnectProtocol(IBuildConfigurationElement element) {
        return getValue(element, "secure.protocol", "DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Null when the property was never set.
     */
    public static String getVerifyCertificate(IBuildConfigurationElement element) {
        return getValue(element, "verifyCertificate", null); //$NON-NLS-1$
    }

    private static String getValue(IBuildConfigurationElement element, String name, String missing) {
        IConfigurationProperty property = element.getConfigurationProperty(PREFIX + name);
        if (property == null || property.getValue() == null) {
            return missing;
        }
        return property.getValue();
    }
}
