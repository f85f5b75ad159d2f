package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.io.File;

import org.bouncycastle.util.encoders.Base64;

/**
 * Sends the session log as an encrypted bug-report mail to the bugs address. The log text is UTF-8
 * encoded, gzipped, encrypted with that account's public key, then Base64 encoded.
 */
public class BasicServicesMgr$ThreadedSessionLogPoster extends Thread
{
    private BasicServicesMgr servicesMgr;
        // this should indicate the type of bug
    private String reportTag;
    private boolean quiet;

    /**
     * The intrusiveness argument is stored as quiet. When it is true, no status frame is opened or
     * closed.
     */
    public BasicServicesMgr$ThreadedSessionLogPoster(BasicServicesMgr bsm, String tag, boolean intrusiveness)
    {
        super();
        servicesMgr = bsm;
        reportTag = tag;
        quiet = intrusiveness;
    }//end public BasicServicesMgr$ThreadedSessionLogPoster(BasicServicesMgr, String, boolean)//

    @Override
    public void run()
    {
        try
        {
            if(servicesMgr.debug)
                System.out.println("Entering ThreadedSessionLogPoster.run()...");

            if(!quiet)
                servicesMgr.suiteMgr.showStatusFrame(servicesMgr.resourceBundle.getString(
                    "session.log.posting.status.title"),
                    servicesMgr.resourceBundle.getString(
                    "session.log.posting.status.1"),
                    0, false);

            servicesMgr.suiteMgr.setBusy(true);
            VaultletMailData mail = new VaultletMailFactory().createMailData();
            // There is one recipient, the bugs address. The sender is the account name followed by
            // the email domain, shown under the user's first and last name joined by a space.
            String[] emptyRecipients = new String[0],
                toArray =
                    {BasicServicesMgr.instance.getBugsAddress()},
                fromArray =
                    {BasicServicesMgr.instance.getUserMgrProxy().
                    getUserAccount()+
                    BasicServicesMgr.instance.getEmailDomain()},
                fromNameArray =
                {BasicServicesMgr.instance.
                getUserMgrProxy().getUserData().getFirstName()+" "+
                BasicServicesMgr.instance.
                getUserMgrProxy().getUserData().getLastName()};
            mail.setContentType("text/plain; charset=UTF-8;");
            mail.setCreationMillis(System.currentTimeMillis());
            // The subject is stored as Base64 of its UTF-8 bytes, and it includes the report tag
            // and the app version.
            mail.setSubject(new String(Base64.
                encode(("AP Bug ["+reportTag+"] [v"+servicesMgr.getAppVersion()+" built "+"20100927 @ 1549"+"]").
                getBytes("UTF-8")),
                "UTF-8"));

                // TODO allow local bug log recipient?
            mail.setRecipient(BasicServicesMgr.instance.getBugsAddress());

                // TODO allow local bug log contact identifier?
            mail.setRecipientId(BasicServicesMgr.instance.getBugsContactId());
            mail.setTos(toArray);
            VaultletMailUtils.setToNames(mail, emptyRecipients, "UTF-8");
            mail.setCcs(emptyRecipients);
            mail.setCcNames(emptyRecipients);
            mail.setBccs(emptyRecipients);
            mail.setBccNames(emptyRecipients);
            mail.setFroms(fromArray);
            VaultletMailUtils.setFromNames(mail, fromNameArray, "UTF-8");
            mail.setSenderId(BasicServicesMgr.instance.getUserMgrProxy().
                getAuthenticatedUserId());

            mail.setSystemRecipients(toArray);
            mail.setStatusId(101);
            mail.setTypeId(0);
            mail.setDestinationId(2L);

            mail.setSigningKeyPairId(0L);
            mail.setSigningKeySignature("");

                // public key of the bug report recipient
            RSAPublicKeyIF remoteRPKIF = BasicServicesMgr.instance.
                getPublicKeyByAccount(VaultletMailUtils.
                getLocalPart(BasicServicesMgr.instance.getBugsAddress()));
            // The key id, fingerprint and key version all come from the same recipient key that
            // encrypts the content.
            mail.setEncryptingKeyPairId(remoteRPKIF.getId());
            mail.setEncryptingKeySignature(remoteRPKIF.getFingerprint());
            mail.setEncryptionVersionId(remoteRPKIF.getKeyVersion());
            // The order matters: the input must be set before encrypt() is called, and the
            // ciphertext is Base64 encoded as the last step.
            remoteRPKIF.setInput(GzipUtil.zip(servicesMgr.
                readLogText(BasicServicesMgr.instance.
                getLogFile()).getBytes("UTF-8")));

            mail.setContent(new String(Base64.encode(remoteRPKIF.encrypt()), "UTF8"));
            mail.setEncrypted(true);

            File logFile = null;

            // Bbe holds the log file length in bytes, cast to int, and is 0 when the file is
            // missing.
            if((logFile = BasicServicesMgr.instance.getLogFile()) !=
                null && logFile.exists())
                mail.setBbe((int) logFile.length());
            else
                mail.setBbe(0);

            if(servicesMgr.debug)
                System.out.println("calling vaultletMailServiceProxy.queueMailForDelivery()...");

            servicesMgr.vaultletMailProxy.queueMailForDelivery(mail);

            if(servicesMgr.debug)
                System.out.println("calling vaultletMailServiceProxy.queueMailForDelivery()... Done!");

            servicesMgr.suiteMgr.setBusy(false);
            servicesMgr.suiteMgr.updateStatus(100, servicesMgr.resourceBundle.getString(
                "session.log.posting.status.2"));
            // A 50 ms pause follows the 100% status update before the frame closes.
            sleep(50L);

            if(!quiet)
                servicesMgr.suiteMgr.closeStatusFrame(); // CLOSE newly added StatusFrame

            // Success and failure dialogs are shown only when security is prioritized. Otherwise
            // the outcome is only printed.
            if(servicesMgr.prioritizesSecurity())
                servicesMgr.suiteMgr.showInfoMessage(servicesMgr.resourceBundle.
                    getString("session.log.posting.success.text"),
                    servicesMgr.resourceBundle.getString(
                    "session.log.posting.success.title"), false);
        }//end try
        catch(Exception ex)
        {
            if(servicesMgr.debug)
                System.out.println("Unable to post comments: "+ex.getMessage());

            ex.printStackTrace();

            if(!quiet)
                servicesMgr.suiteMgr.closeStatusFrame();

            if(servicesMgr.prioritizesSecurity())
                servicesMgr.suiteMgr.showErrorMessage(servicesMgr.resourceBundle.
                    getString("session.log.posting.failure.text")+
                    ex.getMessage(),
                    servicesMgr.resourceBundle.getString(
                    "session.log.posting.failure.title"), false);
        }//end catch(Exception)//
    }//end public void run()//
}//end public class BasicServicesMgr$ThreadedSessionLogPoster
