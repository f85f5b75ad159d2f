/*
 * Runs the installer's script classes against an installer context and checks each returned
 * Boolean or null and the changes to the context's installation directory, variables or a form
 * component. setUp saves the four system properties the tests touch, makes the run look like user
 * alice on Linux with a temporary home, and builds an attended context last. tearDown then clears
 * those properties and puts back the saved ones. Each script gets an Object array whose first
 * element is the context.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.StandInInstallerContext;

import java.io.File;
import java.util.Collections;
import java.util.Properties;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The installer scripts through evaluate, on the install4j stand-in's context, as a non-admin user on Linux. */
public class I4jScriptTest {

    /**
     * The four properties setUp overwrites and tearDown puts back.
     */
    private static final String[] PROPERTIES = {"os.name", "user.name", "user.home", "suggested.installation.directory"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds only the properties that were set before the test.
     */
    private final Properties saved = new Properties();
    private File home;
    private File defaultDirectory;
    private StandInInstallerContext context;

    @Before
    public void setUp() throws Exception {
        for (String name : PROPERTIES) {
            // Properties cannot hold a null value, so properties that were not set are skipped
            // here.
            if (System.getProperty(name) != null) {
                saved.setProperty(name, System.getProperty(name));
            }
        }
        home = folder.newFolder("home");
        defaultDirectory = folder.newFolder("opt");
        System.setProperty("os.name", "Linux");
        System.setProperty("user.name", "alice");
        System.setProperty("user.home", home.getAbsolutePath());
        // Each test starts with no suggested directory and sets its own.
        System.clearProperty("suggested.installation.directory");
        // Built after the properties are set so its user and system values match them.
        context = newContext(false);
    }

    @After
    public void tearDown() {
        for (String name : PROPERTIES) {
            System.clearProperty(name);
        }
        // Clearing first means a property that was unset before the test ends up unset again.
        System.getProperties().putAll(saved);
    }

    private StandInInstallerContext newContext(boolean unattended) {
        // "Suite" is the directory name the location script puts under the user's home, giving
        // home/Suite.
        return new StandInInstallerContext(defaultDirectory, Collections.singletonMap("VS_INSTALLATION_DIRECTORY_NAME", "Suite"),
            new Properties(), new File("installer"), unattended);
    }


    @Test
    public void welcomeIsSkippedForAnExistingSuggestedDirectory() throws Exception {
        // This path is never created, so the script returns TRUE and the installation directory
        // stays the default.
        System.setProperty("suggested.installation.directory", home.getAbsolutePath() + "/missing");
        assertEquals(Boolean.TRUE, new I4jScript_Internal_1().evaluate(new Object[] {context, null}));
        assertEquals(defaultDirectory, context.getInstallationDirectory());

        // Creates home/suggested, an existing directory, so the script returns FALSE and adopts it
        // as the installation directory.
        File suggested = folder.newFolder("home", "suggested");
        System.setProperty("suggested.installation.directory", suggested.getAbsolutePath());
        assertEquals(Boolean.FALSE, new I4jScript_Internal_1().evaluate(new Object[] {context, null}));
        assertEquals(suggested, context.getInstallationDirectory());
    }

    @Test
    public void script2SkipsTheScreenForAnExistingSuggestedDirectory() throws Exception {
        System.setProperty("suggested.installation.directory", home.getAbsolutePath() + "/missing");
        assertEquals(Boolean.TRUE, new I4jScript_Internal_2().evaluate(new Object[] {context, null}));
        assertEquals(defaultDirectory, context.getInstallationDirectory());

        // The home folder already exists, so it becomes the installation directory.
        System.setProperty("suggested.installation.directory", home.getAbsolutePath());
        assertEquals(Boolean.FALSE, new I4jScript_Internal_2().evaluate(new Object[] {context, null}));
        assertEquals(home, context.getInstallationDirectory());
    }

    @Test
    public void locationGivesANonAdminUserAPerUserDirectory() throws Exception {
        // With a non-admin Linux user the result is home/Suite, and sys.userDir is set to
        // user.home.
        assertEquals(Boolean.TRUE, new I4jScript_Internal_4().evaluate(new Object[] {context, null}));
        assertEquals(new File(home, "Suite"), context.getInstallationDirectory());
        assertEquals(home.getAbsolutePath(), context.getVariable("sys.userDir"));
    }

    @Test
    public void script6ShowsTheScreenOnlyOnWindows() throws Exception {
        // On "Linux" the script returns FALSE and on "Windows 10" it returns TRUE.
        assertEquals(Boolean.FALSE, new I4jScript_Internal_6().evaluate(new Object[] {context, null}));
        System.setProperty("os.name", "Windows 10");
        assertEquals(Boolean.TRUE, new I4jScript_Internal_6().evaluate(new Object[] {context, null}));
    }

    @Test
    public void scripts3578AlwaysShowTheScreen() throws Exception {
        // The four scripts share one argument array.
        Object[] args = {context, null};
        assertEquals(Boolean.TRUE, new I4jScript_Internal_3().evaluate(args));
        assertEquals(Boolean.TRUE, new I4jScript_Internal_5().evaluate(args));
        assertEquals(Boolean.TRUE, new I4jScript_Internal_7().evaluate(args));
        assertEquals(Boolean.TRUE, new I4jScript_Internal_8().evaluate(args));
    }

    @Test
    public void launcherActionRunsOnlyWhenChosenAndAttended() throws Exception {
        context.setVariable("executeLauncherAction", Boolean.TRUE);
        assertEquals(Boolean.TRUE, new I4jScript_Internal_14().evaluate(new Object[] {context, new InstallAction() { }}));

        // An unattended context is built, so the variable is set again on it; the script then
        // returns FALSE even though the launcher was chosen.
        context = newContext(true);
        context.setVariable("executeLauncherAction", Boolean.TRUE);
        assertEquals(Boolean.FALSE, new I4jScript_Internal_14().evaluate(new Object[] {context, new InstallAction() { }}));
    }

    @Test
    public void launcherCheckBoxIsHiddenAndClearedOnLinux() throws Exception {
        // Slot 0 records visibility and slot 1 records enablement. Both start true, so the final
        // assertion only passes if both setters were called with false.
        final boolean[] state = {true, true};
        FormComponent component = new FormComponent() {
            public void setVisible(boolean visible) {
                state[0] = visible;
            }

            public void setEnabled(boolean enabled) {
                state[1] = enabled;
            }
        };
        JCheckBox checkBox = new JCheckBox("Launch", true);
        assertNull(new I4jScript_Internal_15().evaluate(new Object[] {context, component, new FormEnvironment() { }, checkBox}));
        // Passes only if the component is hidden and disabled and the check box is cleared.
        assertFalse(state[0] || state[1] || checkBox.isSelected());
    }
}
