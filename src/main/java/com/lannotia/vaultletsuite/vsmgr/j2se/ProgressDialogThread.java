/*
 * Shows the progress dialog that is kept in the frame's shared progressDialog field. The dialog is
 * created if the field is empty, or reused and reconfigured if it is not. The setters must be
 * called before start, because run reads their values once. run sets up and positions the dialog
 * under the frame's lock, then polls until the dialog is showing or has been replaced. After that
 * it sets shown.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.ProgressDialog;

import java.awt.Dimension;
import java.awt.Point;

final class ProgressDialogThread extends Thread
{
	/**
	 * Window used to own and to center the dialog.
	 */
	private VaultletSuiteJFrame ownerFrame = null;
	private String title;
	private String status;
	private int percentage;
	private boolean shown = false;
	private boolean cancelButtonVisible = true;
	private boolean escapable = false;
	private boolean centered = true;
	private boolean visibleOnStart = true;
	/**
	 * Frame that holds the shared progressDialog field, the debug flag and the status line.
	 */
	private VaultletSuiteJFrame f;
	
	public ProgressDialogThread(VaultletSuiteJFrame f, VaultletSuiteJFrame ownerFrame, String title, String status, int percentage)
	{
		super();
		this.f = f;
		
		if(f.debug)
		{
			System.out.println("ThreadedProgressDialog instantiated...");
		}
		
		this.ownerFrame = ownerFrame;
		this.title = title;
		this.status = status;
		this.percentage = percentage;
	}

	/**
	 * When false, the dialog is centered on the screen instead of on the owner frame.
	 */
	public final void setCentered(boolean c)
	{
		centered = c;
	}
	
	public final boolean isShown()
	{
		return shown;
	}
	
	public final void setCancelButtonVisible(boolean cbv)
	{
		cancelButtonVisible = cbv;
	}
	
	public final void setEscapable(boolean e)
	{
		escapable = e;
	}
	
	public final void setVisibleOnStart(boolean v)
	{
		visibleOnStart = v;
	}
	
	@Override
	public final void run()
	{
		if(f.debug)
		{
			System.out.println("ThreadedProgressDialog.run() called...");
		}
		
		f.setStatus(status);
		
		ProgressDialog dialog;
		
		// Set up and shown under the frame's lock, which dismiss takes to clear the dialog, so a
		// renderer dismissing meanwhile closes either this dialog, shown, or none.
		synchronized(f)
		{
			if(f.progressDialog == null)
			{
				// An existing dialog is reused, so every setting below overwrites whatever the
				// previous user left.
				f.progressDialog = new ProgressDialog(ownerFrame, false);
			}
		
			f.progressDialog.setTitle(title);
			f.progressDialog.setStatus(status);
			f.progressDialog.setPercentage(percentage);
			f.progressDialog.setSize(500, 145);
			f.progressDialog.setCancelButtonVisible(cancelButtonVisible);
			f.progressDialog.setEscapable(escapable);
			f.progressDialog.updateLayout();
		
			int x, y;
		
			if(centered)
			{
				Point location = ownerFrame.getLocation();
				// With the owner at (100,50) and 800x600, and the dialog at 500x145: x = 100 +
				// 300/2 = 250 and y = 50 + 455/2 = 277, using integer division.
				x = location.x + (ownerFrame.getWidth() - f.progressDialog.getWidth()) / 2;
				y = location.y + (ownerFrame.getHeight() - f.progressDialog.getHeight()) / 2;
			}
			else
			{
				Dimension screen = VaultletSuiteJFrame.getScreenDimension();
				// On a 1920x1080 screen: x = 960 - 250 = 710 and y = 540 - 72 = 468.
				x = screen.width / 2 - f.progressDialog.getWidth() / 2;
				y = screen.height / 2 - f.progressDialog.getHeight() / 2;
			}
		
			f.progressDialog.setLocation(x, y);
		
			if(f.debug)
			{
				System.out.println("calling progressPopup.setVisible()...");
			}
		
			// With visibleOnStart false the dialog stays hidden, the wait loop is skipped and
			// shown is still set.
			f.progressDialog.setVisible(visibleOnStart);
			dialog = f.progressDialog;
		}
		
		// Interrupts are ignored, so this waits until the dialog is actually on screen, or dismissed.
		while(visibleOnStart && f.progressDialog == dialog && !dialog.isShowing())
		{
			try
			{
				// Polls every 50 ms; the loop also ends if progressDialog is cleared or replaced
				// meanwhile.
				sleep(50);
			}
			catch(InterruptedException ie)
			{
				// Do nothing...
			}
		}
		
		if(f.debug)
		{
			System.out.println("calling progressPopup.setVisible()... Done!");
		}
		
		// Set once the wait ends, whether the dialog appeared or was dismissed first.
		shown = true;
	}
}
