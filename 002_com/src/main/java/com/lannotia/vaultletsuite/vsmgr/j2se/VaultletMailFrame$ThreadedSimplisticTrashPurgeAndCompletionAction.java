package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;

import java.io.File;

public class VaultletMailFrame$ThreadedSimplisticTrashPurgeAndCompletionAction
	extends Thread
	{
	private VaultletMailFrame frame;

	private int	purgeMode = 0;

	private boolean	refreshAfter = false;

	public VaultletMailFrame$ThreadedSimplisticTrashPurgeAndCompletionAction( VaultletMailFrame frame, int refreshMode, boolean refresh )
		{
		this.frame = frame;

		purgeMode = refreshMode;

		refreshAfter = refresh;
		}

	public void run()
		{
		try
			{
			this.frame.showStatus
				(
				frame.bundle.getString("vm.trashbin.purge.status.title"),
				frame.bundle.getString("vm.trashbin.purge.status.msg"),
				0,
				true,
				false,
				false
				);

			frame.setBusy( true );
			frame.serverProxy.prepareServer();
			frame.setBusy( false );

			File cachedTrashDir = new File( frame.servicesMgr.getLocalVaultletUserRoot( VaultletSuiteVars.cfsTrashDirName ));

			if( frame.debug )
				System.out.println("Attempting to delete cached trash files in  [" + cachedTrashDir.getAbsolutePath() + "]...");

			VaultletMailFrame.deleteCachedFiles( frame, cachedTrashDir, true );

			if( frame.debug )
				System.out.println("Attempting to delete cached trash files in  [" + cachedTrashDir.getAbsolutePath() + "]... Done!");
			}
		catch( Exception any )
			{
			frame.servicesMgr.logException
				(
				"Unable to purge trashbin ",
				any
				);

			frame.servicesMgr.flagReportableBug( true );
			}
		finally
			{
			frame.updateButtons();

			frame.hideStatus();

			if( purgeMode == 2 )
				{
				frame.refreshTrashView();
				}
			else
			if( purgeMode == 1 )
				{
				frame.refreshInboxView();
				}
			else
				{
				try
					{
					frame.reloadMails( refreshAfter );
					}
				catch( OperationCanceledException oce )
					{
					}
				}
			}
		}
	}
