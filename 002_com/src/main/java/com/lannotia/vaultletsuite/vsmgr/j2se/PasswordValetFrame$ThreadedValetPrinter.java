package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.printing.PlainTextPrinter;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;

/**
 * Prints the content area text under a title built from the name field. Progress goes 25, 50, 75,
 * 100, and cancellation is checked before and after printing.
 */
public class PasswordValetFrame$ThreadedValetPrinter extends Thread {
    private PasswordValetFrame passwordValetFrame;
    
    public PasswordValetFrame$ThreadedValetPrinter(PasswordValetFrame passwordValetFrame){
        this.passwordValetFrame = passwordValetFrame;
    }
    
    @Override
    public void run(){
        PlainTextPrinter ptp = new PlainTextPrinter();
        ptp.setDebug(passwordValetFrame.verbose);
        try{
    
            passwordValetFrame.displayProgressDialog(passwordValetFrame.bundle.getString("printing.status.title"),passwordValetFrame.bundle.getString("printing.status.msg.1"),25,true);
            if(passwordValetFrame.isCanceled()) throw new OperationCanceledException("");
            
            passwordValetFrame.showProgress(50,passwordValetFrame.bundle.getString("printing.status.msg.2"));
            
            passwordValetFrame.setWaiting(true);
            // For the name "bank" the title becomes "PasswordValetFile: bank".
            StringBuffer sb = new StringBuffer("PasswordValet");
            sb.append("File: ");
            sb.append(passwordValetFrame.nameField.getText());
            
            // A false result is treated as a cancellation, so no error dialog is shown.
            if( ! ptp.attemptToPrint(passwordValetFrame.contentArea.getText(),sb.toString())) throw new OperationCanceledException();
            
            passwordValetFrame.setWaiting(false);
            
            sleep(250);
            passwordValetFrame.showProgress(75,null);
            sleep(250);
            
            if(passwordValetFrame.isCanceled()) throw new OperationCanceledException("");
            passwordValetFrame.showProgress(100,passwordValetFrame.bundle.getString("printing.status.msg.3"));
            sleep(250);
            ptp.reset();
            
        }catch(OperationCanceledException oce){
            // this was expected and does not need to be logged
        }catch(Exception e){
            passwordValetFrame.showErrorDialog(passwordValetFrame.bundle.getString("printing.problems.msg") + e.getMessage() , passwordValetFrame.bundle.getString("printing.problems.title"));
        }finally{
            // This runs on every path, so the progress reaches 100 before the dialog is dismissed.
            passwordValetFrame.showProgress(100,"");
            passwordValetFrame.dismiss();
        }
    }
}
