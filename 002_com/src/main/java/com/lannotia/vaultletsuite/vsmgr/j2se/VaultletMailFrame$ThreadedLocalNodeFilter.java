package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailChronologicalFileRecursiveCounter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class is responsible for deleting a node's children and reloading them
 * from disk pursuant to a new search filter.
 **/
public class VaultletMailFrame$ThreadedLocalNodeFilter extends Thread {
    private VaultletMailFrame mailFrame;
    private VaultletMailBlankNode blankNode = null;
    private MessageFilter messageFilter = null;
    private String directory = null;

    /**
     * None of the arguments are checked. A null blankNode or directory fails inside run and lands
     * in the catch blocks, not here.
     */
    public VaultletMailFrame$ThreadedLocalNodeFilter(VaultletMailFrame mailFrame,
      VaultletMailBlankNode blankNode, MessageFilter messageFilter,String directory){
        super();
        this.mailFrame = mailFrame;
        this.blankNode = blankNode;
        this.messageFilter = messageFilter;
        this.directory = directory;
    }//end ThreadedLocalNodeFilter constructor

    @Override
    public void run(){
        try{

            // The node is selected and collapsed, and its icon switched off, before its children
            // are removed. The icon comes back once the filtered load is done.
            TreePath p = new TreePath(blankNode.getPath());
            mailFrame.mailTree.setSelectionPath(p);
            mailFrame.mailTree.collapsePath(p);
            blankNode.setUsePrimaryIcon(false);
            mailFrame.loadingLocal = true;

            //remove any previous entries stored in the node, except
            //the first child
            while(blankNode.getChildCount() > 1){
                if(mailFrame.debug){
                    System.out.println("Preparing to remove node ["+
                      blankNode.getChildAt(blankNode.getChildCount()-1)+
                      "] from parent...");
                }//end if(debug)
                // Children are removed from the end so the remaining indices stay valid. Child 0
                // is always kept, so data nodes start at index 1.
                mailFrame.treeModel.removeNodeFromParent((DefaultMutableTreeNode)
                  blankNode.getChildAt(blankNode.getChildCount()-1));
            }//end while(more data nodes to remove)
            VaultletMailFrame.refreshNode(mailFrame, mailFrame.treeModel, blankNode);

            long totalLoadingTime;
            long loadingTimer = 0;
            if(mailFrame.debug){
                loadingTimer = System.currentTimeMillis();
            }//end if(debug)

            //get total number of files in the directory
            VaultletMailChronologicalFileRecursiveCounter fileCounter =
              new VaultletMailChronologicalFileRecursiveCounter();
            fileCounter.setVerbose(false);
            fileCounter.countFiles(directory);
            int totalArchiveFileCount = fileCounter.getFileCount();
            if(mailFrame.debug){
                System.out.println("Total VM Chrono files to import for this directory "+
                  "["+directory+"] ["+
                  totalArchiveFileCount+"]");
                System.out.println("Time to count ["+totalArchiveFileCount+
                  "] chrono messages "+
                  "["+(System.currentTimeMillis() - loadingTimer)+"]ms");
            }//end if(debug)

            String msgLabel = mailFrame.bundle.getString("vm.local.msg.loading.status");



            ArrayList localMessages = new ArrayList(0);

            if(mailFrame.debug){
                loadingTimer = System.currentTimeMillis();
            }//end if(debug)

            if(mailFrame.debug){
                System.out.println("calling loadLocalMail with filter [" +
                  messageFilter+"]");
            }//end if(debug)

            localMessages = VaultletMailFrame.loadMailFiles(mailFrame, directory, messageFilter,
                msgLabel, true, 0, totalArchiveFileCount, 0);
            // This is the number of messages that passed the filter. It can be smaller than
            // totalArchiveFileCount.
            int filesFound = localMessages.size();

            blankNode.setUsePrimaryIcon(true);
            VaultletMailFrame.refreshNode(mailFrame, mailFrame.treeModel, blankNode);

            //render all found messages to their respective
            //VaultletMailDataNodes
            VaultletMailFrame.populateNode(mailFrame, blankNode, localMessages, true);


            if(mailFrame.debug){
                System.out.println("filesFound ["+filesFound+"]");
                System.out.println("entryNode.getChildCount() ["+
                  blankNode.getChildCount()+"]");
            }//end if(debug)

            // Both checks are needed because child 0 is the kept first node. The cast assumes
            // index 1 holds a VaultletMailDataNode.
            if(filesFound > 0 && blankNode.getChildCount() > 1){
                //if a file has been found, select the first record
                TreePath firstFileNodePath = new TreePath(((
                  VaultletMailDataNode)blankNode.getChildAt(1)).getPath());
                mailFrame.mailTree.setSelectionPath(firstFileNodePath);
            }//end if()


            // The status reports the counted total for the directory, not filesFound. For example,
            // 40 files with 3 matches still shows 40 in both places.
            Object[] labelArgs = new Object[2];
            labelArgs[0] = new Integer(totalArchiveFileCount);
            labelArgs[1] = new Integer(totalArchiveFileCount);
            mailFrame.setStatusText(MessageFormat.format(
                mailFrame.bundle.getString("vm.local.msg.loading.status"),
                labelArgs));

            if(mailFrame.debug){
                totalLoadingTime = System.currentTimeMillis() - loadingTimer;
                System.out.print("Time to filter ["+totalArchiveFileCount+
                  "] messages "+
                  "["+totalLoadingTime+"]ms");
                // Guards the per-message average against division by zero for an empty directory.
                if(totalArchiveFileCount != 0){
                    System.out.println(", or "+
                        "["+(totalLoadingTime/totalArchiveFileCount)+"] ms/msg");
                }//end if()
            }//end if(debug)

            try{
                // An interrupt during this pause is swallowed here, so it never reaches the error
                // dialog.
                sleep(1000L);
            }catch(InterruptedException ie){}

        }catch(NullPointerException npe){
            // The failure is shown to the user only while continueLoading is true. Otherwise it is
            // taken as a result of closing the frame and printed only in debug mode.
            if(mailFrame.continueLoading){
                mailFrame.suite.logError("ThreadedLocalNodeFilter.run(): NPE filtering local "+
                  "vmail archives while continueLoadingLocalMessages == true", npe);
                mailFrame.showErrorDialog(
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.msg")+
                  npe.getMessage(),
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.title"));
            }else{
                if(mailFrame.debug){
                    System.out.println("ThreadedLocalNodeFilter.run(): NPE filtering local "+
                      "vmail archives, PROBABLY due to closing of parent JFrame,"+
                      " because 'continueLoadingLocalMessages == false'. "+
                      "NOT displaying error dialog to user");
                }//end if(debug)
            }//end if/else
        }catch(Exception e){
            if(mailFrame.continueLoading){
                mailFrame.suite.logError("ThreadedLocalNodeFilter.run(): problems filtering local "+
                  "vmail archives while continueLoadingLocalMessages == true", e);
                mailFrame.showErrorDialog(
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.msg")+
                  e.getMessage(),
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.title"));
            }else{
                if(mailFrame.debug){
                    System.out.println("ThreadedLocalNodeFilter.run(): generic problems filtering local "+
                      "vmail archives, PROBABLY due to closing of parent JFrame,"+
                      " because 'continueLoadingLocalMessages == false'."+
                      "  NOT displaying error dialog to user");
                }//end if(debug)
            }//end if/else
        }finally{
            // Unlike the full loader, this leaves busy and messageFilter untouched and turns
            // refresh off rather than on.
            mailFrame.loadingLocal = false;
            mailFrame.clearLoadingFlags();
            mailFrame.setRefreshEnabled(false);
        }//end finally
    }//end run()
}//end ThreadedLocalNodeFilter
