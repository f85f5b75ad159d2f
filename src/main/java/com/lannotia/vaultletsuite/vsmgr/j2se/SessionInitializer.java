/*
 * Runs one login and session startup on its own thread, reporting progress to a window over eleven
 * steps. It resets the shared manager's caches, loads trusted sender entries and charset settings,
 * checks the server's SSL certificate, syncs clock time, and signs the user in. It then loads
 * preferences, makes sure the home folder exists, restarts the time monitor, checks the build, and
 * unlocks revoked private keys and then the current one. Failures end in dialogs and a log off,
 * with key pair problems first offering a new key pair. The finally block closes the progress
 * window and hands the login result to the suite manager.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.http.HTTPGetter;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.lib.soap.FatalTimeSynchException;
import com.lannotia.lib.ssl.SSLCertificateUtil;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.usermgr.exceptions.KeyPairExpiredException;
import com.lannotia.usermgr.exceptions.KeyPairMaxBytesEncryptedException;
import com.lannotia.usermgr.exceptions.KeyPairNotFoundException;
import com.lannotia.usermgr.exceptions.KeyPairRevokedException;
import com.lannotia.usermgr.exceptions.NonExistentUserAccountException;
import com.lannotia.vaultletsuite.UserAttributeMgr;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.AuthenticationDialog;

import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.net.ssl.SSLException;

import org.bouncycastle.util.encoders.Base64;

/**
 * Thread whose state is only the two fields set by the constructor; as with any Thread, an
 * instance can be started once, so each new login needs a new SessionInitializer.
 */
final class SessionInitializer extends Thread 
{
	/**
	 * Stores the services manager and the progress window that run() updates; both are
	 * dereferenced without null checks, so callers must pass non-null values.
	 */
	public SessionInitializer(BasicServicesMgr parent, BasicServicesMgr parentBasicServicesMgr, 
			                  VaultletSuiteJFrame progressDialog)
	{
		this.services = parent;
		this.frame = progressDialog;
	}

    /**
     * Progress is computed as count * 100 / 11 with integer division, so step one gives 9, step
     * five gives 45, and step eleven gives 100; every step that advances the bar first increments
     * myCallCount.
     */
    @Override
	public final void run()
	{	
		if(services.debug && BasicServicesMgr.canWriteUserDirectory()) System.out.println("threadedInitialization.run() called...");


		// Number of progress steps reached so far; the exception handlers reuse it so their
		// messages keep the bar where it stopped.
		int myCallCount = 0;
		// Starts empty so the first sign-in dialog shows no account; it then keeps the last typed
		// name so a retry is prefilled, and is cleared again when the account does not exist.
		String tempAccountName = "";
		// The session clock is zeroed and the time monitor stopped before anything else; the
		// monitor is started again only after a successful login, with fresh limits.
		services.sessionStartMillis = 0;
		services.stopTimeMonitor();
		
		try 
		{	
			// The service proxies are created here, and created again after the certificate check,
			// before the first server call.
			services.instantiateServiceProxies();
			
			// Replacing the three caches drops everything kept from an earlier session; the
			// revoked-key loop below refills the revoked key cache and the key pair data cache.
			services.preferencesCache       = new Hashtable<>();	
		
			services.revokedPrivateKeyCache = new Hashtable<>();	
		
			services.keyPairDataCache       = new Hashtable<>();	
		
				
			services.createLogFile();
	
			// The count defaults to "0", so a missing property gives an empty table, while a
			// non-numeric value throws NumberFormatException, which the generic handler turns into
			// a warning and a log off.
			int numDomains = Integer.parseInt(services.properties.getProperty("trusted.html.sender.address.count","0"));
			
			// Capacity is 1.5 times the count, cast down, so 4 entries give 6 and 0 gives 0, which
			// Hashtable accepts.
			services.knownSpecialDeliveryDomains = new Hashtable<>((int) (numDomains * 1.5));
		
			int i = 0;
	
			while (i < numDomains)
			{
				// The key is the configured entry for index i followed by the email domain, so a
				// missing index stores the bare domain; the value is a single space because
				// Hashtable rejects null values, making the table act as a set.
				services.knownSpecialDeliveryDomains
						.put(services.properties.getProperty("trusted.html.sender.address." + i, "") + services.getEmailDomain()
								, " ");
	
				i++;
			}

			try
			{			
			      if(services.debug && BasicServicesMgr.canWriteUserDirectory())
			    	  System.out.println("fetching suggestedCharsets...");
			      
                  // A new Properties object is put in place before loading, so after a failed load
                  // the client properties are present but hold whatever was read so far.
                  services.clientProperties = new Properties();
                  
                  try (InputStream charsetStream = this.getClass().getClassLoader().getResourceAsStream("com/lannotia/vaultletsuite/vsmgr/j2se/properties/charset.properties"))
                  {
                      services.clientProperties.load(charsetStream);
                  }
			}
			catch(IOException exception)
			{
				// An IOException is printed and shown to the user; a true answer from the dialog
				// closes the application, and any other answer lets the login go on with the
				// charset settings that did load.
				if(services.debug) System.out
						     .println("IOException loading charset.properties ["+exception.getMessage()+"]");
				
				exception.printStackTrace();
				
			    if(services.suiteMgr.confirmWithDefault(                     
					  services.resourceBundle
					    .getString("charset.loading.problems.msg")
					     ,
					  services.resourceBundle
					  .getString("charset.loading.problems.title")
					  	,
					  1, false))
			    {			    	
			    	services.suiteMgr.closeApplication(false);
			      }
			}
			
			//
			// Make sure we're running with the right resource bundle...
			//
			if(services.debug) System.out.println("Locale BEFORE displaying login progress dialog ["+Locale.getDefault()+"]");
			
			// Reloaded before the first localized text is shown, so the progress title and message
			// come from the bundle for the current default locale.
			services.reloadResourceBundle();		
					
            this.frame.promptInput(services.resourceBundle.getString("new.vaultletsuite.session.title")
            			      ,
            		      services.resourceBundle.getString("new.vaultletsuite.session.msg.2")
            			        ,
            		      0,
                          false                      
                         ); 
									
			// Server availability is checked only while the maintenance clock is enabled;
			// declining this dialog throws OperationCanceledException, which the handler at the
			// end turns into a log off.
			if(services.isMaintenanceClockEnabled() && !services.isServerAvailable())
			{
				if(!frame.confirmWithDefault(
						services.resourceBundle.getString("server.not.available.msg")
						  ,
						services.resourceBundle.getString("server.not.available.title")
						  ,
						0, false))
				{
					throw new OperationCanceledException();
				}
			}
			else 
			{
				if(services.debug) System.out.println("Mainenance clock is disabled.  NOT checking server availability");							
			}

			if(services.debug) System.out.println("Verifying SSL certificate...");

			// Start of the timed certificate step, used below to pad the step to a minimum length.
			long beginTime = System.currentTimeMillis();

			frame.setProgressValue(( 100 * ++myCallCount / 11 ));
		
			try
			{		
				// The host has no default, the port defaults to 443 and throws
				// NumberFormatException on non-numeric text, and the signature defaults to an
				// empty string.
				String sslServerName = services.properties.getProperty("ssl.server.host.name");
				
				int    sslServerPort = Integer.parseInt(services.properties.getProperty("ssl.server.port", "443"));
				
				String expectedIssuedTo 
				                     = services.properties.getProperty("ssl.certificate.issued.to");
		
				String x509Signature = services.properties.getProperty("ssl.certificate.signature", "");
		
				SSLCertificateUtil.setDebug(services.debug);
		
				// The certificate passes only when the first certificate from the server matches
				// both the expected issued-to value and the configured signature.
				if(SSLCertificateUtil.isFirstSslCertificateFromThisServerIssuedTo(
						                                                   sslServerName, 
						                                                   sslServerPort, 
						                                                   expectedIssuedTo,
						                                                   x509Signature))
				{
					if(services.debug) System.out.println("SSL certificate is valid");
				}
				else
				{
					// On a mismatch, the server is asked again for the issued-to value of its
					// first certificate, only to put it in the message.
					String  wrongIssuedTo = SSLCertificateUtil
							                    .getIssuedToForFirstCertificate(
							                    		sslServerName, sslServerPort);
	
					if(services.debug)
					{
					    System.out.println("We wanted to communicate with ["+expectedIssuedTo+"]...");
					    System.out.println("...and are communicating with ["+wrongIssuedTo+"]");
					    System.out.println("SSL Certificate used for this connection was " +
					    		           "NOT issued to the server we want to be communicating with!?!  " +
					    		           "ABANDON SHIP!");
					}
	
					// The expected name fills {0} and the name actually found fills {1} in the
					// localized mismatch text.
					Object[] arguments = {
						expectedIssuedTo 
							       ,
	                    wrongIssuedTo
						};
			
					// The text is built from a count key and a numbered key prefix, led by the
					// HTML paragraph opening, and MessageFormat then fills in the two names.
					String message
							= MessageFormat.format(
                               VaultletSuiteUtils
                                .buildLocalizedText(
                                		"ssl.certificate.issued.to.mismatch.msg.count"
									    ,						                
									   "ssl.certificate.issued.to.mismatch.msg."
									     	,
									     services.resourceBundle
									       ,
									     BasicServicesMgr.getHtmlParagraphOpen()
							      )
							      ,
							      arguments);
		
					// Unlike the server check above, here a true answer cancels the login and a
					// false answer goes on despite the mismatch.
					if(services.suiteMgr.confirmWithDefault(
									message
									 ,
									services.resourceBundle.getString(
									         "ssl.certificate.issued.to.mismatch.title")
							    		,
							    	1, 
							    	false))
					{
			
		               throw new OperationCanceledException();				                            
					}
				}
			}
			catch (SSLException sslException)
			{			
				// The SSLException message becomes {0} of the error text; as with the mismatch, a
				// true answer cancels and a false one continues.
				Object[] messageArguments = {sslException.getMessage()};
				
				String errorMsg = MessageFormat.format(				
							services.resourceBundle.getString(
				                  "ssl.certificate.verification.error.msg")	
				                     ,										
						    messageArguments);
				
				if(services.suiteMgr.confirmWithDefault(									
					errorMsg
						,										
						services.resourceBundle.getString(
						         "ssl.certificate.verification.error.title")
							,								
						1							
							, false))
				{			
				   throw new OperationCanceledException();				                                            
			    }								
			}
			   
			if(services.debug) System.out.println("Verifying SSL certificate... done!");

			long endTime = System.currentTimeMillis();

			// If the check took 300 ms, the thread sleeps 700 ms more; an interruption during the
			// sleep is ignored and the login goes on.
			long timeNeeded = endTime - beginTime;

			// keep the certificate check step visible for at least one second
			if(timeNeeded < 1000L)
			{
				try
				{
					Thread.sleep(1000L - timeNeeded);
				}
				catch (Exception interruptedException)
				{												
				}
			}
			
			// The fixed 9 equals 1 * 100 / 11, so the bar stays at step one while only the message
			// changes.
			frame           .showProgress(
					                               9 
			                           ,
	                           services.resourceBundle
	                              .getString("new.vaultletsuite.session.msg.1")
	                              );
			
			// The proxies are built again after the certificate step, so the time sync and login
			// below use fresh instances.
			services.instantiateServiceProxies();		   
		    
			if(services.debug) System.out.println("Synchronizing client and server time...");
	
			// Three sync calls advance steps two to four (18, 27 and 36 percent) and check for
			// cancel before each one; only the first call passes true.
			for(int j = 0; j < 3; j++)
			{
				frame.setProgressValue(((++myCallCount) * 100) / 11);
	
				if(frame.isCancelled()) throw new OperationCanceledException();
				
				if(j == 0)
				{
					services.userMgrProxy.primeServerTimeCache(true);
				}
				else
				{
					services.userMgrProxy.primeServerTimeCache(false);
				}
			}
			
			if(services.debug) System.out.println("Synchronizing client and server time... Done!");
			
			// Step five, 45 percent.
			frame.showProgress(
				            ++myCallCount * 100 / 11 
		                  ,
	                 services.resourceBundle
	                    .getString("msg013")
	                             );
	
			// The right-to-left flag and the language are captured before login, because the
			// bundle is reloaded after the sign-in dialog; both are compared again once login is
			// done, to update the progress window.
			boolean correctForRightToLeftLanguage = BasicServicesMgr.isRightToLeftLanguage();
			
			String startingLanguage = Locale.getDefault().getLanguage();
	
			// When the proxy already counts as signed in, the else branch signs in again with the
			// stored account and passphrase and shows no dialog.
			if(!services.userMgrProxy.isUserAuthenticated())
			{		
				// False on the first pass so the first dialog shows no alert; it is set true just
				// before each authenticate call, so any later pass of the loop shows the invalid
				// account or passphrase message.
				boolean showingInvalidPassphraseMessage = false;
				
				// The loop ends only once the proxy reports success or the dialog is canceled;
				// exceptions other than the two caught inside leave run() through the outer
				// handlers.
				while (!services.userMgrProxy.isUserAuthenticated())
				{
					AuthenticationDialog pdata;
							    		
				    // A new dialog is built on each pass and set up with the debug flag, security
				    // icon, orientation and optional alert before it is shown.
				    pdata = new AuthenticationDialog(services.suiteMgr, true);

				    pdata.setDebug(services.debug);				    	
				    
				    pdata.updateSecurityIcon(services.suiteMgr, services.properties, true);
				    
				    pdata.applyOrientation();
				    
				    if(showingInvalidPassphraseMessage)
				    {
				    	pdata.setAlertMessage(services.resourceBundle.getString("invalid.account.or.passphrase.msg"));
				    	pdata.setAlertVisible(true);
				    }
				    
					pdata.setAccount(tempAccountName);
					
			        Dimension screenSize = VaultletSuiteMgr.getScreenDimension();
	
			        // Centers the dialog: a 1920x1080 screen and a 400x300 dialog give the
			        // position (760, 390).
			        pdata.setLocation((screenSize.width / 2) - (pdata.getWidth() / 2)
			        		                 ,
			        		          (screenSize.height / 2) - (pdata.getHeight() / 2));
					
					// The results are read right after this call, so the code relies on setVisible
					// returning only once the user has closed the dialog.
					pdata.setVisible(true);
					
					// Cancel leaves the loop still signed out; the authenticated check further
					// down then skips the session setup, and the finally block reports a failed
					// login.
					if(pdata.wasCanceled())
					{
						pdata.setAlertVisible(false);
						
						break;
					}
					
		            services.reloadResourceBundle();
									
					// The typed password becomes UTF-8 bytes in the shared passphrase field, which
					// later unlocks the private keys; the temporary String is zeroed straight
					// away.
					String authenticationPassphrase = new String(pdata.getPassword());
					
					services.passphrase = authenticationPassphrase.getBytes("UTF8");
					
					StringWiper.zeroThisString(authenticationPassphrase);					
					
					// The account is lower-cased, and a trailing email domain is cut off, so for a
					// domain D the input "userD" is sent as "user".
					tempAccountName = pdata.getAccount().toLowerCase();
	
					if (tempAccountName.endsWith(services.getEmailDomain()))
					{
						if(services.debug) System.out.print("stripping domain name from account name...");
						
						tempAccountName = tempAccountName.substring(0, 
							                         tempAccountName.length() - services.getEmailDomain().length());
						
						if(services.debug) System.out.println(" done! tempAccountName ["+tempAccountName+"]");
					}
	
					try
					{
						// Set before the call so that a failed attempt shows the alert on the next
						// pass.
						showingInvalidPassphraseMessage = true;
				
						services.userMgrProxy.authenticate
								                       (
								                    		tempAccountName, 
								                    		services.passphrase
								                       );
	
						// On success, both bandwidth counters start from the server time the proxy
						// cached during sync.
						services.bandwidthSentBytes     = services.userMgrProxy.getCachedServerTime();
						
						services.bandwidthReceivedBytes = services.bandwidthSentBytes;
					}
					catch (NonExistentUserAccountException nonExistentUserAccountException)
					{
						if(services.debug) System.out.println("NonExistentUserAccountException for account ["+pdata.getAccount()+"]");				
						
						// Clearing the name makes the next dialog open with an empty account
						// field, with the alert still shown.
						tempAccountName = "";
						
					}
					catch (FatalTimeSynchException fatalTimeSynchException)
					{
						// Caught inside the loop, a time sync failure here just clears the name
						// and asks again; it never reaches the outer FatalTimeSynchException
						// handler.
						tempAccountName = "";
						   
						if(services.debug) System.out.println("FatalTimeSynchException *after* successfully calling FatalTimeSynchException()?  We'll just ignore it [" + fatalTimeSynchException.getMessage() + "]");						
					}
				}
			}
			else
			{						
			  try
			  {		
				// Automatic sign-in reuses the proxy's account and the passphrase already held;
				// the two exceptions caught here are only logged, and the login goes on.
				services.userMgrProxy.authenticate(services.userMgrProxy.getUserAccount(), services.passphrase);
					
			    services.bandwidthSentBytes     = services.userMgrProxy.getCachedServerTime();
				
				services.bandwidthReceivedBytes = services.bandwidthSentBytes;
			  }
			  catch (NonExistentUserAccountException nonExistentUserAccountException)
			  {
				if(services.debug) System.out.println("NonExistentUserAccountException for automagic login?!?  " +
						                          "WTF?");
			  }
			  catch (FatalTimeSynchException fatalTimeSynchException)
			  {
	    		   
				  if(services.debug) System.out.println("FatalTimeSynchException *after* successfully calling " +
				  		                            "FatalTimeSynchException()?  We'll just ignore it [" 
						                          + fatalTimeSynchException.getMessage() + "]");
			  }
			}				    
		
			// The main window's localized parts are refreshed and laid out again after login,
			// since the bundle may have been reloaded.
			services.suiteMgr.refreshI18nComponents();
			
			services.suiteMgr.validate();
								
			// Only a change in text direction flips the progress window's orientation.
			if(correctForRightToLeftLanguage != BasicServicesMgr.isRightToLeftLanguage())
			{				
				frame.applyProgressRightToLeft();		
			}
								
			// If the language changed during login, the progress window is retitled and
			// relocalized at the current step, with no increment, such as 45 percent at step five.
			boolean endingLanguageWillMatch = startingLanguage.equalsIgnoreCase(Locale.getDefault().getLanguage());
				
			if(!endingLanguageWillMatch)
		    {
				if(services.debug) System.out.println("Updating i18n of progress dialog");
				
				frame.setProgressTitle(services.resourceBundle.getString("new.vaultletsuite.session.title"));
				frame.showProgress(             
                                   myCallCount * 100 / 11 
                                 ,
                   services.resourceBundle
                              .getString("new.vaultletsuite.session.msg.1")
                );               		   	
				
				frame.relocalizeProgress();
		    }
	
			// The services manager's view of authentication gates all session setup; a canceled
			// sign-in skips straight to the finally block.
			if(services.isUserAuthenticated())
			{					
				// The user id, account and password hash are copied from the proxy into the
				// services manager before any account-specific loading.
				services.setAuthenticatedUserId(
					        services.userMgrProxy.getAuthenticatedUserId());
				
				services.setUserAccount(
					             services.userMgrProxy.getUserAccount());   
							  
				services.setPasswordHash(services.userMgrProxy.getPasswordHash());
				
				// Suite properties are loaded for this account and email domain.
				services.vsProperties 
					                       = 
	                                         VaultletSuiteUtils
	                                              .loadSuiteProperties(
												    services.userMgrProxy.getUserAccount(), 
						                            services.getEmailDomain()
	                                             );
	
				// Step six, 54 percent, followed by a cancel check before the preferences are
				// fetched.
				frame.showProgress(
						            ++myCallCount * 100 / 11 
		                      ,
	                          services.resourceBundle
	                              .getString("msg014")
	                                 );
	
				if (frame.isCancelled())
				{
					throw new OperationCanceledException("user bailed");
				}
				else
				{
					if(services.debug) System.out.println("calling vaultletSuiteServiceProxy.getPreferences()... ");
					
					// Preferences are fetched once and wrapped here, before the attribute reads
					// and preference stores that follow.
					services.userAttributes 
					                  = 
		                                  new UserAttributeMgr(services.vaultletSuiteProxy
		                                        .getPreferences2());
					
					if(services.debug) System.out.println("calling vaultletSuiteServiceProxy.getPreferences()... DONE");
					
					// Thread.yield only hints that other threads, such as the UI, may run now.
					yield();
				}			
				
				// A null default tells an unset attribute from a stored one; only when it is unset
				// is a value stored, "es" when the default locale's language is Spanish and "en"
				// otherwise.
				String defaultContactLanguage = BasicServicesMgr.instance.getStringAttribute(
	                914
	                  ,
	                 null
	                  );
				
				if(defaultContactLanguage == null)
				{
					if(Locale.getDefault().getLanguage().equalsIgnoreCase("es"))
					{
						if(services.debug) System.out.println("Setting contact language to SPANISH");
						
						services.storeStringPreference(
								914
								  ,
								9
								  ,
								"es");
					}
					else
					{
						if(services.debug) System.out.println("Setting contact language to ENGLISH");	
						
						services.storeStringPreference(
								914
								  ,
								9
								  ,
								"en");
					}
				}
				   							
				// Repeats the home folder lookup until it returns; on cancel, a true answer tries
				// again and a false answer rethrows, which ends in a log off.
				boolean rootExists = false;			
				
				while(!rootExists)
				{
					try
					{
						if(services.debug) System.out.println("calling getUsersVaultletSuiteHome() from w/in ThreadedInitializer...");
						
						services.getUsersVaultletSuiteHome();
						
						rootExists = true; 
					}
					catch (OperationCanceledException canceledException)
					{				
						if(!services.suiteMgr.confirmWithDefault(
								services.resourceBundle.getString(
						              "no.vaultletsuite.root.means.logoff.msg")
									 ,
								services.resourceBundle.getString(
						              "no.vaultletsuite.root.means.logoff.title")
								  ,
								  1, false))
						{
							throw canceledException;
						}
					}
				}
			   	   		   
				// The same marker line is logged before and after the flush, bracketing the start
				// of the new session in the log.
				services.log("(starting NEW session) RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM ");
	
				services.flush();					   
								
				services.log("(starting NEW session) RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM ");
				
				// Both limits come from properties with defaults of 2000 and 10000; a non-numeric
				// value throws NumberFormatException and ends in the generic warning and log off.
				final long MAXIMUM_TCHATOW_FORWARD_MOTION_INTERVAL  = Long.parseLong(
							                                           services.properties
							                                             .getProperty(
										"maximum.forward.motion.interval", "2000"));
				
				final long TCHATOW_THRESHOLD_TO_DISABLE_STRICT_CHECK = Long.parseLong(
								                                       services.properties
								                                         .getProperty(
											"maximum.accumulated.forward.motion.drift", "10000"));
	
				// Starts again the monitor stopped at the top of run(), now with this session's
				// limits.
				services.startTimeMonitor(
						MAXIMUM_TCHATOW_FORWARD_MOTION_INTERVAL, 
						TCHATOW_THRESHOLD_TO_DISABLE_STRICT_CHECK);
	
				// Steps seven to nine (63, 72 and 81 percent) only change the message, each
				// followed by a cancel check.
				frame.showProgress(
						      ++myCallCount * 100 / 11, 
		                      services.resourceBundle
		                         .getString("msg063")
						     );
	
				if (frame.isCancelled())
				{
					throw new OperationCanceledException("user bailed");
				}
					
					
				frame.showProgress(
						               ++myCallCount * 100 / 11, 
			                           services.resourceBundle
			                               .getString("msg064")
						                                  );
	
				if (frame.isCancelled())
				{
					 throw new OperationCanceledException("user bailed");
				}
				
				
	
				frame.showProgress(
						                ++myCallCount * 100 / 11, 
                                        services.resourceBundle
                                               .getString("msg061")
						                               );
	
				if (frame.isCancelled())
				{
					throw new OperationCanceledException("user bailed");
				}   
				
				
				
					  							
				// Step ten, 90 percent, covers recording the runtime context and checking the
				// build.
				frame.showProgress(         	  
							++myCallCount * 100 / 11, 
							
				             services.resourceBundle
		                               .getString("msg067")
									           );
				
				services.reviewAndRecordRuntimeContext();
				
				boolean buildIsValid = services.isCurrentlyRunningValidBuild();
				
				if(services.debug) System.out.println("buildIsValid [" + buildIsValid + "]");
				
				// The stored value is compared as text with "true" or "false" and written only
				// when it differs; the empty default never matches, so the first run always stores
				// it.
				if(!services.getStringAttribute(944, "").equalsIgnoreCase("" + buildIsValid))
				{
					services.storeBooleanPreference(944, 9, buildIsValid);
				}
				
				if(!buildIsValid)
				{
					// A single empty argument replaces any {0} in the configured download page
					// address before it is shown.
					Object[] arguments = {""};
					
					String downloadPageUrl = MessageFormat.format(
							services.properties.getProperty("download.page.url",
									"https://www.suite-vendor.example/start/downloads.html"),
							arguments);
					
					if(services.suiteMgr.confirmWithUrl(
							services.resourceBundle.getString("invalid.build.prompt.msg"),
							services.resourceBundle.getString("invalid.build.prompt.title"),
							1,
							false,
							downloadPageUrl,
							services.resourceBundle.getString("invalid.build.prompt.url.text"),
							700,
							250))
					{
						// A true answer exits at once; System.exit does not return, so the finally
						// block below does not run on this path.
						System.exit(0);
					}
				}
	
			    {
						// Step eleven reaches 100 percent, with a last cancel check before the
						// revoked keys are processed.
						frame.showProgress(
								++myCallCount * 100 / 11, 
								services.resourceBundle
		                                  .getString("msg015")
								          );
						
						if(frame.isCancelled())
						{
		     				throw new OperationCanceledException("user bailed");
						}
					
					HTTPGetter httpGetter = new HTTPGetter();
					
					// The servers properties are fetched over HTTP from the address in a system
					// property, or from a built-in default when it is unset.
					services.specialDeliveryProperties 
					          = httpGetter.getPropertiesFile(System.getProperty("vs.servers.properties.url", "https://www.suite-vendor.example/directory/servers.properties"));
					
					// The waiting state is turned on only when there are revoked key pairs to
					// process, and is turned off after key setup.
					KeyPairData[] 
					     revokedRSAKeyPairData = services.userMgrProxy.getAllRevokedKeyPairs();
					
					if(services.debug) System.out.println("Iterating [" + revokedRSAKeyPairData.length + "] " +
		                                                               "revoked keypairs...");					
					
					frame.setWaiting(revokedRSAKeyPairData.length > 0);
					
					// For each revoked key pair, a server copy of the private key is used when it
					// is non-empty, a locally stored copy by id and key version when archives are
					// usable, and otherwise the pair is skipped.
					for(int k = 0; k < revokedRSAKeyPairData.length; k++)
					{
					  	   	
					  KeyPairData revokedKeyPairData = revokedRSAKeyPairData[k];
					  	  					  					  	
					  try
					  {		  						  						  										  										  						  		
						RSAPrivateKeyIF decryptedRevokedKeyPair = null;
						  
					    if((revokedKeyPairData.getPrivateKey() != null)
						    	                      && 
						   (revokedKeyPairData.getPrivateKey().length() > 0)
						  )	  					    
	  				    {
	  				      if(services.debug) System.out.println("Looking at [" + k + "]th revoked " +
                                                                          "keypair [" + revokedKeyPairData.getId() + "] " +
                                                                             "fetched from SERVER");	
	  				     
					      decryptedRevokedKeyPair =
					    	 services.keyFactory.createEncryptedPrivateKey(revokedKeyPairData);  	
	  				   }
					   else
				    	 				  	   				    					   
				       if(BasicServicesMgr.instance.canUseArchives())
					   {
				    	 if(services.debug) System.out.println("Looking at [" + k + "]th revoked " +
		                                                             "keypair [" + revokedKeyPairData.getId() + "] " +
		                                                                "fetched from LOCAL STORAGE");   						  											  			                                     						      				           
			
					                                                                															   
				         decryptedRevokedKeyPair  
				              = 
	                            services.getLocalRevokedPrivateKey(
				            		                         revokedKeyPairData.getId()
							                                  ,
								                             revokedKeyPairData.getKeyVersion()
					                                       );
					   }				          
				       else
				       {
							  
				    	   if(services.debug)   System.out.println("NOT looking at [" + k + "]th revoked " +
                                                                          "keypair [" + revokedKeyPairData.getId() + "] " +
                                                                            "because it's NOT available right now...");   
				    	   
				    	   // Skipped pairs are not cached in either table.
				    	   continue;
				       }
					    
					   // Every revoked key is tried with the passphrase typed at login; a wrong
					   // match throws InvalidPassphraseException and moves on to the next pair.
					   decryptedRevokedKeyPair.setPassphrase(services.passphrase);    			    
					    
					   decryptedRevokedKeyPair.decryptPrivateKey();
					    
					   if(services.debug && services.verbose)
					   {						  	         	
						 System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" +
							                "++++++++++++++++++++++++");
						 System.out.println("+ CACHING decrypted [" + k + "]th revoked private key " +
		                                                    "[" + revokedKeyPairData.getId() + "]");
						 System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" +
							                "++++++++++++++++++++++++");
					   }
	
					   // The decrypted key is cached under its own id as a Long.
					   services.revokedPrivateKeyCache.put(new Long(decryptedRevokedKeyPair.getId())
			      					          ,
							            decryptedRevokedKeyPair);						    
				       				
					  } 
					  catch (OperationCanceledException opCancel)
					  {				   						  
					 	 // A cancel stops the loop entirely, so later revoked pairs go
					 	 // unprocessed, but login still goes on to the current key pair.
					 	 break;
					  }
					  catch (InvalidPassphraseException invalidPassphraseException)
					  {
						if(services.debug) System.out.println("IPE (no match) on revoked keypair [" 
		                                                                   + revokedKeyPairData.getId() + "]... Moving on to next one");
					  }
					  catch (FatalCryptoException fatalCryptoException)
					  {
						if(services.debug) System.out.println("FCE on revoked keypair [" 
	                                                                      + revokedKeyPairData.getId() + "]... Moving on to next one");
					  }
					  catch (FileNotFoundException fileNotFoundException)
					  {
						if(services.debug) System.out.println("FNFE on revoked keypair [" 
	                                                                      + revokedKeyPairData.getId() + "]... Moving on to next one");
					  }
		                			   						  	 						          
					  catch (Exception someOtherException)
					  { 
						if(services.debug) 
						{
						  System.out.println("#############################################################################");
						}
						
						services.logException("# Unable to deserialize and decrypt revoked keypair " +
					                                "[" + revokedKeyPairData.getId() + "]", 
						
						           someOtherException);
						
						if(services.debug) 
						{
						  System.out.println("#############################################################################");
						}
												 
						services.keyPairDataCache.put(new Long(revokedKeyPairData.getId()), revokedKeyPairData);								   
					  } 
					}
						
					// The current key pair supplies the encrypted private key wrapper and the
					// public key; key pair exceptions raised anywhere in this try block go to
					// their own handlers below.
					services.keyPairData = services.userMgrProxy.fetchValidKeyPair();
	
					services.privateKey = services.keyFactory.createEncryptedPrivateKey(services.keyPairData);
									
					services.publicKey = services.keyFactory.createPublicKey(services.keyPairData);
					
					// A non-empty server copy of the private key means it is unlocked directly;
					// the else branch loads a locally stored key instead and sets the security
					// priority by subscription.
					if ((services.keyPairData.getPrivateKey() != null) 
					    && 
					    (services.keyPairData.getPrivateKey().length() != 0)
					   )
					{
						// With the key held on the server, the security priority is off and the
						// menus are updated to match before the key is unlocked.
						services.setPrioritizesSecurity(false);
						
						services.suiteMgr.updatePriorityMenuing(false);
						
						try
						{
							services.getPrivateKeyWithPassphrase();
						}
						catch (OperationCanceledException canceledException)
						{
							// If unlocking is canceled, a localized problem text is shown; false
							// rethrows, leading to log off, and true goes on with the session.
							String errorMessage
						                    = 
						              VaultletSuiteUtils
						                .buildLocalizedText("private.key.decryption.problems.count"
	 											    ,
	 								  "private.key.decryption.problems.msg."
			                                                  ,
	 								  services.resourceBundle 
	 								                     ,
	 								  BasicServicesMgr.getHtmlParagraphOpen()
	 								                     ,
	 								  1
			                                   );
							
							if(!services.suiteMgr.confirmWithDefault(
									errorMessage.toString()
							           ,
					                services.resourceBundle
					                  .getString("private.key.decryption.problems.title")
					                        ,
					                 1, false))
							{							
			                    throw canceledException;				                            
							}							
						}
					}
					else
					{
						services.suiteMgr.setStatus(
							      services.resourceBundle.getString(
							              "msg028"));
	
						try
						{
							// The local key is loaded by the key pair id before the encrypted
							// bytes are set and the passphrase is asked for.
							services.loadLocalPrivateKey(services.keyPairData.getId());
	
							services.privateKey.setEncryptedPrivateKey(Base64.decode(services.keyPairData.getPrivateKey()));
	
							try
							{
								services.getPrivateKeyWithPassphrase();
							}
							catch (OperationCanceledException canceledException)
							{
								String errorMessage
                                      = 
                                VaultletSuiteUtils
                                   .buildLocalizedText(
                                   "private.key.decryption.problems.count"
                                         ,
                               "private.key.decryption.problems.msg."
                                         ,
                               services.resourceBundle
                                         ,
                               BasicServicesMgr.getHtmlParagraphOpen()
                                         ,
                               1
                                   );							    	

								// A rethrow here is still inside the outer try, so it lands in the
								// OperationCanceledException catch below and the user then sees
								// the missing key dialog as well.
								if(!services.suiteMgr.confirmWithDefault(
                                         errorMessage,
                                        services.resourceBundle
                                          .getString("private.key.decryption.problems.title")
                                                ,
                                         1, false))
                                {							
                                    throw canceledException;				                            
                                }							
							}
							
							// Non-paid accounts get a warning and have the priority menu disabled
							// and the priority turned off; paid accounts have the priority turned
							// on.
							if(services.isPaidSubscriber() == false)
							{	
								services.suiteMgr.showWarning(
										services.resourceBundle.getString(
				                       		"grace.period.expired.key.storage.msg")
				                                   ,	                      	
		                                    services.resourceBundle.getString(
		                                    		"grace.period.expired.key.storage.title")
		                                           ,
		                           false);  							
								
								services.suiteMgr
								    .setPriorityMenuEnabled(false);
								
								services.setPrioritizesSecurity(false);
								
								services.suiteMgr.updatePriorityMenuing(false);
							}
							else
							{								
								services.setPrioritizesSecurity(true);
								
								services.suiteMgr.updatePriorityMenuing(true);
							}
						}
						catch (OperationCanceledException canceledException)
						{							
							// Declining the missing key dialog rethrows the cancel, ending in a
							// log off; accepting continues the session.
							String errorMessage
                                 = 
					                VaultletSuiteUtils.buildLocalizedText(
								     "missing.private.key.count",
	                                 "missing.private.key.msg."
						                 ,
	           services.resourceBundle
						                                  ,
	           BasicServicesMgr.getHtmlParagraphOpen()
						                                  ,
	           1
						                  );

							if(!services.suiteMgr.confirmWithDefault(
							         
									errorMessage,
					                 services.resourceBundle
					                  .getString("missing.private.key.title")
					                          ,
					                 1, false))
							{							
			                    throw canceledException;				                            
							}							
						}
						catch (Exception exception)
						{
							if(services.debug) 
							{
								exception.printStackTrace();
							}
	
							// The HTML message puts the exception text between localized parts; a
							// false answer turns the failure into a cancel and so a log off.
							StringBuffer errorMessageBuffer     = new StringBuffer(
	                                  BasicServicesMgr.getHtmlParagraphOpen());							
							{									
								errorMessageBuffer.append(services.resourceBundle
										                   .getString(
							     "private.key.mgmnt.problems.1"));
								
								errorMessageBuffer.append(exception
										            .getMessage());
								
								errorMessageBuffer.append(services.resourceBundle
										                   .getString(
	                                "private.key.mgmnt.problems.2"));
								
								errorMessageBuffer.append(services.resourceBundle
										                   .getString(
	                                "private.key.mgmnt.problems.3"));
		
		                        errorMessageBuffer.append("&nbsp;");
								
								errorMessageBuffer.append(services.resourceBundle
			                                               .getString(
		                         "private.key.mgmnt.problems.4"));
								
								errorMessageBuffer.append("</p></html");
							}
							
							if(!services.suiteMgr.confirmWithDefault(				          
								errorMessageBuffer.toString()
									,					
									services.resourceBundle
									.getString(
											"private.key.mgmnt.problems.title")
											   ,					
									1, false
								))
							{							
				                throw new OperationCanceledException();				                            
							}							
						}
					}					
				}
			
				// Clears the waiting state set before the revoked key loop, then passes the paid
				// status to the suite manager.
				frame.setWaiting(false);		
				
				services.suiteMgr.setAccountState(services.isPaidSubscriber());
			}
		}
		catch (FatalTimeSynchException fatalTimeSynchException)
		{
			// Time sync failures not caught in the sign-in loop close the progress window, show
			// the message with the exception text appended, and log off.
			frame.dismiss();
			
			services.suiteMgr.showWarning(
					services.resourceBundle.getString(
	                   "fatal.time.synch.problems.msg") 
	                                   + 
	                   fatalTimeSynchException.getMessage()
							,
					services.resourceBundle.getString(
	                       "fatal.time.synch.problems.title")
							,
					false);

			services.doLogoff2();				
		} 
		catch (KeyPairRevokedException e)
		{	
			// For a revoked key pair, the bar stays at the step reached while the current key pair
			// is examined with a revoked-specific message; the user may then create new keys, and
			// the session logs off either way.
			if(services.debug) 
			{
				System.out.println("WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? ");
				System.out.println("KeyPairRevokedException: " + e.getMessage());
				System.out.println("WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? WTF?!? ");
			}
			
			frame.showProgress((myCallCount * 100 / 11), 
	                   "Examining revoked keypair for historical comments...");
			
			if(services.debug) System.out.println("calling examineRevokedKeyPairForHistoricalComments()... ");
			
			services.examineRevokedKeyPairForHistoricalComments(								
						      services.userMgrProxy.getCurrentUser().getKeyPairId()
							,
							services.resourceBundle
						    	  .getString("msg004")
							    );
			if(services.debug) System.out.println("calling examineRevokedKeyPairForHistoricalComments()... DONE!");
	
			frame.showProgress((myCallCount * 100 / 11),
			          "Considering new key generation...");
			
			if(services.suiteMgr.generateNewKeyPair())
			{
				services.suiteMgr.showWarning(
					                services.resourceBundle
					                   .getString("new.keys.generated.logout.and.log.back.in.msg")
											,
							  services.resourceBundle
							        .getString("new.keys.generated.logout.and.log.back.in.title")
									,
						   false
					 );
			}
			
			services.doLogoff2();
		}
		catch (KeyPairExpiredException e)
		{	
			// Same flow as the revoked case, with the expired message key.
			if(services.debug)
			{
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				System.out.println("KeyPairExpiredException: " + e.getMessage());
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
								
			frame.showProgress(
					          (myCallCount * 100 / 11), 
	                           "Examining expired keypair for historical comments...");
			
			if(services.debug) System.out.println("calling examineRevokedKeyPairForHistoricalComments()... ");
			
			services.examineRevokedKeyPairForHistoricalComments(								
					          services.userMgrProxy.getCurrentUser().getKeyPairId()
							,
							services.resourceBundle
							     .getString("msg010")
					    	    );	
			
			if(services.debug) System.out.println("calling examineRevokedKeyPairForHistoricalComments()... DONE!");
	
			frame.showProgress((myCallCount * 100 / 11),
			          "Considering new key generation...");
			
			if(services.suiteMgr.generateNewKeyPair())
			{
				services.suiteMgr.showWarning(
					                services.resourceBundle
					                   .getString("new.keys.generated.logout.and.log.back.in.msg")
											,
							  services.resourceBundle
							        .getString("new.keys.generated.logout.and.log.back.in.title")
									,
						   false
					 );
			}				
			
			services.doLogoff2();
		}
		catch(KeyPairMaxBytesEncryptedException e)
		{	
			// Same flow again for a key pair that has hit its encryption limit, with its own
			// message key.
			if(services.debug) System.out.println("KeyPairMaxBytesEncryptedException: " + e.getMessage());
			
			frame.showProgress((myCallCount * 100 / 11),
					      "Examining overused keypair for historical comments...");
			
			services.examineRevokedKeyPairForHistoricalComments(								
						 services.userMgrProxy.getCurrentUser().getKeyPairId()
							,
							services.resourceBundle
							   .getString("msg005")
					    	    );		
			
			frame.showProgress((myCallCount * 100 / 11),
			          "Considering new key generation...");
			
			if(services.suiteMgr.generateNewKeyPair())
			{
				services.suiteMgr.showWarning(
					                  services.resourceBundle
						                  .getString("new.keys.generated.logout.and.log.back.in.msg")
												,
								  services.resourceBundle
								        .getString("new.keys.generated.logout.and.log.back.in.title")
										,
							   false
					             );
			}
			
			services.doLogoff2();
		}
		catch (KeyPairNotFoundException keyPairNotFoundException)
		{	
			if(services.debug) 
			{
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				System.out.println("KeyPairNotFoundException: " + keyPairNotFoundException.getMessage());
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			
			// A missing key pair closes the progress window first, warns the user, offers new keys
			// and logs off.
			frame.dismiss();
			
			services.suiteMgr.showWarning(
								services.resourceBundle
								   .getString("keypair.not.found.exception.msg")
										,
						services.resourceBundle
						    .getString("keypair.not.found.exception.title")
								,
						false   
					   );
	
			if(services.suiteMgr.generateNewKeyPair())
			{
				services.suiteMgr.showWarning(
						services.resourceBundle
						.getString(
								"new.keys.generated.logout.and.log.back.in.msg")
								,
						services.resourceBundle
								.getString(
								"new.keys.generated.logout.and.log.back.in.title")
										,
						   false
					);
			}
			
			services.doLogoff2();			
		}
		catch (OperationCanceledException exception)
		{
			// Every cancel path, including declined confirmations that rethrow, ends in a log off
			// with no further message.
			services.doLogoff2();
		}
		catch (Exception exception)
		{
			// Anything else shows the generic failure text with the exception message and logs
			// off.
			if(services.debug) exception.printStackTrace();
			
			services.suiteMgr.showWarning(services.resourceBundle.getString("msg001") + ": " + exception.getMessage()
								,
							services.resourceBundle.getString("dialogTitle001")
								,
							false);
	
			services.doLogoff2();
		}
		finally
		{	
			if(services.debug) System.out.println("threadedInitialization.run() called... Done!");
			
			// Runs after every return or exception from the try block, but not after the
			// System.exit call above; dismissing the window again after the handlers is part of
			// this path.
			services.suiteMgr.showDefaultCursor();
												
			frame.dismiss();

			// A null proxy, meaning setup failed before the proxies existed, is treated like a
			// failed sign-in, and the user attributes are reset on this thread.
			if(null == services.userMgrProxy || 
					   services.userMgrProxy.isUserAuthenticated() == false)
			{
	    	    services.suiteMgr.afterAuthentication(false,
	    	                             false);
	
				services.initUserAttributes();
			}
			else
			{		
				// On the event thread, as the manager's buttons open the applications: a window
				// shown from this thread deadlocked with the mail window's page loader.
				final boolean startVaultlets = services.isPrivateKeyDecrypted();
				try {
					// invokeAndWait blocks this worker until the event thread has run the call; it
					// cannot be used from the event thread itself, which holds here because run()
					// runs on its own thread.
					javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							services.suiteMgr.afterAuthentication(true, startVaultlets);
						}
					});
				} catch (Exception e) {
					// An interruption, or an exception thrown by afterAuthentication and wrapped
					// by invokeAndWait, is only logged.
					services.logException("Unable to finish the login on the event thread", e);
				}
			}
		}
 	}
	
	/**
	 * Progress window that every step, cancel check and error path reports to.
	 */
	private VaultletSuiteJFrame   frame;
	
	/**
	 * Shared manager whose fields, caches, proxies and keys are set throughout run() and read by
	 * the rest of the session.
	 */
	private BasicServicesMgr     services;
}
