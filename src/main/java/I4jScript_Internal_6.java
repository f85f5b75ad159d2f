/*
 * Yields true only when Util.isWindows reports Windows, and false on macOS, Linux and every other
 * system.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

///
/// I4jScript_Internal_6
///
/// <p>File: I4jScript_Internal_6.java</p>
/// <p>Package: NONE</p>
///
public class I4jScript_Internal_6 extends Script {

	private boolean eval(final InstallerContext context, final InstallerScreen screen) 
		throws Exception {

		boolean returnValue;

		if (Util.isWindows()) {
			returnValue = true;
		}
		else {
			returnValue = false;
		}

		return returnValue;
	}

	protected Object evaluate(final Object[] args) throws Exception {
		// The result is boxed through PrimitiveWrapper after the arguments are cast to the context
		// and the screen.
		return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
	}
}
