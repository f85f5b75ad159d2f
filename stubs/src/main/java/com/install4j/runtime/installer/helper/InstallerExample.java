/*
 * Plain stand-in for the install4j installer runtime: a host program that no registry serves.
 * An example that does the installer's part: it builds a context from its arguments, calls each
 * installer script's evaluate where the installer would, and prints each answer and the
 * context's changes.
 *
 * Usage: InstallerExample <installation directory> <VS_INSTALLATION_DIRECTORY_NAME>
 *        <messages .properties file> <unattended true|false>
 * The scripts read -Dsuggested.installation.directory=<path>, os.name, user.name and user.home.
 */
package com.install4j.runtime.installer.helper;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JCheckBox;

public class InstallerExample {

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.out.println("Usage: InstallerExample <installation directory> <VS_INSTALLATION_DIRECTORY_NAME> "
                + "<messages .properties file> <unattended true|false>");
            return;
        }
        Map<String, String> compilerVariables = new HashMap<String, String>();
        compilerVariables.put("VS_INSTALLATION_DIRECTORY_NAME", args[1]);
        Properties messages = new Properties();
        InputStream in = new FileInputStream(args[2]);
        try {
            messages.load(in);
        } finally {
            in.close();
        }
        File installerFile = new File(InstallerExample.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        StandInInstallerContext context = new StandInInstallerContext(new File(args[0]), compilerVariables, messages,
            installerFile, Boolean.parseBoolean(args[3]));

        // The screens' display conditions, in the order of the screens.
        int[] screenScripts = {1, 2, 3, 4, 5, 6, 7, 8};
        for (int i = 0; i < screenScripts.length; i++) {
            InstallerScreen screen = new InstallerScreen() { };
            answer(screenScripts[i], "screen shown", new Object[] {context, screen});
        }

        // The launcher check box on the finish screen; its state becomes the variable executeLauncherAction.
        JCheckBox launchCheckBox = new JCheckBox("Launch", true);
        FormComponent component = new FormComponent() {
            public void setVisible(boolean visible) {
                System.out.println("  component: visible = " + visible);
            }

            public void setEnabled(boolean enabled) {
                System.out.println("  component: enabled = " + enabled);
            }
        };
        answer(15, "form component initialized", new Object[] {context, component, new FormEnvironment() { }, launchCheckBox});
        context.setVariable("executeLauncherAction", Boolean.valueOf(launchCheckBox.isSelected()));

        // The launcher action's condition.
        answer(14, "launcher action runs", new Object[] {context, new InstallAction() { }});
        System.out.println("installation directory: " + context.getInstallationDirectory());
    }

    private static void answer(int number, String question, Object[] args) throws Exception {
        Script script = (Script) Class.forName("I4jScript_Internal_" + number).newInstance();
        System.out.println("I4jScript_Internal_" + number + " (" + question + ") -> " + script.evaluate(args));
    }
}
