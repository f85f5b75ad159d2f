/*
 * Yields true only when the installer variable executeLauncherAction is true and the run is not
 * unattended.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

///
/// I4jScript_Internal_14
///
/// <p>File: I4jScript_Internal_14.java</p>
/// <p>Package: NONE</p>
///
public class I4jScript_Internal_14 extends Script {

	private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
		// The non-short-circuit & calls isUnattended even when the variable is false; for example,
		// a true variable in an unattended run gives false.
		return context.getBooleanVariable("executeLauncherAction") &
			!context.isUnattended();
	}

	protected Object evaluate(final Object[] args) throws Exception {
		return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallAction) args[1]));
	}
}
