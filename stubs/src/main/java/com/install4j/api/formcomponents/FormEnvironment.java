/*
 * Plain stand-in for the install4j installer runtime: a host program that no registry serves.
 * Only the members that the installer scripts (001_part) call.
 */
package com.install4j.api.formcomponents;

public interface FormEnvironment {
}
