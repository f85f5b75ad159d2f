package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Appends the given text to the status label; when the result is blank,
 * the label is set to a single space instead.
 */
final class AppendTextRunnable implements Runnable{
	
	private String text;
	private VaultletSuiteJFrame suiteFrame;
	
	AppendTextRunnable(VaultletSuiteJFrame vsj, String text){
		this.suiteFrame = vsj;
		this.text = text;
	}
	
	public final void run(){
		// Text with any visible character hides the prompt panel. Appending only spaces to an
		// empty label shows the panel instead.
		if((suiteFrame.statusLabel.getText() + text).trim().length() != 0){
			suiteFrame.statusLabel.setText(suiteFrame.statusLabel.getText() + text);
			suiteFrame.showPromptPanel(false);
		}else{
			suiteFrame.statusLabel.setText(" ");
			suiteFrame.showPromptPanel(true);
		}
	}
	
}
