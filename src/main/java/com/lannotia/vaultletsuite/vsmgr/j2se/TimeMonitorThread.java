package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.soap.SoapException;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;

// Thread to watch the session lifespan and the server time, resynching if the time seems to have drifted...
final class TimeMonitorThread extends Thread {

	/**
	 * Checked at the top of each pass and again after its sleep, so a monitor stopped at logout
	 * never judges the next session.
	 */
	private volatile boolean stopped = false;
	private VaultletSuiteMgr mgr;
	private KSoapUserMgrServiceProxy userMgrProxy;
	/**
	 * Server time from the previous pass; each new reading must be strictly greater, or the
	 * session is ended as a clock failure.
	 */
	private long lastServerTime = 0;
	private long currentTime = 0;
	/**
	 * One minute between passes; drift is measured as the excess over this interval per pass.
	 */
	private long checkIntervalMillis = 60*1000; // check every minute...

	/**
	 * Extra advance allowed per pass beyond checkIntervalMillis before the excess counts as drift.
	 */
	private long maxForwardMotionTolerance;
	private long maxAccumulatedDrift;
	/**
	 * Running sum of excess advance; cleared after it crosses maxAccumulatedDrift or by
	 * resetForwardMotionDrift.
	 */
	private long accumulatedForwardDrift;
	
	// flags to indicate when session-lifespan warnings should be given to the user
	private boolean oneHourWarningGiven = false;
	private boolean thirtyMinuteWarningGiven = false;
	private boolean fifteenMinuteWarningGiven = false;
	private boolean fiveMinuteWarningGiven = false;
	private boolean thirtySecondWarningGiven = false;

	// reference to our Services...
	private BasicServicesMgr services;
	
	
	/**
	 * Both the drift baseline and the session start come from the cached server time, so expiry is
	 * measured on that clock.
	 */
	public TimeMonitorThread(BasicServicesMgr instance, 
					BasicServicesMgr services, 
					VaultletSuiteMgr mgr,
					KSoapUserMgrServiceProxy userMgrProxy,
					long maxForwardMotionTolerance, 
					long maxAccumDrift)
	throws IOException, SoapException {
		
		super();

		this.services = instance;
		
		// grab refs to our services...
		this.mgr = mgr;
		this.userMgrProxy = userMgrProxy;
		
		// initialize time vars...
		this.lastServerTime = this.userMgrProxy.getCachedServerTime();
		this.maxForwardMotionTolerance = maxForwardMotionTolerance;
		this.maxAccumulatedDrift = maxAccumDrift;
		this.accumulatedForwardDrift = 0;
		
		// initialize the Session Start time so 
		// we can give warnings as expiration looms...
		instance.sessionStartMillis = this.userMgrProxy.getCachedServerTime();

	}


	public void stopMonitoring() {
		this.stopped = true;
	}
	
	
	/**
	 * Clears the drift sum so earlier forward jumps stop counting toward maxAccumulatedDrift.
	 */
	public synchronized void resetForwardMotionDrift() {
		
		if (this.services.debug) System.out.println("resetThreadedTimeMonitor() called accumulatedForwardMotionDrift WAS [" + this.accumulatedForwardDrift + "] ms, being reset to 0...");
		this.accumulatedForwardDrift = 0;
		
	}
	
	
	public void run() {

		if (this.services.debug) System.out.println("ThreadedTimeMonitor.run() called...");
		
		while (!this.stopped) {
		try {
		
			while (!this.stopped) {
	
				// Sleeping first means the first check happens one full interval after the
				// baseline taken in the constructor.
				sleep(this.checkIntervalMillis);
				if (this.stopped) break;

				// grab the latest current time from the server...
				this.currentTime = this.userMgrProxy.getCachedServerTime();
	
				// calc the session expiry time based on its start time and length...
				long sessionExpirationMillis = sessionExpiryMillis();
				
				if (this.services.debug && this.services.verbose) {
					System.out.println("Comparing currentMillis [" + this.currentTime + "] [" + (new Date(this.currentTime)).toString() 
							+ "] and sessionExpirationMillis [" + sessionExpirationMillis + "] [" + (new Date(sessionExpirationMillis)).toString() + "]");
				}
	
				// first, look for the overall SESSION expiring condition...
				if (this.currentTime > sessionExpirationMillis) {
					
					// session is over, give final notice...
					Object[] args = new Object[1];
					// Whole hours for the message: 7,200,000 ms gives 2, and 5,400,000 ms gives 1
					// because integer division drops the remainder.
					args[0] = new Long(this.services.sessionLengthMillis / (1000 * 60 * 60));
					
					// pop a dangerous-looking dialog prompt at the user
					this.services.suiteMgr.deselectOpenFrames();
					this.services.suiteMgr.showTimedMessageFull(MessageFormat.format(this.services.resourceBundle.getString("session.expired.msg"), args), 
															this.services.resourceBundle.getString("session.expired.title"), 
															1,
															false, false, 
															600, 200,
															30,
															"/com/lannotia/vaultletsuite/vsmgr/j2se/images/SessionOver64.png");
			
					// force expiry of the session... whether 
					// or not user really notices the dialog prompt
					services.log("Attempting to force session expiration for user [" + services.getUserAccount() + "]...");
					services.log("(expiring OLD session) RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM ");
					services.flush();
					services.log("(expiring OLD session) RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM ");
					services.suiteMgr.closeApplication(true);
					
				}

				
				// if not at end of session yet, then start giving user countdown
				// warnings if they're approaching it from within...
				else if (this.currentTime > (sessionExpirationMillis - (60*60*1000))) {
					
					// give period countdown reminders...
					this.handleMaxSessionLengthCountdownWarnings(); 
					
				}
				
				// next, handle potential for clock-synch loss...
				
				// check for mysterious loss of time incrementality...
				if (this.currentTime <= this.lastServerTime) {
					
					// sync failure
					String msgKey = VaultletSuiteUtils.buildLocalizedText("time.synch.problems.count", 
																			"time.synch.problems.msg.", 
																			this.services.resourceBundle, 
																			BasicServicesMgr.getHtmlParagraphOpen(), 
																			1);
					
					// Set before the warning and logoff so this pass is the last one, even if
					// logoff returns normally.
					this.stopped = true;
					
					this.mgr.showWarning(msgKey, this.services.resourceBundle.getString("time.synch.problems.msg.title"), false);
					services.setAuthenticated(false);
					services.doLogoffAndExit2();
					
				}
				
				// time progressing forward... but, should we resynch just to be sure?
				else if (this.currentTime > (this.lastServerTime + this.checkIntervalMillis + this.maxForwardMotionTolerance)) { 
					
					// add the drift to the accumulator...
					synchronized (this) { this.accumulatedForwardDrift += (this.currentTime - this.lastServerTime) - this.checkIntervalMillis; }
					// Example with a 60,000 ms interval and 10,000 ms tolerance: a reading 75,000
					// ms after the last adds 15,000 to the sum, and one 70,000 ms after adds
					// nothing. The resync runs only once the sum exceeds maxAccumulatedDrift.
					if (this.accumulatedForwardDrift > this.maxAccumulatedDrift) {
						
						if (this.services.debug) System.out.println("accumulatedForwardMotionDrift [" + this.accumulatedForwardDrift + "] > [" + this.maxAccumulatedDrift + "]ms");
						
						// sync failure
						String msgKey = VaultletSuiteUtils.buildLocalizedText("time.synch.forward.motion.count", 
								"time.synch.forward.motion.msg.", 
								this.services.resourceBundle, 
								BasicServicesMgr.getHtmlParagraphOpen(), 
								1);
						this.mgr.showWarning(msgKey, this.services.resourceBundle.getString("time.synch.forward.motion.msg.title"), false);
	
						if (this.services.debug)  System.out.println("accumulatedForwardMotionDrift BEFORE resetting [" + this.accumulatedForwardDrift + "]ms...");
						// Cleared before the resync attempt, so the sum restarts from zero
						// whatever that attempt's outcome.
						this.accumulatedForwardDrift = 0;
						if (this.services.debug)  System.out.println("accumulatedForwardMotionDrift AFTER resetting [" + this.accumulatedForwardDrift + "]ms...");
	
						
						// do the time resynch dance...
						// forcibly prime the server time cache, 
						// which will do the necessary resynching for us...
						try {
							if (this.services.debug) {
								System.out.println("currentMillis BEFORE resynching w/ server [" + this.currentTime + "]");
								System.out.println("  currentDate BEFORE resynching w/ server [" + (new Date(this.currentTime)).toString() + "]");
							
								if (this.services.debug)  System.out.println("Synchronizing client and server time...");
							}
	
							// show a progress prompt while the resynch is going on...
							this.mgr.promptInput(this.services.resourceBundle.getString("resynchronizing.system.time.title"), 
												this.services.resourceBundle.getString("resynchronizing.system.time.msg"), 
												0, false);
							this.mgr.setWaiting(true);
		
							// prime the cache three times, forcing it on the first try...
							for (int iTries = 0; iTries < 3; iTries++) {						
								
								// Checked before every priming attempt; a cancel skips the
								// remaining attempts and the baseline update below.
								if (this.mgr.isCancelled()) {
									
									throw new OperationCanceledException("User canceled synchronization process");
													
								}
								
								
								if (iTries == 0) {
									this.userMgrProxy.primeServerTimeCache(true);
								}
								else {
									this.userMgrProxy.primeServerTimeCache(false);
								}
								
							}
							
							this.mgr.setWaiting(false);
							this.mgr.updateProgressTo100();
							
							// Adopt the post-resync reading as the baseline, or the next pass
							// would measure drift against the stale pre-resync time.
							this.currentTime = this.userMgrProxy.getCachedServerTime();
							// reset this for future compares...
							this.lastServerTime = this.currentTime;
	
							if (this.services.debug) {
								System.out.println("Synchronizing client and server time... Done!");
								System.out.println("currentMillis AFTER resynching w/ server [" + this.currentTime + "]");
								System.out.println("  currentDate AFTER resynching w/ server [" + (new Date(this.currentTime)).toString() + "]");
							}
						}
						catch(Exception e) {
							Object[] args = new Object[1];
							args[0] = e.getMessage();
							
							this.mgr.showWarning(MessageFormat.format(services.resourceBundle.getString("generic.time.synch.problems.msg"), args), 
												this.services.resourceBundle.getString("generic.time.synch.problems.msg.title"), false);
							services.setAuthenticated(false);
							BasicServicesMgr.instance.doLogoffAndExit2();
						}
						finally {
							// Runs on success, failure and cancel alike, so dismiss is always
							// called after the progress prompt.
							this.mgr.dismiss();
						}
						
					}
					else {
						
						if (this.services.debug)  System.out.println("accumulatedForwardMotionDrift [" + this.accumulatedForwardDrift + "]ms");
						// time moved forward, but not enough to trouble us... just reset values...
						this.lastServerTime = this.currentTime;
	
					}
					
				}
				// normal operation...
				else {
					
					// reset values to be compared with the next round...
					this.lastServerTime = this.currentTime;
	
				}
				
				
			}
			
		}
		catch (OperationCanceledException oce) {
			// A cancel resumes the checks on the next pass; any other exception ends run(), so no
			// further checks or warnings happen once it reaches this point.
			this.services.log("User must have canceled logout based on session expiration due to UNFINISHED business.  They'll get prompted again the next time around...");
		}
		catch (Exception e) {
			
			Object[] args = new Object[1];
			args[0] = e.getMessage();
			
			this.mgr.showWarning(MessageFormat.format(services.resourceBundle.getString("generic.time.synch.problems.msg"), args), 
								this.services.resourceBundle.getString("generic.time.synch.problems.msg.title"), false);
			break;
			
		}
		}
		
	}

	
	/**
	 * Absolute expiry in server milliseconds, recomputed on each call from the shared start and
	 * length.
	 */
	private long sessionExpiryMillis() {
		
		return this.services.sessionStartMillis + this.services.sessionLengthMillis;
		
	}

	
	// method that finds the latest relevant countdown warning
	// and gives it to the user, if they haven't already seen
	// that particular warning...
	private void handleMaxSessionLengthCountdownWarnings()
	{
		
	    // Reached only during the last hour. Windows are tested nearest-first, so a pass shows at
	    // most one warning, and a window passed over between checks is never shown later.
	    Object[] warningArgs = new Object[2];
	    warningArgs[0] = new Long(this.services.sessionLengthMillis / (1000 * 60 * 60));
	    warningArgs[1] = "";
	    
	    
	    // warning thresholds: 1 hour, 30 minutes, 15 minutes, 5 minutes and 30 seconds,
	    // each given only once...
	
	    if (this.currentTime >= sessionExpiryMillis() - (30*1000)) { // 30 seconds +/- !!!
	    	
	    	// With one-minute checks, a pass lands here only if it falls in the final 30 seconds;
	    	// otherwise the expired branch in run() closes the application instead. This is the
	    	// only countdown window that closes the application.
	    	if (!this.thirtySecondWarningGiven) {
	    		
	    		this.thirtySecondWarningGiven = true;
	    		
	    		// show 30 second warning...
	    		if (this.services.debug) System.out.println("Giving 30 SECOND warning...");
	    		warningArgs[1] = this.services.resourceBundle.getString("time.30.seconds");
	    
	    		this.services.suiteMgr.deselectOpenFrames();
				this.services.suiteMgr.showTimedMessageFull(
						MessageFormat.format(this.services.resourceBundle.getString("session.expires.soon.msg"), warningArgs), 
						this.services.resourceBundle.getString("session.expires.soon.title"), 
						1,
						false, false, 
						600, 200,	
						15,
						"/com/lannotia/vaultletsuite/vsmgr/j2se/images/SessionOver64.png");
	
				
				// force the session expiration now...
		  		services.log("Forcing session expiration for user [" + services.getUserAccount() + "] from w/in handleMaxSessionLengthCountdownWarnings()...");
				services.log("(expiring OLD session) RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM ");
				services.flush();
				services.log("(expiring OLD session) RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM RAM ");

				try {
					services.suiteMgr.closeApplication(true);
				} catch (OperationCanceledException oce) {
					// A frame that refused to close keeps the application open.
				}

	    	}
	    	
	    }
	    else if (this.currentTime >= sessionExpiryMillis() - (300*1000)) {
	    	
	    	if (!this.fiveMinuteWarningGiven) {
	    		
	    		this.fiveMinuteWarningGiven = true;
	    		
	    		// show 5 minute warning...
	    		if (this.services.debug) System.out.println("Giving 5 MINUTE warning...");
	    		warningArgs[1] = this.services.resourceBundle.getString("time.5.minutes");
	
	    		this.services.suiteMgr.deselectOpenFrames();
				this.services.suiteMgr.showTimedMessageFull(
							MessageFormat.format(this.services.resourceBundle.getString("session.expires.soon.msg"), warningArgs), 
							this.services.resourceBundle.getString("session.expires.soon.title"), 
							1,
							false, true, 
							600, 200,
							15,
							"/com/lannotia/vaultletsuite/vsmgr/j2se/images/SessionOver64.png");
	    	}
	    	
	    }
	    else if (this.currentTime >= sessionExpiryMillis() - (900*1000)) {
	    	
	    	if (!this.fifteenMinuteWarningGiven) {
	    		
	    		this.fifteenMinuteWarningGiven = true;
	    		
	    		// show 15 minute warning...
	    		if (this.services.debug) System.out.println("Giving 15 MINUTE warning...");
	    		warningArgs[1] = this.services.resourceBundle.getString("time.15.minutes");
	
	    		this.services.suiteMgr.deselectOpenFrames();
				this.services.suiteMgr.showTimedMessageFull(
						MessageFormat.format(this.services.resourceBundle.getString("session.expires.soon.msg"), warningArgs), 
						this.services.resourceBundle.getString("session.expires.soon.title"), 
						1,
						false, true, 
						600, 200,
						15,
						"/com/lannotia/vaultletsuite/vsmgr/j2se/images/SessionOver64.png");
	    	}
	
	    }
	    else if (this.currentTime >= sessionExpiryMillis() - (1800*1000)) {
	    	
	    	if (!this.thirtyMinuteWarningGiven) {
	    		
	    		this.thirtyMinuteWarningGiven = true;
	    		
	    		// show 30 minute warning...
	    		if (this.services.debug) System.out.println("Giving 30 MINUTE warning...");
	    		warningArgs[1] = this.services.resourceBundle.getString("time.30.minutes");
	
	    		this.services.suiteMgr.deselectOpenFrames();
				this.services.suiteMgr.showTimedMessageFull(
						MessageFormat.format(this.services.resourceBundle.getString("session.expires.soon.msg"), warningArgs), 
						this.services.resourceBundle.getString("session.expires.soon.title"), 
						1,
						false, true, 
						600, 200,
						15,
						"/com/lannotia/vaultletsuite/vsmgr/j2se/images/SessionOver64.png");
	    	}
	    	
	    }
	    
	    else if (this.currentTime >= sessionExpiryMillis() - (3600*1000)) {
	    	
	    	// show 1 hour warning...
	    	if (!this.oneHourWarningGiven) {
	    	
	    		this.oneHourWarningGiven = true;
	    		
	    		if (this.services.debug) System.out.println("Giving 1 HOUR warning...");
	    		warningArgs[1] = this.services.resourceBundle.getString("time.1.hour");
	
	    		this.services.suiteMgr.deselectOpenFrames();
				this.services.suiteMgr.showTimedMessageFull(
						MessageFormat.format(this.services.resourceBundle.getString("session.expires.soon.msg"), warningArgs), 
						this.services.resourceBundle.getString("session.expires.soon.title"), 
						1,
						false, true, 
						600, 200,
						15,
						"/com/lannotia/vaultletsuite/vsmgr/j2se/images/SessionOver64.png");
	    		
	    	}
	    	
	    }
	    
	}
	
	
}
