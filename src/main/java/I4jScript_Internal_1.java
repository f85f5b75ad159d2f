/*
 * Decides a boolean for the screen the log calls 'Welcome'; evaluate boxes it for the install4j
 * runtime. It keeps the default locale if it is en, es, fr or ru and otherwise forces English. It
 * adopts the suggested.installation.directory system property as the installation directory when
 * that path exists. It then builds the per-user directory for the platform and may end the
 * installer for a non-admin user. It also warns when both a per-user and a system-wide
 * installation exist.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;
import java.util.Locale;

///
/// I4jScript_Internal_1
///
/// <p>File: I4jScript_Internal_1.java</p>
/// <p>Package: NONE</p>
///
public class I4jScript_Internal_1 extends Script {

	/**
	 * Returns true when no directory was suggested or the suggested path does not exist, and false
	 * after adopting an existing one; exceptions from context calls propagate to evaluate.
	 */
	private boolean eval(final InstallerContext context, final InstallerScreen screen) 
		throws Exception {

		boolean returnValue;

		File installationDirectorySpecifiedByUnL;
		File singleUserInstallationDirectory;

		System.out.println("Entering 'Welcome' conditional display block...");

		final String defaultLanguage = Locale.getDefault().getLanguage();

		System.out.println("'Welcome' language [" + defaultLanguage + "]");

		final boolean isLanguageValid = defaultLanguage.equalsIgnoreCase("en") ||
			defaultLanguage.equalsIgnoreCase("es") ||
			defaultLanguage.equalsIgnoreCase("fr") ||
			defaultLanguage.equalsIgnoreCase("ru");

		if (isLanguageValid) {
			System.out.println("'Welcome' language IN w/in list of supported languages en/es/fr/ru ["+defaultLanguage+"] Doing nothing...");
		}
		else {
			System.out.println("'Welcome' language IS NOT w/in list of supported languages en/es/fr/ru ["+defaultLanguage+"] resetting to ENGLISH...");
			// Locale.setDefault changes the JVM-wide default, so a de default becomes en for
			// everything later in this run, while fr is left alone.
			Locale.setDefault(Locale.ENGLISH);
			final String validatedLanguage = Locale.getDefault().getLanguage();
			System.out.println("'Welcome' language IS NOT w/in list of supported languages en/es/fr/ru ["+validatedLanguage+"] resetting to ENGLISH... Done!  New locale ["+validatedLanguage+"]");
		}

		final String installationDirectorySuggestedByUnL =
			System.getProperty("suggested.installation.directory", "");

		if (installationDirectorySuggestedByUnL.equals("") == false) {
			final File tempFile = new File(installationDirectorySuggestedByUnL);

			if (tempFile.exists() == true) {
				context.setInstallationDirectory(tempFile);
			}
		}

		// Read after the possible update above, so when the suggested path exists this normally
		// reflects it rather than the starting directory.
		final File defaultInstallationDirectory =
			context.getInstallationDirectory();

		installationDirectorySpecifiedByUnL =
			installationDirectorySuggestedByUnL.equals("") ? 
				null : new File(installationDirectorySuggestedByUnL);

		// The per-user location is home/Applications/name on macOS, home/Program Files/name on
		// Windows and home/name elsewhere, where name is the VS_INSTALLATION_DIRECTORY_NAME
		// compiler variable.
		if (Util.isMacOS() == true) {

			singleUserInstallationDirectory =
				new File(System.getProperty("user.home") + File.separator +
					"Applications" + File.separator + context.getCompilerVariable("VS_INSTALLATION_DIRECTORY_NAME"));
		}
		else if (Util.isWindows() == true) {

			singleUserInstallationDirectory =
				new File(System.getProperty("user.home") + File.separator +
					"Program Files" + File.separator + context.getCompilerVariable("VS_INSTALLATION_DIRECTORY_NAME"));
		}
		else {
			singleUserInstallationDirectory =
				new File(System.getProperty("user.home") + File.separator +
					context.getCompilerVariable("VS_INSTALLATION_DIRECTORY_NAME"));
		}

		System.out.println("installationDirectorySuggestedByUnL path ["+installationDirectorySuggestedByUnL+"]");
		System.out.println("         singleUserInstallationDirectory ["+singleUserInstallationDirectory.getAbsolutePath()+"]");
		System.out.println("            defaultInstallationDirectory ["+defaultInstallationDirectory.getAbsolutePath()+"]");

		System.out.println("PRE Installation location screen: isAdminUser() ["+Util.isAdminUser()+"]");

		if (installationDirectorySuggestedByUnL.equals("") == false && installationDirectorySpecifiedByUnL != null) {

			if (installationDirectorySpecifiedByUnL.exists() == true) {

				// The home test is a plain string prefix, so with user.home /home/ann the path
				// /home/ann2/app counts as inside.
				if (Util.isAdminUser() == false) {

					// A non-admin user cannot install into the suggested directory outside the home folder
					if (installationDirectorySpecifiedByUnL.equals(defaultInstallationDirectory) == true && 
						defaultInstallationDirectory.getAbsolutePath().startsWith(System.getProperty("user.home")) == false) {

						System.out.println("User needs admin rights for this UnL suggested installation");

						final String message =
							context.getMessage("needs.admin.rights.0") + "\n\n" +
							context.getMessage("needs.admin.rights.1") + "\n" +
							context.getInstallerFile().getAbsolutePath();

						Util.showMessage(message);
						// The 'Location' check reads this flag before showing its per-user notice;
						// exit(0) then ends the installer process.
						context.setVariable("has.been.notified.about.administrator.rights", "true");

						System.exit(0);
					}
				}
			}
		}

		// The warning needs three things: the per-user directory exists, the current installation
		// directory exists, and it lies outside user.home. The message lists both paths, then the
		// installer file path.
		if (singleUserInstallationDirectory.exists() == true
			&& defaultInstallationDirectory.exists() == true
			&& defaultInstallationDirectory.getAbsolutePath().startsWith(System.getProperty("user.home")) == false) {
			final String messageLine0 = context.getMessage("multiple.installations.warning.0");
			final String messageLine1 = context.getMessage("multiple.installations.warning.1");

			final String message = messageLine0 + "\n\n"
				+ "1) " + defaultInstallationDirectory.getAbsolutePath() + ",\n"
				+ "2) " + singleUserInstallationDirectory.getAbsolutePath()
				+ "\n\n"
				+ messageLine1 + "\n"
				+ context.getInstallerFile().getAbsolutePath();

			Util.showMessage(message);
		}
		else {
			System.out.println("Installation directories, suggestions and rights appear to be in order...");
		}

		int index = 0;

		// For example, an unset property gives true, an existing /opt/app is set again and gives
		// false, and a missing path gives true.
		if (installationDirectorySuggestedByUnL.equals("")) {
			returnValue = true;
		}
		else if (new File(installationDirectorySuggestedByUnL).exists()) {
			context.setInstallationDirectory(new File(installationDirectorySuggestedByUnL));

			returnValue = false;
		}
		else {
			returnValue = true;
		}

		System.out.println("Exiting 'Welcome' conditional display block w/ a returnValue of [" + returnValue + "]");

		return returnValue;
	}

	protected Object evaluate(Object[] args) throws Exception {
		// The arguments are cast to the context and the screen, and the boolean is boxed through
		// PrimitiveWrapper for the caller.
		return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
	}
}
