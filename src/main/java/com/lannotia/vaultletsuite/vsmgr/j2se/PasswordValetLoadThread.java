/*
 * Loads the password valet tree on a background thread while a progress prompt is shown. It
 * creates the encryptor and decryptor, builds a root node with a remote branch and, when archives
 * are usable and the archive home exists, a local branch. It fills the remote branch from the
 * service proxy, sets the model on the tree, and then inserts local valet files through the model.
 * On first load it records a file count under attribute 1002. It then selects and expands nodes
 * and enables the valet actions. The finally block always dismisses the prompt and clears the
 * account state.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESDecryptor;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESEncryptor;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.passwordvalet.PasswordValet;
import com.lannotia.vaultletsuite.vsmgr.j2se.passwordvalet.PasswordValetIntermediateNode;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

final class PasswordValetLoadThread extends Thread
{
	/**
	 * Source of state such as the bundle, the services manager, the verbose flag and the tree
	 * nodes; the nodes built in run are stored back into it.
	 */
	private PasswordValetFrame frame;
	/**
	 * Frame whose progress prompt, status, tree and warnings are driven; it may be the same object
	 * as frame.
	 */
	private PasswordValetFrame valetFrame;
	
	public PasswordValetLoadThread(PasswordValetFrame src, PasswordValetFrame pf)
	{
		frame = src;
		valetFrame = pf;
	}
	
	@Override
	public final void run()
	{
		if(frame.verbose)
		{
			System.out.println("threadedInitialization.run() called...");
		}
		
		try
		{
			// The prompt opened here is dismissed only in the finally block, so it closes on
			// success, failure or cancellation.
			valetFrame.promptInput(frame.bundle.getString("loading.pv.progress.title"), frame.bundle.getString("loading.pv.progress.msg.1"), 0, true);
			valetFrame.setWaiting(true);
			// The tree stays disabled until the end of the success path, where it is re-enabled
			// through valetFrame.
			frame.setValetTreeEnabled(false);
			
			frame.encryptor = new PBEWithSHA256AndAESEncryptor();
			frame.encryptor.setDebug(frame.servicesMgr.isDebug());
			frame.decryptor = new PBEWithSHA256AndAESDecryptor();
			frame.decryptor.setDebug(frame.servicesMgr.isDebug());
			// frame.unusedNode becomes the root of the tree model built below; its two children
			// carry ids 1 and 0.
			frame.unusedNode = new DefaultMutableTreeNode(new PasswordValetIntermediateNode(-1, frame.bundle.getString("msg001"), frame.bundle.getString("toolTip001")));
			frame.remoteRootNode = new DefaultMutableTreeNode(new PasswordValetIntermediateNode(1, frame.bundle.getString("msg002"), frame.bundle.getString("toolTip002")));
			frame.localRootNode = new DefaultMutableTreeNode(new PasswordValetIntermediateNode(0, frame.bundle.getString("msg003"), frame.bundle.getString("toolTip003")));
			frame.unusedNode.add(frame.remoteRootNode);
			
			// The same condition is checked again before local loading, so the local branch is
			// only filled when it was attached here.
			if(frame.servicesMgr.canUseArchives() && frame.servicesMgr.usersVaultletSuiteArchivesHomeExists())
			{
				frame.unusedNode.add(frame.localRootNode);
			}
			
			frame.serviceProxy = frame.servicesMgr.getPasswordValetProxy();
			
			PasswordValet[] remoteValetFiles = PasswordValetFrame.sortFilesIntoArray(frame, frame.serviceProxy.getPasswordValets());
			
			valetFrame.setWaiting(false);
			
			if(frame.verbose)
			{
				System.out.println("remoteValetFiles.length: " + remoteValetFiles.length);
			}
			
			DefaultMutableTreeNode node;
			
			// Remote nodes are added before any model exists, so no tree model events need to
			// fire.
			for(int index = 0; index < remoteValetFiles.length; index++)
			{
				valetFrame.appendStatus(".");

				if(frame.verbose)
				{
					System.out.println("adding remote node [" + remoteValetFiles[index].getName() + "]");
				}
				
				node = new DefaultMutableTreeNode(remoteValetFiles[index]);
				frame.remoteRootNode.add(node);
			}
			
			boolean firstLoad = false;
			
			// A stored 0 marks a first load; the remote count is recorded, for example 3 remote
			// valets store 3.
			if(frame.servicesMgr.getIntAttribute(1002, 0) == 0)
			{
				firstLoad = true;
				frame.servicesMgr.setIntPreference(1002, 1000, remoteValetFiles.length);
			}
			
			valetFrame.showProgress(45, frame.bundle.getString("loading.pv.progress.msg.2"));
			
			DefaultTreeModel model = new DefaultTreeModel(frame.unusedNode);
			JTree tree = valetFrame.getValetTree();
			tree.setModel(model);
			
			if(frame.verbose)
			{
				System.out.println("calling valetTree.validate()...");
			}
			
			tree.validate();
			
			if(frame.verbose)
			{
				System.out.println("calling valetTree.validate()... Done!");
			}
			
			if(frame.servicesMgr.canUseArchives() && frame.servicesMgr.usersVaultletSuiteArchivesHomeExists())
			{
				try
				{
					PasswordValet[] localValetFiles = PasswordValetFrame.sortFilesIntoArray(frame, VaultletSuiteUtils.loadValetFiles(frame.servicesMgr.getLocalPasswordValetRoot(), ".pvalet"));
					
					for(int index = 0; index < localValetFiles.length; index++)
					{
						valetFrame.appendStatus(".");

						if(frame.verbose)
						{
							System.out.println("adding local node [" + index + "]");
						}
						
						node = new DefaultMutableTreeNode(localValetFiles[index]);
						// The model is already on the tree, so local nodes go through
						// insertNodeInto, which tells the tree about each insertion.
						model.insertNodeInto(node, frame.localRootNode, index);
						model.nodeChanged(frame.localRootNode.getChildAt(index));
					}
					
					// The local count is added to the stored value, for example 3 remote plus 2
					// local gives 5. The check on the attribute also catches a first load with no
					// remote valets, which stored 0.
					if(firstLoad || (frame.servicesMgr.getIntAttribute(1002, 0) == 0))
					{
						int curVal = frame.servicesMgr.getIntAttribute(1002, 0);
						frame.servicesMgr.setIntPreference(1002, 1000, localValetFiles.length + curVal);
					}
				}
				catch(OperationCanceledException oce)
				{
					// A cancelled local load is skipped quietly and the remote tree still finishes
					// loading.
					if(frame.verbose)
					{
						System.out.println("OperationCanceledException for localFileLoad()");
					}
				}
				catch(Exception e)
				{
					// Other local failures only warn; loading continues with the branch as far as
					// it got.
					valetFrame.showWarning(frame.bundle.getString("problems.loading.local.pv.msg") + ": " + e.getMessage(), frame.bundle.getString("problems.loading.local.pv.title"), true);
				}
			}
			
			valetFrame.setProgressValue(90);
			// Viewing is turned off while paths are expanded and selected, then restored before
			// the final selection.
			valetFrame.setViewing(false);
			
			if(frame.remoteRootNode.getChildCount() > 0)
			{
				// Each setSelectionPath replaces the previous one, so the local selection
				// overrides the remote one. Row 0 then overrides both; only the expansions remain.
				Object lastChild = frame.remoteRootNode.getLastChild();
				TreePath lastChildPath = new TreePath(((DefaultMutableTreeNode)lastChild).getPath());
				tree.expandPath(lastChildPath);
				tree.setSelectionPath(lastChildPath);
			}
			if(frame.localRootNode.getChildCount() > 0)
			{
				Object lastChild = frame.localRootNode.getLastChild();
				TreePath lastChildPath = new TreePath(((DefaultMutableTreeNode)lastChild).getPath());
				tree.expandPath(lastChildPath);
				tree.setSelectionPath(lastChildPath);
			}
			
			valetFrame.setViewing(true);
			tree.setSelectionRow(0);
			PasswordValetFrame.markInitialized(frame, true);
			valetFrame.repaint();
			valetFrame.setValetTreeEnabled(true);
			PasswordValetFrame.enableNewValetActions(frame, true);

			valetFrame.showProgress(100, frame.bundle.getString("loading.pv.progress.msg.3"));
			// The short pause keeps the 100% message visible before finally dismisses the prompt.
			sleep(250);
		}
		catch(MaximumInputExceededException mie)
		{
			// Input that exceeds the maximum gets its own message, separate from the general load
			// failure.
			valetFrame.showWarning(frame.bundle.getString("msg021"), frame.bundle.getString("dialogTitle016"), true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			valetFrame.showWarning(frame.bundle.getString("problems.loading.pv.files.msg") + ": " + e.getMessage(), frame.bundle.getString("problems.loading.pv.files.title"), true);
		}
		finally
		{
			// Runs on every path, including after either warning.
			valetFrame.dismiss();
			
			valetFrame.repaint();
			valetFrame.refreshImagePanelLocation();
			frame.setAccountState(false);
		}
	}
}
