/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.common;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IConfigurable;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.process.common.IProcessAreaHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Creates new build items: working copies that hold what is set on them. */
public final class BuildItemFactory {
    private BuildItemFactory() {
    }

    public static IBuildDefinition createBuildDefinition() {
        return new BuildDefinition();
    }

    public static IBuildEngine createBuildEngine() {
        return new BuildEngine();
    }

    /** An element with the named properties, each called elementId.name and empty. */
    public static IBuildConfigurationElement createBuildConfigurationElement(String elementId, String... names) {
        IBuildConfigurationElement element = new ConfigurationElement();
        element.setElementId(elementId);
        for (String name : names) {
            element.getConfigurationProperties().add(createConfigurationProperty(elementId + "." + name, ""));
        }
        return element;
    }

    public static IConfigurationProperty createConfigurationProperty(String name, String value) {
        return new ConfigurationProperty(name, value);
    }

    public static IBuildProperty createBuildProperty(String name, String value) {
        return new BuildProperty(name, value);
    }

    private static class ConfigurationProperty implements IConfigurationProperty {
        private static final long serialVersionUID = 1L;
        private final String fName;
        private String fValue;

        ConfigurationProperty(String name, String value) {
            fName = name;
            fValue = value;
        }

        public String getName() {
            return fName;
        }

        public String getValue() {
            return fValue;
        }

        public void setValue(String value) {
            fValue = value;
        }
    }

    private static class BuildProperty extends ConfigurationProperty implements IBuildProperty {
        private static final long serialVersionUID = 1L;
        private boolean fGenericEditAllowed = true;

        BuildProperty(String name, String value) {
            super(name, value);
        }

        public boolean isGenericEditAllowed() {
            return fGenericEditAllowed;
        }

        public void setGenericEditAllowed(boolean allowed) {
            fGenericEditAllowed = allowed;
        }
    }

    private static class ConfigurationElement implements IBuildConfigurationElement {
        private static final long serialVersionUID = 1L;
        private String fElementId;
        private final List<IConfigurationProperty> fProperties = new ArrayList<>();

        public String getElementId() {
            return fElementId;
        }

        public void setElementId(String elementId) {
            fElementId = elementId;
        }

        public IConfigurationProperty getConfigurationProperty(String name) {
            for (IConfigurationProperty property : fProperties) {
                if (property.getName().equals(name)) {
                    return property;
                }
            }
            return null;
        }

        public List<IConfigurationProperty> getConfigurationProperties() {
            return fProperties;
        }
    }

    private static class Configurable implements IConfigurable {
        private static final long serialVersionUID = 1L;
        private final UUID fItemId = UUID.randomUUID();
        private String fId;
        private IProcessAreaHandle fProcessArea;
        private final List<IBuildConfigurationElement> fElements = new ArrayList<>();

        public UUID getItemId() {
            return fItemId;
        }

        public String getId() {
            return fId;
        }

        public void setId(String id) {
            fId = id;
        }

        public IProcessAreaHandle getProcessArea() {
            return fProcessArea;
        }

        public void setProcessArea(IProcessAreaHandle processArea) {
            fProcessArea = processArea;
        }

        public List<IBuildConfigurationElement> getConfigurationElements() {
            return fElements;
        }

        public IBuildConfigurationElement getConfigurationElement(String elementId) {
            for (IBuildConfigurationElement element : fElements) {
                if (element.getElementId().equals(elementId)) {
                    return element;
                }
            }
            return null;
        }

        public void setConfigurationProperty(String elementId, String name, String value) {
            IBuildConfigurationElement element = getConfigurationElement(elementId);
            IConfigurationProperty property = element.getConfigurationProperty(name);
            if (property == null) {
                element.getConfigurationProperties().add(createConfigurationProperty(name, value));
            } else {
                property.setValue(value);
            }
        }
    }

    private static class BuildDefinition extends Configurable implements IBuildDefinition {
        private static final long serialVersionUID = 1L;
        private final List<IBuildProperty> fProperties = new ArrayList<>();

        public List<IBuildProperty> getProperties() {
            return fProperties;
        }
    }

    private static class BuildEngine extends Configurable implements IBuildEngine {
        private static final long serialVersionUID = 1L;
        private boolean fActive;
        private int fMonitoringThreshold;
        private final List<IBuildDefinition> fSupportedDefinitions = new ArrayList<>();

        public boolean isActive() {
            return fActive;
        }

        public void setActive(boolean active) {
            fActive = active;
        }

        public int getMonitoringThreshold() {
            return fMonitoringThreshold;
        }

        public void setMonitoringThreshold(int threshold) {
            fMonitoringThreshold = threshold;
        }

        public List<IBuildDefinition> getSupportedBuildDefinitions() {
            return fSupportedDefinitions;
        }
    }
}
