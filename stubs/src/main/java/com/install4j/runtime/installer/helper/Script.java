/*
 * Plain stand-in for the install4j installer runtime: a host program that no registry serves.
 * Only the members that the installer scripts (`I4jScript_Internal_*`) call.
 * The installer loads a script class and calls evaluate with the arguments of the place it runs in
 * (a screen or action condition, or a form component's initialization).
 */
package com.install4j.runtime.installer.helper;

public abstract class Script {

    protected abstract Object evaluate(Object[] args) throws Exception;
}
