package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;

/**
 * Decrypts the current valet into the editor and switches the frame into editing mode. On any
 * failure the backup content is restored and editing stays off.
 */
public class PasswordValetFrame$ThreadedEditor extends Thread{
    private PasswordValetFrame passwordValetFrame;
    
    public PasswordValetFrame$ThreadedEditor(PasswordValetFrame passwordValetFrame){
        this.passwordValetFrame = passwordValetFrame;
    }
    
    @Override
    public void run(){
        try{
            passwordValetFrame.displayProgressDialog("Be Right Back...","Preparing current PasswordValet file for editing...",0,true);
            passwordValetFrame.setWaiting(true);
            // Decryption comes before editing is turned on, so if it fails the edit actions and
            // editing mode are never enabled.
            passwordValetFrame.setValetContent(passwordValetFrame.currentValet,passwordValetFrame.decryptValet(passwordValetFrame.currentValet));
            passwordValetFrame.enableEditActions(true);
            passwordValetFrame.setContentEditable(true);
            passwordValetFrame.setEditingMode(true);
            passwordValetFrame.setWaiting(false);
            passwordValetFrame.showProgress(100,"Preparing current PasswordValet file for editing... Done!");
            // This short pause keeps the "Done!" message visible before the dialog closes.
            sleep(333);
            passwordValetFrame.dismiss();
            passwordValetFrame.contentArea.requestFocusInWindow();
        }catch(OperationCanceledException oce){
            passwordValetFrame.setValetContent(passwordValetFrame.currentValet,passwordValetFrame.currentValet.getBackupContent()); // restore back up file
            passwordValetFrame.setContentEditable(false);
        }catch (InvalidPassphraseException ipe) {
            passwordValetFrame.dismiss();
            passwordValetFrame.showMessageDialog(passwordValetFrame.bundle.getString("msg024"), passwordValetFrame.bundle.getString("dialogTitle011"),true);
            passwordValetFrame.setValetContent(passwordValetFrame.currentValet,passwordValetFrame.currentValet.getBackupContent());
            passwordValetFrame.setContentEditable(false);
        } catch (MaximumInputExceededException mie) {
            passwordValetFrame.dismiss();
            passwordValetFrame.showMessageDialog(passwordValetFrame.bundle.getString("msg021"), passwordValetFrame.bundle.getString("dialogTitle016"),true);
            passwordValetFrame.setValetContent(passwordValetFrame.currentValet,passwordValetFrame.currentValet.getBackupContent());
            passwordValetFrame.setContentEditable(false);
        }catch (Exception e) {
            e.printStackTrace();
            passwordValetFrame.dismiss();
            passwordValetFrame.showMessageDialog(passwordValetFrame.bundle.getString("problems.editing.pv.msg")+ ": " + e.getMessage(), passwordValetFrame.bundle.getString("problems.editing.pv.title"),true);
            passwordValetFrame.setValetContent(passwordValetFrame.currentValet,passwordValetFrame.currentValet.getBackupContent());
            passwordValetFrame.setContentEditable(false);
        }finally{
            // The dialog is dismissed on every path, including the branches that already dismissed
            // it earlier.
            passwordValetFrame.dismiss();
        }
    }
}
