/*
 * Shared helpers that play the host's part in the page tests: starting the runtime and opening a
 * shell, building an engine with an agent element, reading an agent property, clicking a button,
 * and pumping the SWT event loop until a condition holds. Every helper uses Display.getDefault(),
 * so all of them must run on the thread that owns that display.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.repository.client.internal.EquinoxRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/** The host's side in the tests: the runtime, a window, user input and the event loop. */
final class PageTestHost {
    /**
     * Element id of the agent settings; each property name is this id, a dot and the short name.
     */
    static final String AGENT = "com.ibm.rational.buildforge.buildagent";

    private PageTestHost() {
    }

    static Shell shell() throws Exception {
        // The runtime folder is resolved against the working directory and made absolute before
        // starting.
        EquinoxRuntime.start(new File("target/test-runtime").getAbsoluteFile());
        Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new FillLayout());
        shell.setSize(900, 700);
        return shell;
    }

    static IBuildEngine engine(String host, String port, String userId, String password) {
        IBuildEngine engine = BuildItemFactory.createBuildEngine();
        engine.getConfigurationElements().add(BuildItemFactory.createBuildConfigurationElement(AGENT,
                "hostname", "port", "userid", "password", "secure"));
        // The properties already exist from the line above, so these calls only replace their
        // empty values; secure is always set to "false", whatever the arguments.
        engine.setConfigurationProperty(AGENT, AGENT + ".hostname", host);
        engine.setConfigurationProperty(AGENT, AGENT + ".port", port);
        engine.setConfigurationProperty(AGENT, AGENT + ".userid", userId);
        engine.setConfigurationProperty(AGENT, AGENT + ".password", password);
        engine.setConfigurationProperty(AGENT, AGENT + ".secure", "false");
        return engine;
    }

    static String value(IBuildEngine engine, String property) {
        return engine.getConfigurationElement(AGENT).getConfigurationProperty(AGENT + "." + property).getValue();
    }

    static void select(Button button, boolean selected) {
        button.setSelection(selected);
        // In SWT, setSelection sends no Selection event, so one is sent here to make the page's
        // listeners run as they would on a real click.
        button.notifyListeners(SWT.Selection, new Event());
    }

    static void waitUntil(BooleanSupplier condition) {
        Display display = Display.getDefault();
        // The deadline for the wait is 20 seconds from now.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // readAndDispatch returns false when no event is pending; the 20 ms timer then wakes
            // sleep so the condition is checked again even when only another thread changes it.
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        // The last check decides the result, so a condition that became true just before the
        // deadline still passes, and one that never did fails with "timed out".
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    /**
     * Searches depth-first through every nested Composite, so a Composite that matches the type is
     * both added and searched.
     */
    static <T extends Control> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }
}
