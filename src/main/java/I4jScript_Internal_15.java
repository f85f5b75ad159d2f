/*
 * Hides a form component and clears its check box on Linux and Solaris, and leaves both untouched
 * on other systems.
 */
import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import javax.swing.JCheckBox;

///
/// I4jScript_Internal_15
///
/// <p>File: I4jScript_Internal_15.java</p>
/// <p>Package: NONE</p>
///
public class I4jScript_Internal_15 extends Script {

	private void eval(final Context context, final FormComponent component, final FormEnvironment environment,
			final JCheckBox reference) throws Exception {
		// Disabling the component and deselecting the reference means the box reads as unselected
		// on these systems; evaluate returns null because there is no result.
		if (Util.isLinux() || Util.isSolaris()) {
			component.setVisible(false);
			component.setEnabled(false);
			reference.setSelected(false);
		}
	}

	protected Object evaluate(final Object[] args) throws Exception {
		eval((Context) args[0], (FormComponent) args[1], (FormEnvironment) args[2], (JCheckBox) args[3]);

		return null;
	}
}
