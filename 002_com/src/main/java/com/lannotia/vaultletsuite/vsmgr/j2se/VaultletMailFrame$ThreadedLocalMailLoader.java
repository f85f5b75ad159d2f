package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailChronologicalFileRecursiveCounter;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Loads the inbox, trash, cache and queued directories into their tree nodes on a background
 * thread. The busy and loadingLocal flags stay set until the finally clears them.
 */
public class VaultletMailFrame$ThreadedLocalMailLoader extends Thread {
    final VaultletMailFrame mailFrame;

    public VaultletMailFrame$ThreadedLocalMailLoader(VaultletMailFrame vaultMailFrame){
        super();
        this.mailFrame = vaultMailFrame;
    }//end ThreadedLocalMailLoader constructor

    @Override
    public void run(){
        try{
            // These flags are set before any work starts. Every exit path, including the early
            // continueLoading returns, reaches the finally that clears them.
            mailFrame.busy = true;
            mailFrame.loadingLocal = true;

            try{
                // The hide task is only queued on the event thread. A failure to queue it is
                // ignored so loading still goes ahead.
                SwingUtilities.invokeLater(new MailLoaderHideTask(this));
            }catch(Exception e){}//end try/catch (generic)

            mailFrame.localNode.setName(mailFrame.bundle.getString(
              "vm.tree.local.node.loading.label"));
            VaultletMailFrame.refreshNode(mailFrame, mailFrame.treeModel, mailFrame.localNode);

            long fileProcessingTime = 0;
            if(mailFrame.debug){
                fileProcessingTime = System.currentTimeMillis();
            }

            // One counter is reused for all four directories. Each getFileCount is read straight
            // after its own countFiles and added to the total, so each read is treated as that
            // directory's count alone.
            VaultletMailChronologicalFileRecursiveCounter fileCounter =
              new VaultletMailChronologicalFileRecursiveCounter();
            fileCounter.setVerbose(false);

            //get count of inbox files...
            fileCounter.countFiles(mailFrame.suite.getCfsInboxDir());
            int inboxFileCount = fileCounter.getFileCount();
            int totalFileCount = inboxFileCount;

            //get count of queued files...
            fileCounter.countFiles(mailFrame.suite.getCfsQueuedDir());
            int queuedFileCount = fileCounter.getFileCount();
            totalFileCount += queuedFileCount;

            //get count of trash files...
            fileCounter.countFiles(mailFrame.suite.getCfsTrashDir());
            int trashFileCount = fileCounter.getFileCount();
            totalFileCount += trashFileCount;

            //get count of cache files...
            fileCounter.countFiles(mailFrame.suite.getCacheCfsDir());
            int cacheFileCount = fileCounter.getFileCount();
            totalFileCount += cacheFileCount;


            if(mailFrame.debug){
                System.out.println("Total VM Chrono files to import ["+
                  totalFileCount+"]");
                System.out.println("Time to count ["+totalFileCount+
                  "] chrono messages "+
                  "["+(System.currentTimeMillis() - fileProcessingTime)+"]ms");
            }//end if(debug)


            String msgLabel = mailFrame.bundle.getString("vm.local.msg.loading.status");



            ArrayList localMessages = new ArrayList(0);

            if(mailFrame.debug){
                fileProcessingTime = System.currentTimeMillis();
            }//end if(debug)


            // continueLoading is checked between directories. Returning here skips the remaining
            // loads, but the finally still resets the flags and the filter.
            if(!mailFrame.continueLoading)return;

            // The start argument is the number of files in the directories already loaded, all
            // measured against one total. Loading runs inbox, trash, cache, queued, unlike the
            // counting order. With inbox 10, trash 5, cache 3 and queued 2, trash starts at 10,
            // cache at 15 and queued at 18, out of 20.
            localMessages = VaultletMailFrame.loadMailFiles(mailFrame,
              mailFrame.suite.getCfsInboxDir(),
              mailFrame.inboxSearch.getFilter(),
              msgLabel, true, 0, totalFileCount, inboxFileCount);
            VaultletMailFrame.populateNode(mailFrame, mailFrame.inboxNode, localMessages, false);
            mailFrame.inboxNode.setUsePrimaryIcon(true);

            if(!mailFrame.continueLoading)return;

            localMessages = VaultletMailFrame.loadMailFiles(mailFrame,
              mailFrame.suite.getCfsTrashDir(), mailFrame.trashSearch.getFilter(),
              msgLabel, true, inboxFileCount, totalFileCount, trashFileCount);
            VaultletMailFrame.populateNode(mailFrame, mailFrame.trashNode, localMessages, false);
            mailFrame.trashNode.setUsePrimaryIcon(true);
            VaultletMailFrame.refreshNode(mailFrame, mailFrame.treeModel, mailFrame.trashNode);

            if(!mailFrame.continueLoading)return;

            localMessages =  VaultletMailFrame.loadMailFiles(mailFrame,
              mailFrame.suite.getCacheCfsDir(),
              mailFrame.queuedSearch.getFilter(),
              msgLabel, true, inboxFileCount+trashFileCount, totalFileCount,
              cacheFileCount);
            VaultletMailFrame.populateNode(mailFrame, mailFrame.cacheNode, localMessages, false);
            mailFrame.cacheNode.setUsePrimaryIcon(true);
            VaultletMailFrame.refreshNode(mailFrame, mailFrame.treeModel, mailFrame.cacheNode);

            if(!mailFrame.continueLoading)return;

            // Queued messages use directoryFilter rather than a search filter. They are kept on
            // the frame, sorted, and set directly on queuedNode instead of going through
            // populateNode.
            mailFrame.queuedMessages =  VaultletMailFrame.loadMailFiles(mailFrame,
              mailFrame.suite.getCfsQueuedDir(),
              mailFrame.directoryFilter,
              msgLabel, true, inboxFileCount+cacheFileCount+trashFileCount,
              totalFileCount, queuedFileCount);
            mailFrame.queuedMessages =
              VaultletMailUtils.sortList(mailFrame.queuedMessages);
            mailFrame.queuedNode.setMessages(mailFrame.queuedMessages);
            mailFrame.queuedNode.setUsePrimaryIcon(true);
            VaultletMailFrame.refreshNode(mailFrame, mailFrame.treeModel, mailFrame.queuedNode);

            VaultletMailFrame.updateTreeStatus(mailFrame, true);

            mailFrame.localNode.setName(mailFrame.bundle.getString(
              "vm.tree.local.node.label"));
            VaultletMailFrame.refreshNode(mailFrame, mailFrame.treeModel, mailFrame.localNode);
            // getLastChild throws if localNode has no children. That exception ends up in the
            // generic catch below.
            DefaultMutableTreeNode child =
              (DefaultMutableTreeNode)(mailFrame.localNode.getLastChild());
            TreePath p = new TreePath(child.getPath());
            mailFrame.mailTree.expandPath(p);

            // Both placeholders get totalFileCount, so the final status shows the full count with
            // the same string used for progress.
            Object[] labelArgs = new Object[2];
            labelArgs[0] = new Integer(totalFileCount);
            labelArgs[1] = new Integer(totalFileCount);
            mailFrame.setStatusText(MessageFormat.format(
              mailFrame.bundle.getString("vm.local.msg.loading.status"),
              labelArgs));


            if(mailFrame.debug){
                long loadTimeMillis = System.currentTimeMillis() -
                  fileProcessingTime;
                System.out.print("Time to load ["+totalFileCount+
                  "] filtered messages "+
                  "["+loadTimeMillis+"]ms");
                // Guards the per-message average against division by zero when no files were
                // counted.
                if(totalFileCount != 0){
                    System.out.println(", or "+
                      "["+(loadTimeMillis/totalFileCount)+"] ms/msg");
                }//end if()
            }//end if(debug)

            // This sleep sits inside the try, so an interrupt goes to the generic catch. While
            // continueLoading is true, that catch logs it and shows it to the user.
            sleep(1000L);

        }catch(NullPointerException npe){
            // With continueLoading false, the failure is taken as a side effect of shutting down
            // and is only printed in debug mode. Otherwise it is logged and shown in an error
            // dialog.
            if(mailFrame.continueLoading){
                mailFrame.suite.logError("ThreadedLocalMailLoader.run(): NPE loading local "+
                  "vmail archives while continueLoadingLocalMessages == true", npe);
                mailFrame.showErrorDialog(
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.msg")+
                  npe.getMessage(),
                  mailFrame.bundle.getString(
                    "vm.local.archive.loading.problems.title"));
            }else{
                if(mailFrame.debug){
                    System.out.println("ThreadedLocalMailLoader.run(): NPE loading local "+
                      "vmail archives, PROBABLY due to closing of parent JFrame,"+
                      " because 'continueLoadingLocalMessages == false'. "+
                      "NOT displaying error dialog to user");
                }//end if(debug)
            }//end if/else
        }catch(Exception e){
            if(mailFrame.continueLoading){
                mailFrame.suite.logError("ThreadedLocalMailLoader.run(): problems loading local "+
                  "vmail archives while continueLoadingLocalMessages == true", e);
                mailFrame.showErrorDialog(
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.msg")+
                  e.getMessage(),
                  mailFrame.bundle.getString(
                    "vm.local.archive.loading.problems.title"));
            }else{
                if(mailFrame.debug){
                    System.out.println("ThreadedLocalMailLoader.run(): generic problems loading local "+
                      "vmail archives, PROBABLY due to closing of parent JFrame,"+
                      " because 'continueLoadingLocalMessages == false'."+
                      "  NOT displaying error dialog to user");
                }//end if(debug)
            }//end if/else
        }finally{
            //reset the message filter...
            mailFrame.messageFilter = new MessageFilter(0);

            // Runs on every exit. The filter has already been replaced with a fresh
            // MessageFilter(0), loading and busy are cleared, and refresh is turned back on.
            mailFrame.loadingLocal = false;
            mailFrame.busy = false;
            mailFrame.clearLoadingFlags();
            mailFrame.setRefreshEnabled(true);
            try{
                // invokeAndWait blocks this thread until the show task has run on the event
                // thread. A failure is only printed in debug mode.
                SwingUtilities.invokeAndWait(new MailLoaderShowTask(this));
            }catch(Exception eswing){
                if(mailFrame.debug){
                    System.out.println("Unable to release refresh option ["+eswing.getMessage()+"]");
                }//end if(debug)
            }//end try/catch (swing exception)
        }//end finally
    }//end run()
}//end ThreadedLocalMailLoader
