package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Shows a loading message, then loads the page into a read-only pane. On an IOException a short
 * failure text replaces the loading message.
 */
public class PasswordValetFrame$ThreadedPageLoader extends Thread{
    private PasswordValetFrame passwordValetFrame;
    private String pageUrl;
    
    public PasswordValetFrame$ThreadedPageLoader(PasswordValetFrame pvf,String pageUrl,String instruction){
        super();
        passwordValetFrame = pvf;
        this.pageUrl = pageUrl;
    }
    
    @Override
    public void run(){
        try {
            Object[] messagePatternArgs = {pageUrl};
            passwordValetFrame.contentPane.setText(MessageFormat.format(passwordValetFrame.bundle.getString("html.pane.status.loading.url"), messagePatternArgs));
            passwordValetFrame.contentPane.setEditable(false);
            // The loading text stays until setPage replaces it; the log line is printed only if
            // setPage does not throw.
            passwordValetFrame.contentPane.setPage(pageUrl);
            if(passwordValetFrame.verbose) System.out.println("setting Page ["+pageUrl+"]");
        }catch(IOException e) {
            passwordValetFrame.contentPane.setText(passwordValetFrame.bundle.getString("html.pane.status.failure.terse"));
            if(passwordValetFrame.verbose) System.out.println("Unable to load default blank editor page: " + e.getMessage());
        }
    }
}
