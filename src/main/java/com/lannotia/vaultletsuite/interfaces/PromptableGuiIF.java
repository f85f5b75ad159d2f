/*
 * User-facing dialog contract: messages, errors, yes/no confirmation, plain or password input with
 * a minimum length, progress, cancellation checks, waiting state and dismissal.
 */
package com.lannotia.vaultletsuite.interfaces;

public interface PromptableGuiIF {
  void showMessage(String title, String message);
  boolean askConfirmation(String title, String message);
  void promptInput(String confirmDialogTitle, String promptText, int minLength, boolean isPasswordField) throws Exception;
  boolean isCancelled();
  void showProgress(int whatDone, String title);
  void showError(String errorString);
  void setWaiting(boolean isDesktopApp);
  void dismiss();
}
