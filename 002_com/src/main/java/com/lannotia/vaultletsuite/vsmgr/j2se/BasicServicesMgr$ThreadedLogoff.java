package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.moonbounce.wipers.FileWiperServingSuggestion;
import com.lannotia.vaultletsuite.UserAttributeMgr;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the whole logoff sequence on its own thread. The finally block always ends with one of two
 * outcomes: if an error dialog was shown, the VM exits; otherwise the service proxies are rebuilt
 * and the login screen returns.
 */
public class BasicServicesMgr$ThreadedLogoff extends Thread
{
    private BasicServicesMgr servicesMgr;
    private boolean errorShown = false;

    public BasicServicesMgr$ThreadedLogoff(BasicServicesMgr bsm)
    {
        super();
        servicesMgr = bsm;
    }//end public BasicServicesMgr$ThreadedLogoff(BasicServicesMgr)//

    /**
     * Setting this to true before start() stops the catch block from showing a second error
     * dialog. It also makes run() end with System.exit(0) instead of returning to login.
     */
    public final void setErrorShown(boolean newErrorShown)
    {
        errorShown = newErrorShown;
    }//end public void setErrorShown(boolean)//

    @Override
    public void run()
    {
        // Progress is reported as currentStep*100/totalSteps in integer arithmetic. For example,
        // step 3 of 10 gives 30, and step 1 of 9 gives 11.
        int currentStep = 0;
        int totalSteps = 8;

        try
        {
            // An unauthenticated user skips every step in this try block and goes straight to the
            // log cleanup and UI reset in finally.
            if(servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                servicesMgr.suiteMgr.openStatusFrame(servicesMgr.resourceBundle.getString(
                    "logoff.status.title"),
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.1st.msg"),
                    12, false, false);
                currentStep++;
            }//end if(servicesMgr.userMgrProxy.isUserAuthenticated())//

            // The bug-report check adds one step. A non-empty preferences cache adds another,
            // because it triggers its own save step further down.
            if(servicesMgr.logging && servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                totalSteps++;

                if(servicesMgr.preferencesCache != null &&
                    servicesMgr.preferencesCache.size() > 0)
                    totalSteps++;

                try
                {
                    servicesMgr.suiteMgr.updateStatus(
                        ((++currentStep)*100)/totalSteps,
                        servicesMgr.resourceBundle.getString(
                        "logoff.status.exception.checker.1st.msg"));

                    // When security is not prioritized, a reportable bug is posted without asking.
                    // Otherwise the posting prompt call must return true before anything is
                    // posted.
                    if(servicesMgr.sessionLogContainsReportableBug())
                    {
                        if(!servicesMgr.prioritizesSecurity() ||
                            BasicServicesMgr.access$4900(servicesMgr,
                                servicesMgr.resourceBundle.getString(
                                    "bug.report.posting.prompt.msg"),
                                servicesMgr.resourceBundle.getString(
                                    "bug.report.posting.prompt.title"),
                                1,
                                15,
                                servicesMgr.logFile.getAbsolutePath()))
                        {
                            totalSteps++;
                            servicesMgr.suiteMgr.updateStatus(
                                ((++currentStep)*100)/totalSteps,
                                servicesMgr.resourceBundle.getString(
                                "logoff.status.exception.checker.2nd.msg"));

                            // The report is tagged "u: " plus the account name, or "u: n/a" when
                            // there is no account.
                            if(servicesMgr.getUserAccount() != null)
                            {
                                servicesMgr.postSessionLogToBugTracker2(
                                    "u: "+servicesMgr.getUserAccount(), true);
                            }//end if(userAccount != null)//
                            else
                            {
                                servicesMgr.postSessionLogToBugTracker2("u: n/a", true);
                            }//end else//
                        }//end if(prompt)//
                    }//end if(sessionLogContainsStacktrace)//
                    else
                    {
                        if(servicesMgr.debug)
                            System.out.println("sessionLogContainsReportableBugStacktrace() "+
                                "== false, NOT posting any bug reports");
                    }//end else// sessionLogContainsStacktrace == false
                }//end try
                catch(Exception ex)
                {
                    // A failure while scanning or posting the bug report never aborts the logoff.
                    // A dialog is shown only when security is prioritized.
                    if(servicesMgr.debug)
                        System.out.println("Unable to scan or submit automatic bug report: "+
                            ex.getMessage());

                    ex.printStackTrace();

                    if(servicesMgr.prioritizesSecurity())
                    {
                        servicesMgr.suiteMgr.showErrorMessage(
                            servicesMgr.resourceBundle.getString(
                            "bug.report.problems.msg"),
                            servicesMgr.resourceBundle.getString(
                            "bug.report.problems.title"), false);
                    }//end if(servicesMgr.prioritizesSecurity())//
                }//end catch(Exception)//
            }//end if(servicesMgr.logging && servicesMgr.userMgrProxy.isUserAuthenticated())//

            if(servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                servicesMgr.suiteMgr.updateStatus(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.2nd.msg"));
                // Session frames are hidden before the preferences are saved.
                servicesMgr.suiteMgr.setFramesVisible(false);

                if(servicesMgr.preferencesCache.size() > 0)
                {
                    servicesMgr.suiteMgr.updateStatus(
                        ((++currentStep)*100)/totalSteps,
                        servicesMgr.resourceBundle.getString(
                        "logoff.status.2.5th.msg"));
                    servicesMgr.vaultletSuiteProxy.savePreferences(
                        servicesMgr.preferencesCache);
                }//end if(servicesMgr.preferencesCache.size() > 0)//
            }//end if(servicesMgr.userMgrProxy.isUserAuthenticated())//

            if(servicesMgr.logging &&
                    servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                    // TODO increment totalsteps every time we increment currentstep
                Vector bandwidthStats = null;

                if(servicesMgr.collectBandwidthStats)
                {
                    if(servicesMgr.debug)
                        System.out.println("preparing to log bandwidth "+
                            "usage stats...");

                    servicesMgr.suiteMgr.updateStatus((((++currentStep)*100)/
                        totalSteps),
                        servicesMgr.resourceBundle.getString(
                        "logoff.status.3rd.msg"));
                    // Each entry pairs a fixed code with one counter. The entries are sent in this
                    // order by postBandwidthStats further down.
                    bandwidthStats = new Vector(25);

                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,403,
                        servicesMgr.passwordValetProxy.
                        getTotalContentLengths()));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,303,
                        servicesMgr.passwordValetProxy.
                        getTotalRequestLengths()));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,703,
                        servicesMgr.passwordValetProxy.
                        getTotalTransactions()));
                    // Each average divides paused millis by session depth and falls back to 0 when
                    // depth is 0, so it never divides by zero. For example, 9000 ms over depth 3
                    // gives 3000.
                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,3,
                        servicesMgr.passwordValetSessionDepth > 0 ?
                        (servicesMgr.passwordValetPausedMillis/
                        servicesMgr.passwordValetSessionDepth) : 0));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,203,
                        servicesMgr.passwordValetSessionDepth));
                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,103,
                        servicesMgr.passwordValetPausedMillis));

                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,401,
                        servicesMgr.vaultletMailProxy.
                        getTotalContentLengths() +
                        servicesMgr.globalKeyProxy.
                        getTotalContentLengths()));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,301,
                        servicesMgr.vaultletMailProxy.
                        getTotalRequestLengths() +
                        servicesMgr.globalKeyProxy.
                        getTotalRequestLengths()));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,701,
                        servicesMgr.vaultletMailProxy.
                        getTotalTransactions() +
                        servicesMgr.globalKeyProxy.
                        getTotalTransactions()));
                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,1,
                        servicesMgr.mailSessionDepth > 0 ?
                        (servicesMgr.mailPausedMillis/
                        servicesMgr.mailSessionDepth) : 0));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,201,
                        servicesMgr.mailSessionDepth));
                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,101,
                        servicesMgr.mailPausedMillis));

                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,405,
                        servicesMgr.vaultletSuiteProxy.
                        getTotalContentLengths()));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,305,
                        servicesMgr.vaultletSuiteProxy.
                        getTotalRequestLengths()));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,705,
                        servicesMgr.vaultletSuiteProxy.
                        getTotalTransactions()));

                    // Both the session and pause totals are measured against the cached server
                    // time, not the local clock.
                    servicesMgr.totalSessionMillis =
                        (servicesMgr.userMgrProxy.
                        getCachedServerTime() - servicesMgr.
                        bandwidthSentBytes);
                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,5,
                        servicesMgr.totalSessionMillis));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,205,
                        servicesMgr.roleLevel));
                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,105,
                        servicesMgr.totalSessionMillis));

                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,400,
                        servicesMgr.userMgrProxy.getTotalContentLengths()));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,300,
                        servicesMgr.userMgrProxy.getTotalRequestLengths()));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,700,
                        servicesMgr.userMgrProxy.getTotalTransactions()));

                    servicesMgr.totalPauseMillis =
                        (servicesMgr.userMgrProxy.
                        getCachedServerTime() - servicesMgr.
                        pauseStartMillis);
                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,0,
                        servicesMgr.totalPauseMillis));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,200,
                        servicesMgr.gradeLevel));
                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,100,
                        servicesMgr.totalPauseMillis));

                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,2,
                        servicesMgr.filerSessionDepth > 0 ?
                        (servicesMgr.filerPausedMillis/
                        servicesMgr.filerSessionDepth) : 0));
                    bandwidthStats.add(BasicServicesMgr.access$5200(servicesMgr,202,
                        servicesMgr.filerSessionDepth));
                    bandwidthStats.add(BasicServicesMgr.access$5300(servicesMgr,102,
                        servicesMgr.filerPausedMillis));
                }//end if(servicesMgr.collectBandwidthStats)//

                // methodStats and bandwidthStats are non-null only when their collect flag is set.
                // The same flags guard the posts below.
                Vector methodStats = null;

                if(servicesMgr.collectMethodStats)
                {
                    methodStats = new Vector();

                        // collect the called-method stats of each proxy
                    servicesMgr.userMgrProxy.appendCalledMethodStats(methodStats);
                    servicesMgr.passwordValetProxy.
                        appendCalledMethodStats(methodStats);
                    servicesMgr.vaultletMailProxy.
                        appendCalledMethodStats(methodStats);
                    servicesMgr.vaultletSuiteProxy.
                        appendCalledMethodStats(methodStats);
                }//end if(collectMethodStats)

                // A failure while posting stats is only logged. The rest of the logoff still runs.
                try
                {
                    if(servicesMgr.collectMethodStats)
                    {
                        servicesMgr.suiteMgr.updateStatus((((++currentStep)*100)/
                            totalSteps),
                            servicesMgr.resourceBundle.getString(
                            "logoff.status.4rd.msg"));
                        servicesMgr.vaultletSuiteProxy.postMethodStats(methodStats);
                    }//end if(collectMethodStats)//

                    if(servicesMgr.collectBandwidthStats)
                    {
                        servicesMgr.suiteMgr.updateStatusPercent((((++currentStep)*100)/totalSteps));
                        servicesMgr.vaultletSuiteProxy.postBandwidthStats(bandwidthStats);
                    }//end if(collectBandwidthStats)//
                }//end try
                catch(Exception ex)
                {
                    if(servicesMgr.debug)
                        System.out.println("Unable to sumbit usage stats for "+
                            "compilations: "+ex.getMessage());

                    if(servicesMgr.verbose)
                        ex.printStackTrace();
                }//end catch(Exception)//
            }//end if(servicesMgr.logging && servicesMgr.userMgrProxy.isUserAuthenticated())//

            if(servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                servicesMgr.suiteMgr.updateStatus(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.5th.msg"));

                    // clear local passphrase
                if(servicesMgr.passphrase != null)
                {
                    // The passphrase array is zeroed before its reference is dropped, so its
                    // contents do not stay in the heap.
                    ArrayWiper.zeroArray(servicesMgr.passphrase);
                    servicesMgr.passphrase = null;
                }//end if(passphrase != null)//

                servicesMgr.vsProperties = null;
                // User attributes are replaced with an empty manager rather than left null.
                servicesMgr.userAttributes = new UserAttributeMgr(new Hashtable());

                        // clear local privkey
                if(servicesMgr.privateKey != null)
                {
                    // Both keys are reset before their references are cleared.
                    servicesMgr.privateKey.reset();
                    servicesMgr.privateKey = null;
                }//end if(servicesMgr.privateKey != null)//

                        // clear typical stored RSA public keys
                if(servicesMgr.publicKey != null)
                {
                    servicesMgr.publicKey.reset();
                    servicesMgr.publicKey = null;
                }//end if(publicKey != null)//

                servicesMgr.suiteMgr.updateStatus(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.6th.msg"));

                if(servicesMgr.revokedPrivateKeyCache != null)
                {
                    servicesMgr.revokedPrivateKeyCache.clear();
                    servicesMgr.revokedPrivateKeyCache = null;
                }//end if(revokedPrivateKeyCache != null)//

                if(servicesMgr.revokedPublicKeyCache != null)
                {
                    servicesMgr.revokedPublicKeyCache.clear();
                    BasicServicesMgr.access$5800(servicesMgr, null);
                }//end if(revokedPublicKeyCache != null)//

                servicesMgr.suiteMgr.updateStatus(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.7th.msg"));

                // Each proxy is logged off before its reference is handed to the accessor call. No
                // logoff() is called for globalKeyProxy.
                if(servicesMgr.userMgrProxy != null)
                {
                    servicesMgr.userMgrProxy.logoff();
                    BasicServicesMgr.access$5900(servicesMgr, null);
                }//end if(userMgrProxy != null)//

                if(servicesMgr.vaultletSuiteProxy != null)
                {
                    servicesMgr.vaultletSuiteProxy.logoff();
                    BasicServicesMgr.access$6000(servicesMgr, null);
                }//end if(vaultletSuiteProxy != null)//

                if(servicesMgr.vaultletMailProxy != null)
                {
                    servicesMgr.vaultletMailProxy.logoff();
                    BasicServicesMgr.access$6100(servicesMgr, null);
                }//end if(vaultletMailProxy != null)//

                if(servicesMgr.globalKeyProxy != null)
                    BasicServicesMgr.access$6200(servicesMgr, null);

                if(servicesMgr.passwordValetProxy != null)
                {
                    servicesMgr.passwordValetProxy.logoff();
                    BasicServicesMgr.access$6300(servicesMgr, null);
                }//end if(passwordValetProxy != null)//

                servicesMgr.keyPairData = null;

                servicesMgr.suiteMgr.updateStatus(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.8th.msg"));

                // Timers and depths return to zero and both levels return to 1, so the next login
                // starts from the same values.
                servicesMgr.totalSessionMillis = 0l;
                servicesMgr.totalPauseMillis = 0l;
                servicesMgr.filerPausedMillis = 0l;
                servicesMgr.mailPausedMillis = 0l;
                servicesMgr.passwordValetPausedMillis = 0l;
                servicesMgr.roleLevel = 1;
                servicesMgr.gradeLevel = 1;
                servicesMgr.filerSessionDepth = 0;
                servicesMgr.mailSessionDepth = 0;
                servicesMgr.passwordValetSessionDepth = 0;
                servicesMgr.stopTimeMonitor();

                AddressBookDataManager.clearCache();

                servicesMgr.suiteMgr.updateStatus(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.9th.msg"));
            }//end if(servicesMgr.userMgrProxy.isUserAuthenticated())//
        }//end try
        catch(Exception ex)
        {
            // The error dialog appears at most once. Once errorShown is true, the finally block
            // exits the VM.
            if(servicesMgr.debug)
                System.out.println("Problems logging off: "+ex.getMessage());

            if(servicesMgr.verbose)
                ex.printStackTrace();

            if(!errorShown)
            {
                servicesMgr.suiteMgr.showErrorMessage(servicesMgr.resourceBundle.
                    getString("logoff.problems.msg"),
                    servicesMgr.resourceBundle.getString("logoff.problems.title"),
                    false);
                errorShown = true;
            }//end if(!errorShown)//
        }//end catch(Exception)//
        finally
        {
            // Flush and close are tried separately and each failure is swallowed. The nested
            // finally blocks make sure close is attempted even when flush throws, and access$6500
            // always runs.
            if(servicesMgr.logStream != null)
            {
                if(servicesMgr.debug)
                    System.out.println("attempting to flush and close log file "+
                        "print stream...");

                try
                {
                    servicesMgr.logStream.flush();
                }//end try
                catch(Exception ex) {}
                finally
                {
                    try
                    {
                        servicesMgr.logStream.close();
                    }//end try
                    catch(Exception ex) {}
                    finally
                    {
                        BasicServicesMgr.access$6500(servicesMgr, null);
                    }//end finally#2//
                }//end finally#1//
            }//end if(logStream != null)//

            // The log file is wiped only after its stream has been closed. The overwrite buffer
            // size is scaled from the file length.
            if(servicesMgr.logFile != null &&
                servicesMgr.logFile.exists())
            try
            {
                servicesMgr.suiteMgr.setBusy(true);

                int scaledBuffSize =
                    VaultletSuiteUtils.scaleSize(servicesMgr.logFile.length());

                FileWiperServingSuggestion singleDeleteWiper =
                    new FileWiperServingSuggestion();
                singleDeleteWiper.setDebug(servicesMgr.isDebugCrypto());
                singleDeleteWiper.setOverwriteBufferSize(scaledBuffSize);

                // An authenticated user who prioritizes security gets three overwrite passes.
                // Everyone else gets one.
                if(servicesMgr.isUserAuthenticated() &&
                    servicesMgr.prioritizesSecurity())
                    singleDeleteWiper.setOverwritePasses(3);
                else
                    singleDeleteWiper.setOverwritePasses(1);

                // A false return is only logged here. The message text reports the log as flagged
                // for deletion on VM exit.
                if(!singleDeleteWiper.randomizeAndDeleteFile(
                    servicesMgr.logFile))
                {
                    if(servicesMgr.debug)
                        System.out.println("Flagging log for deletion upon "+
                            "VM exit");
                }//end if(!randomizeAndDeleteFile(logFile))//
            }//end try
            catch(Exception ex)
            {
                if(servicesMgr.debug)
                {
                    System.out.println("Unable to randomize and delete "+
                        "session log: "+ex.getMessage());

                    ex.printStackTrace();
                }//end if(servicesMgr.debug)//
            }//end catch(Exception#1)//
            finally
            {
                // The busy state is cleared even when wiping throws.
                servicesMgr.suiteMgr.setBusy(false);
            }//end finally#2//

            servicesMgr.suiteMgr.updateStatusText(servicesMgr.resourceBundle.getString(
                "logoff.status.10th.msg"));

            // The session frames close before the status frame, and the UI is reset after both.
            servicesMgr.suiteMgr.closeSessionFrames();
            servicesMgr.suiteMgr.closeStatusFrame();
            servicesMgr.suiteMgr.resetUi();

            if(errorShown)
            {
                System.exit(0);
            }//end if(errorShown)//
            else
            {
                // The proxies are rebuilt through BasicServicesMgr.instance, not servicesMgr. The
                // UI is reset a second time after the rebuild, before the login screen is shown.
                BasicServicesMgr.instance.instantiateServiceProxies2();
                servicesMgr.suiteMgr.resetUi();
                servicesMgr.suiteMgr.showLogin();
            }//end else//
        }//end finally#1//
    }//end public void run()//
}//end public class BasicServicesMgr$ThreadedLogoff
