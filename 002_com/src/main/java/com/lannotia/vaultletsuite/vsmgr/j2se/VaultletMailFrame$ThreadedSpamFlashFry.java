package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;

import java.io.FileNotFoundException;
import java.util.Vector;

public class VaultletMailFrame$ThreadedSpamFlashFry
	extends Thread
	{
	private VaultletMailFrame frame;

	public VaultletMailFrame$ThreadedSpamFlashFry( VaultletMailFrame frame )
		{
		this.frame = frame;
		}

	public void run()
		{
		if( this.frame.debug )
			System.out.println("ThreadedSpamFlashFry.run() called...");

		this.frame.spamPurgeActive = false;

		this.frame.showStatus
			(
			this.frame.bundle.getString("vm.message.permanent.delete.status.title"),
			this.frame.bundle.getString("vm.message.permanent.delete.status.msg"),
			0,
			true,
			false,
			false
			);

		this.frame.resetSelection();
		VaultletMailMetaData2 metaDataToBeDeleted;
		float progressStep = 0F;
		float progressCounter = 0F;
		int currentProgress = 0;

		if( this.frame.currentMails.size() > 0 )
			progressStep = (100F/(float)this.frame.currentMails.size());

		try
			{
			Vector idList = new Vector( this.frame.currentMails.size() );
			while( this.frame.currentMails.size() != 0 )
				{
				progressCounter += progressStep;
				int newProgress = (int)progressCounter;
				if( newProgress > currentProgress )
					{
					currentProgress = newProgress;
					this.frame.setProgress(currentProgress);
					}
				metaDataToBeDeleted = (VaultletMailMetaData2)this.frame.currentMails.get( this.frame.currentMails.size() - 1 );

				idList.add( Long.toString(metaDataToBeDeleted.getId()) );
				if( !this.frame.mailTableModel.removeRow( metaDataToBeDeleted, false ))
					{
					if( this.frame.debug )
						System.out.println("Using brute force delete from currentMailTableModel, instead of currentMailTableModel.removeRow( metaDataToBeDeleted )...");
					this.frame.currentMails.remove( this.frame.currentMails.size() - 1 );
					this.frame.mailTableModel.fireTableDataChanged();
					}
				this.frame.mailIdIndex.remove( new Long( metaDataToBeDeleted.getId() ));
				VaultletMailFrame.updateMailTable( this.frame, this.frame.currentMailTable, this.frame.currentFolder );

				VaultletMailMetaData2.setDebugLogging( this.frame.debug );
				try
					{
	   				metaDataToBeDeleted.deleteFile();
					}
				catch( FileNotFoundException fnfe )
					{
					this.frame.servicesMgr.log
						(
						"NON-FATAL-ERROR: Unable to delete *possibly* DOUBLED spamchallenged msg object in remoteUnknownSenderList due to File-Not-Found-Exception"
						);
					}
				}
			this.frame.setBusy( true );
			this.frame.serverProxy.deleteOnServer( idList );
			this.frame.setBusy( false );

			this.frame.mailTableModel.resetRows();
			VaultletMailFrame.populateMailList
				(
				this.frame, this.frame.currentMails,
				VaultletMailFrame.getSortColumn(this.frame,this.frame.sortKey),
				VaultletMailFrame.getSortOrder(this.frame,this.frame.sortKey)
				);

			this.frame.updateButtons();

			this.frame.purgeButton.setEnabled( false );

			this.frame.setTitle( "VaultletMail" + " :: " + this.frame.currentFolder.getName() );
			}
		catch( Exception any )
			{
			this.frame.hideStatus();

			this.frame.showError
				(
				this.frame.bundle.getString("vm.trashbin.purge.problems.msg")+any.getMessage(),
				this.frame.bundle.getString("vm.trashbin.purge.problems.title")
				);

			this.frame.servicesMgr.logException
				(
				"Unable to nuke remote spam",
				any
				);		

			try
				{
				this.frame.mailTableModel.resetRows();

				VaultletMailFrame.clearMailTable( this.frame, this.frame.currentMailTable, this.frame.currentFolder );
				}
			catch( Exception futile )
				{
				this.frame.servicesMgr.logException
					(
					"Unable to clear currentMailTableModel AFTER being unable to nuke remote spam",
					futile
					);
				}
			}
		finally
			{
			this.frame.hideStatus();

			if( this.frame.spamFilterToggle.isSelected() )
				this.frame.spamFilterToggle.doClick();
			}

		this.frame.spamPurgeActive = true;
		}
	}
