/*
 * Reads the suggested.installation.directory system property and adopts it as the installation
 * directory when it names an existing path, returning whether that did not happen.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

///
/// I4jScript_Internal_2
///
/// <p>File: I4jScript_Internal_2.java</p>
/// <p>Package: NONE</p>
///
public class I4jScript_Internal_2 extends Script {

	private boolean eval(final InstallerContext context, final InstallerScreen screen) 
		throws Exception {

		boolean returnValue;

		final String installationDirectorySuggestedByUnL =
			System.getProperty("suggested.installation.directory", "");

		System.out.println("suggestedInstallationDirectory [" + installationDirectorySuggestedByUnL + "]");

		// The default of true covers both an empty property and a path that does not exist; only
		// the adopting branch yields false, for example for an existing /opt/app.
		returnValue = true;

		if (installationDirectorySuggestedByUnL.equals("") == false) {

			final File tempFile = new File(installationDirectorySuggestedByUnL);

			if (tempFile.exists() == true) {
				context.setInstallationDirectory(tempFile);
				returnValue = false;
			}
		}

		return returnValue;
	}

	protected Object evaluate(final Object[] args) throws Exception {
		return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
	}
}
