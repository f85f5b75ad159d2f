/*
 * Plain stand-in for the install4j installer runtime: a host program that no registry serves.
 * Only the members that the installer scripts (`I4jScript_Internal_*`) call.
 */
package com.install4j.api.formcomponents;

public interface FormComponent {

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);
}
