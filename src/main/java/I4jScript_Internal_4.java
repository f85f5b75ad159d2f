/*
 * Decides a boolean for the screen the log calls 'Location', using the same rule on
 * suggested.installation.directory as the 'Welcome' check. Before that, a non-admin user gets the
 * platform's per-user installation directory. That user is also shown a notice built from
 * localized messages, unless the administrator-rights flag is set. Any exception is caught and
 * logged with its stack trace, and the result becomes true.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

///
/// I4jScript_Internal_4
///
/// <p>File: I4jScript_Internal_4.java</p>
/// <p>Package: NONE</p>
///
public class I4jScript_Internal_4 extends Script {

	private boolean eval(final InstallerContext context, final InstallerScreen screen) 
		throws Exception {

		boolean returnValue;

		System.out.println("Entering 'Location' conditional block...");

		try {

			System.out.println("PRE Installation location screen: Util.isAdminUser() [" + 
				Util.isAdminUser() + "]");

			// sys.userDir is set to the home folder for every user, before the admin test.
			context.setVariable("sys.userDir", System.getProperty("user.home"));

			// Non-admin users get a per-user installation directory in their home folder
			if (Util.isAdminUser() == false) {

				// This is the same per-user layout the 'Welcome' check tests for existence.
				if (Util.isMacOS() == true) {

					context.setInstallationDirectory(new File(System.getProperty("user.home") +
						File.separator + "Applications" + File.separator + context.getCompilerVariable("VS_INSTALLATION_DIRECTORY_NAME")));
				}
				else if (Util.isWindows() == true) {

					context.setInstallationDirectory(new File(System.getProperty("user.home") +
						File.separator + "Program Files" + File.separator + context.getCompilerVariable("VS_INSTALLATION_DIRECTORY_NAME")));
				}
				else {
					context.setInstallationDirectory(new File(System.getProperty("user.home") +
						File.separator + context.getCompilerVariable("VS_INSTALLATION_DIRECTORY_NAME")));
				}

				// Any value of the flag skips the notice; its last line is chosen per platform,
				// with unices as the fallback for non-Windows, non-macOS systems.
				if (context.getVariable("has.been.notified.about.administrator.rights") == null) {
					final String messageLine0 = context.getMessage("single.user.installation.line.0");
					final String messageLine1 = context.getMessage("single.user.installation.line.1");
					final String versionMessage;

					if (Util.isWindows() == true) {
						versionMessage = context.getMessage("single.user.installation.line.windows") + "\n\n";
					}
					else if (Util.isMacOS() == true) {
						versionMessage = context.getMessage("single.user.installation.line.osx") + "\n\n";
					}
					else {
						versionMessage = context.getMessage("single.user.installation.line.unices") + "\n\n";
					}

					final String message = messageLine0 + "\n\n" + messageLine1 + "\n\n" + versionMessage;

					Util.showMessage(message);
				}
			}

			final String installationDirectorySuggestedByUnL =
				System.getProperty("suggested.installation.directory", "");

			System.out.println("installationDirectorySuggestedByUnL [" + installationDirectorySuggestedByUnL + "]");

			// This comes after the per-user choice, so an existing suggested path overrides it
			// even for non-admin users.
			if (installationDirectorySuggestedByUnL.equals("") == true) {
				returnValue = true;
			}
			else if (new File(installationDirectorySuggestedByUnL).exists() == true) {
				context.setInstallationDirectory(new File(installationDirectorySuggestedByUnL));
				returnValue = false;
			}
			else {
				returnValue = true;
			}
		}
		catch (final Exception e) {
			System.out.println("Unable to ascertain whether 'Location' panel should be displayed");
			returnValue = true;
			e.printStackTrace();
		}

		System.out.println("Exiting 'Location' conditional display block w/ a returnValue of [" + returnValue + "]");

		return returnValue;
	}

	protected Object evaluate(final Object[] args) throws Exception {
		return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
	}
}
