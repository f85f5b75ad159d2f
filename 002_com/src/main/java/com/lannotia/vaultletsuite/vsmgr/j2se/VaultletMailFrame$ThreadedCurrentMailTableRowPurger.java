package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * This class removes the current file from the metadata cache, refreshes the
 * current mail node and then updates the current row of the mailTable.
 **/
public class VaultletMailFrame$ThreadedCurrentMailTableRowPurger extends Thread {
    private VaultletMailFrame mailFrame;

    public VaultletMailFrame$ThreadedCurrentMailTableRowPurger(VaultletMailFrame mailFrame){
        super();
        this.mailFrame = mailFrame;
    }//end ThreadedCurrentMailTableRowPurger constructor

    /**
     * Runs on its own thread. It drops currentFile from the metadata cache, refreshes the current
     * node, then updates the current row, in that order. The finally calls finishTask after
     * success and after a logged failure alike.
     */
    @Override
    public void run(){
        try{
            mailFrame.showStatusDialog(
              mailFrame.bundle.getString(
                "vm.removing.cached.metadata.file.title"
              ),
              mailFrame.bundle.getString("vm.removing.cached.metadata.file.msg"),
              5, true, false, true
            );

            //remove expired currentFile from cache...
            mailFrame.metaDataCache.updateCache(mailFrame.currentFile, false);

            //refresh current node
            VaultletMailFrame.refreshNode(mailFrame, mailFrame.treeModel, mailFrame.currentMailNode);

            sleep(250);
            mailFrame.updateCurrentRow();
        }catch(Exception e){
            mailFrame.suite.logError("Unable to remove expired/non-existant "+
              "current row from mail table(?)", e);
            return;
        }finally{
            mailFrame.finishTask();
        }//end finally
    }//end run()
}//end ThreadedCurrentMailTableRowPurger class
