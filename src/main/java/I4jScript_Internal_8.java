/*
 * Always yields true, which evaluate boxes for the install4j runtime.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

///
/// I4jScript_Internal_8
///
/// <p>File: I4jScript_Internal_8.java</p>
/// <p>Package: NONE</p>
///
public class I4jScript_Internal_8 extends Script {

	private boolean eval(final InstallerContext context, final InstallerScreen screen) 
		throws Exception {

		boolean returnValue;

		returnValue = true;

		return returnValue;
	}

	protected Object evaluate(final Object[] args) throws Exception {
		// args[0] and args[1] are cast to the context and the screen, so arguments of other types
		// fail with a ClassCastException before eval runs.
		return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
	}
}
