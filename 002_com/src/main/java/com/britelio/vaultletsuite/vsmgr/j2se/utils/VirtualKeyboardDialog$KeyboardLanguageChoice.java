package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Keyboard languages for on-screen typed passwords.
 */
public class VirtualKeyboardDialog$KeyboardLanguageChoice {
	/**
	 * The dialog argument is not stored.
	 */
	public VirtualKeyboardDialog$KeyboardLanguageChoice(VirtualKeyboardDialog dialog) {}

	/** Name of the language. */
	public String languageName;
	/** Language code. */
	public String languageCode;
	/** Characters for the language. */
	public String keyboardCharacters;

    @Override
    public String toString() {
		// The combo box shows this name for each keyboard language.
		return languageName;
	}
}
