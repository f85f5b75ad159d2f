package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.http.HTTPGetter;
import com.lannotia.lib.http.UnableToOpenHttpConnectionException;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.usermgr.UserLiteData;
import com.lannotia.usermgr.UserMgrKeyFactory;
import com.lannotia.usermgr.dialog.KeyGenCallerInterface;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.usermgr.exceptions.KeyPairException;
import com.lannotia.usermgr.exceptions.KeyPairNotFoundException;
import com.lannotia.vaultletsuite.SystemPublicKey;
import com.lannotia.vaultletsuite.UserAttributeMgr;
import com.lannotia.vaultletsuite.VSProperties;
import com.lannotia.vaultletsuite.VaultletSuiteOnePrivateKeyFileFilter;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.PreferencesData;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.exceptions.ValidatePathException;
import com.lannotia.vaultletsuite.interfaces.LoggableIF;
import com.lannotia.vaultletsuite.rpc.KSoapGlobalKeyServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapPasswordValetServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletSuiteServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.AgreementViewerDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ConfirmationDialogWithTimeOutDefaultAndDetailText;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.KeyPairViewerDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.RevokedKeyPairHintDialog;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.GenericDriveLocatorJDialog;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.PassphraseDialog;
import com.lannotia.lib.moonbounce.wipers.FileWiperServingSuggestion;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.bouncycastle.util.encoders.Base64;

/**
 * Serves as the key-generation callback through onKeyPairGenerated() and as the logging target
 * through log() and logException(). The static instance field is also read directly by the nested
 * threads and by several static helpers.
 */
public class BasicServicesMgr implements KeyGenCallerInterface, LoggableIF {

	/**
	 * Singleton instance of this class.
	 */
	static BasicServicesMgr instance = null;

	/**
	 * Language of the local operating system, e.g. "en" or "es"
	 */
	static String language = "en";

	/**
	 * The system-wide public key handed to the service proxies.
	 */
	private static SystemPublicKey systemPublicKey = null;
	
	/**
	 * Resource bundle for this manager's messages.
	 */
	ResourceBundle resourceBundle = null;
	
	/**
	 * Random number generator for key generation, etc.
	 */
	private SecureRandom secureRandom;
	
	/**
	 * Keypairs keyed by long keypair id.
	 */
	Hashtable keyPairDataCache;
	
	/**
	 * Revoked private keys keyed by key id.
	 */
	Hashtable revokedPrivateKeyCache;
	
	/**
	 * Revoked public keys keyed by key id.
	 */
	Hashtable revokedPublicKeyCache;

	/**
	 * Valid public keys keyed by keypair id.
	 */
	private Hashtable publicKeyByIdCache;

	/**
	 * Valid public keys keyed by user account.
	 */
	private Hashtable publicKeyByAccountCache;

	/**
	 * Known SpecialDelivery domains.
	 */
	Hashtable knownSpecialDeliveryDomains;

	/**
	 * VaultletSuite Manager, for interacting w/ the GUI, prompting user, etc.
	 */
	VaultletSuiteMgr suiteMgr;
	
	/**
	 * Application properties.
	 */
	Properties properties;
	
	/**
	 * SpecialDelivery domain properties.
	 */
	Properties specialDeliveryProperties;
	
	/**
	 * Proxy for sending UserMgr RPCs to the server. 
	 */
	KSoapUserMgrServiceProxy userMgrProxy;

	/**
	 * Proxy for sending VaultletSuite RPCs to the server. 
	 */
	KSoapVaultletSuiteServiceProxy vaultletSuiteProxy;
	
	/**
	 * Proxy for sending VaultletMail RPCs to the server. 
	 */
	KSoapVaultletMailServiceProxy vaultletMailProxy;
	
	/**
	 * Proxy for sending GlobalKey RPCs to the server.
	 */
	KSoapGlobalKeyServiceProxy globalKeyProxy;
	/**
	 * Proxy for sending PasswordValet RPCs to the server. 
	 */
	KSoapPasswordValetServiceProxy passwordValetProxy;

	/**
	 * Time monitor thread.
	 */
	TimeMonitorThread timeMonitor;
	
	/**
	 * Application logging stream.
	 */
	PrintStream logStream;
	
	/**
	 * Application log file.
	 */
	File logFile;

	/**
	 * Extensions of files that are already compressed.
	 */
	private Properties compressedExtensions = null;
	
	// ----------------------------------------------------------------------
	// Logging, debug and stats gathering
	// ----------------------------------------------------------------------
	boolean verbose = false;
	/**
	 * Set from the "logging" property. isLoggingEnabled() can still report false for an
	 * authenticated alpha tester on a non-production build. ThreadedLogoff scans the log and
	 * submits stats only when this field is true.
	 */
	boolean logging = false;
	/**
	 * Read by isDebugMode() and by the nested threads to gate console tracing. It stays off unless
	 * the "debug" property parses as true.
	 */
	boolean debug = false;
	/**
	 * Copied into each proxy's setDebug() when instantiateServiceProxies() creates it.
	 */
	private boolean debugSoap = false;
	/**
	 * Given to the key factory in the constructor and to the file wiper that erases the session
	 * log at logoff.
	 */
	private boolean debugCrypto = false;
	/**
	 * Applied to a proxy only when that proxy is created. Changing it later has no effect on
	 * proxies that already exist.
	 */
	private boolean gzipToReceive = false; 
	/**
	 * Counterpart of gzipToReceive for the send direction. It is likewise copied into each proxy
	 * only at creation.
	 */
	private boolean gzipToSend = false;
	/**
	 * Keeps the startup notices (system messages, communications, tell-a-friend and sale) to one
	 * per instance. Each verify method checks the flag before showing its dialog and sets it
	 * afterwards.
	 */
	boolean dialogShown = false;
	/**
	 * Once flagReportableBug() sets this, sessionLogContainsReportableBug() returns true without
	 * reading the log file.
	 */
	private boolean reportableBugFlag = false;
	/**
	 * When true, each proxy collects method-call stats, and logoff gathers them into one vector
	 * and submits it through the suite proxy.
	 */
	boolean collectMethodStats = false;
	/**
	 * When true, logoff builds the key=value list of bandwidth, transaction and session-time
	 * figures and submits it through the suite proxy.
	 */
	boolean collectBandwidthStats = false;

	/**
	 * Maximum session length, set in the constructor to getMaxSessionHours() hours. With the
	 * default of 24 hours that is 24 * 3600000 = 86400000 ms.
	 */
	long sessionLengthMillis;
	long sessionStartMillis = 0;

	// ----------------------------------------------------------------------
	// Attachment size limits, loaded from the properties file
	// ----------------------------------------------------------------------
	private int maxConstrainedAttachmentAndBodyBytes = 0;
	/**
	 * Defaults to 256000 bytes when the property is absent. Like the other limits it is parsed
	 * once; a non-numeric value makes the constructor throw NumberFormatException.
	 */
	private int maxConstrainedAttachmentBytes;
	/**
	 * The tier limits default to 512000 bytes for basic, 2048000 for blue and 10000000 for gold.
	 */
	private int maxGoldAttachmentBytes = 0;
	private int maxBasicAttachmentBytes = 0;
	private int maxBlueAttachmentBytes = 0;

	/**
	 * Created in the constructor before the proxies, because userMgrProxy and globalKeyProxy
	 * receive it. It also turns keypair data into key objects throughout this class.
	 */
	UserMgrKeyFactory keyFactory;
	
	/**
	 * Contains the user's public/private key info
	 */
	KeyPairData keyPairData;

	/**
	 * Set by onKeyPairGenerated(). loadLocalPrivateKey() replaces its encrypted bytes and
	 * getPrivateKeyWithPassphrase() decrypts it in place. revokeKeyPair() and logoff drop it.
	 */
	RSAPrivateKeyIF privateKey;

	/**
	 * Built from keyPairData in onKeyPairGenerated(). revokeKeyPair() and logoff clear it.
	 */
	RSAPublicKeyIF publicKey;
	
	/**
	 * The user's attributes, keyed by name id.
	 */
	UserAttributeMgr userAttributes;

	/**
	 * Preferences stored during this session, keyed by name id.
	 */
	Hashtable preferencesCache;

	/**
	 * Holds the SessionInitializer most recently started by startBackgroundSync().
	 */
	private SessionInitializer backgroundThread;
	
	/**
	 * Holds the ThreadedLogoff most recently started by doLogoff2() or doLogoffAndExit2().
	 */
	private ThreadedLogoff logoffThread;
	
	/**
	 * Set of allowable mime types
	 */
	private Hashtable mimeTypes = null;
	
	/**
	 * Account passphrase, tried first when decrypting the private key.
	 */
	byte[] passphrase;
	
	/**
	 * Service names and urls.
	 */

	private String userMgrServiceName;
	/**
	 * Each service name/url pair falls back to the same placeholder when its property is missing.
	 * It is read only when its proxy is created.
	 */
	private String userMgrServiceUrl;
	private String vaultletSuiteServiceName;
	private String vaultletSuiteServiceUrl;
	private String vaultletMailServiceName;
	private String vaultletMailServiceUrl;

	/**
	 * Endpoint for the global key proxy. That proxy gets the key factory but none of the per-user
	 * session settings.
	 */
	private String globalKeyServiceName;
	private String globalKeyServiceUrl;

	private String passwordValetServiceName;
	private String passwordValetServiceUrl;

	/**
	 * User's drive model properties.
	 */
	VSProperties vsProperties;

	Properties clientProperties;

	/**
	 * At logoff this is subtracted from the cached server time to give the value reported as
	 * totalSessionMillis.
	 */
	long bandwidthSentBytes = 0;
	/**
	 * At logoff this is likewise subtracted from the cached server time to give totalPauseMillis.
	 */
	long bandwidthReceivedBytes = 0;

	// ----------------------------------------------------------------------
	// Vars for tracking service session time
	// ----------------------------------------------------------------------
	private long filerResumedAtMillis = 0;
	/**
	 * Each *ResumedAtMillis field holds the cached server time of the last resume call for its
	 * service. The matching pause call adds "now minus this value" to the service's *PausedMillis
	 * total.
	 */
	private long mailResumedAtMillis = 0;
	private long passwordValetResumedAtMillis = 0;

	/**
	 * Computed only during logoff when bandwidth stats are collected, and zeroed at the end of
	 * logoff.
	 */
	long totalSessionMillis = 0;
	long totalPauseMillis = 0;

	/**
	 * Sum of the spans from each resume to the following pause for the filer. Logoff divides it by
	 * the session depth for an average; for example, 90000 ms over a depth of 3 gives 30000 ms.
	 */
	long filerPausedMillis = 0;
	long mailPausedMillis = 0;
	long passwordValetPausedMillis = 0;

	/**
	 * Reported unchanged in the stats list and reset to 1 at logoff, as is gradeLevel.
	 */
	int roleLevel = 1;
	int gradeLevel = 1;
	/**
	 * Counts filer resume calls, because pause never decrements it. Logoff uses it as the divisor
	 * for the average span and reports 0 when it is 0, so there is no division by zero.
	 */
	int filerSessionDepth = 0;
	int mailSessionDepth = 0;
	int passwordValetSessionDepth = 0;

	/**
	 * Working directory captured once, when the class loads. canWriteUserDirectory() checks it,
	 * and some debug output is printed only when that check passes.
	 */
	private static final String userDirectory = System.getProperty( "user.dir" );
	
	/**
	 * Returns the singleton, creating it on first call.
	 */
	public static BasicServicesMgr getInstance( VaultletSuiteMgr suiteMgr, Properties properties, SecureRandom secureRandom ) {
		
		// A later call returns the first instance and ignores its own arguments, so the suite
		// manager, properties and random source can only be supplied once.
		if ( instance != null ) {
			return instance;
		} else {
			instance = new BasicServicesMgr( suiteMgr, properties, secureRandom );
			return instance;
		}
	
	} // End of getInstance().
	
	/**
	 * Singleton constructor, use getInstance() to instantiate.
	 */
	private BasicServicesMgr( VaultletSuiteMgr suiteMgr, Properties properties, SecureRandom secureRandom ) {
		
		// These three are stored first because the property parsing, the key factory and the
		// system key lookup below all read them.
		this.suiteMgr = suiteMgr;
		this.properties = properties;
		this.secureRandom = secureRandom;

		// Remember the operating system's language.
		try {
			// Any failure keeps the class-wide default "en". reviewAndRecordRuntimeContext() later
			// records this value as a preference.
			Locale locale = Locale.getDefault();
			language = locale.getLanguage();
		} catch ( Exception someException ) {
		}

		// Loaded before anything that can fail, because the key-failure path below reads its
		// warning text from the bundle.
		reloadResourceBundle();

		// Activate debugging switches.
		debug = Boolean.valueOf( this.properties.getProperty( "debug", "false" )).booleanValue();
		// Boolean.valueOf is true only for "true", ignoring case, so a missing or misspelled value
		// reads as false.
		debugSoap = Boolean.valueOf( this.properties.getProperty( "debug.soap", "false" )).booleanValue();
		debugCrypto = Boolean.valueOf( this.properties.getProperty( "debug.crypto", "false" )).booleanValue();
		logging = Boolean.valueOf( this.properties.getProperty( "logging", "false" )).booleanValue();
		verbose = Boolean.valueOf( this.properties.getProperty( "verbose", "false" )).booleanValue();
		Boolean.valueOf( this.properties.getProperty( "production.version", "false" )).booleanValue();
		gzipToReceive = Boolean.valueOf( this.properties.getProperty( "soap.proxy.uses.gzip.to.receive", "false" )).booleanValue();
		gzipToSend    = Boolean.valueOf( this.properties.getProperty( "soap.proxy.uses.gzip.to.send", "false" )).booleanValue();
		collectBandwidthStats = Boolean.valueOf( this.properties.getProperty( "collect.bandwidth.usage.stats", "false" )).booleanValue();
		collectMethodStats = Boolean.valueOf( this.properties.getProperty( "collect.method.call.stats", "false" )).booleanValue();

		// ----------------------------------------------------------------------
		// Attachment size limits
		// ----------------------------------------------------------------------
		maxConstrainedAttachmentAndBodyBytes = Integer.parseInt( this.properties.getProperty( "maximum.constrained.attachment.and.body.bytes", "750000" ));
		// Integer.parseInt throws NumberFormatException on a non-numeric value, which aborts
		// construction of the instance.
		maxConstrainedAttachmentBytes = Integer.parseInt( this.properties.getProperty( "maximum.constrained.attachment.bytes", "256000" ));
		maxBasicAttachmentBytes = Integer.parseInt( this.properties.getProperty( "maximum.basic.service.attachment.bytes", "512000" ));
		maxBlueAttachmentBytes = Integer.parseInt( this.properties.getProperty( "maximum.blue.service.attachment.bytes", "2048000" ));	
		maxGoldAttachmentBytes = Integer.parseInt( this.properties.getProperty( "maximum.gold.service.attachment.bytes", "10000000" ));

		Integer.parseInt( this.properties.getProperty( "maximum.body.bytes", "128000" ));

		// Make sure no sessions go on too long w/o logging out.
		sessionLengthMillis = 3600000L * getMaxSessionHours();

		// Created before the proxies, which receive it in instantiateServiceProxies().
		keyFactory = new UserMgrKeyFactory( this.secureRandom );
		keyFactory.setDebug2( debugCrypto );
		// getEmailDomain() reads the "email.domain" property and lowercases it, so the factory and
		// the system key lookup below use the same domain string.
		keyFactory.setDomain( getEmailDomain() );

		// Fetch the system-wide public key used by the service proxies.
		try {
			// The system public key must exist before the proxies, because every proxy constructor
			// takes it as an argument.
			systemPublicKey = SystemPublicKey.getInstance( this.secureRandom, getEmailDomain(), debug );
		} catch ( FatalCryptoException fce ) {
			// On failure the user is warned and a logoff thread is started. Returning here skips
			// the service specs and proxy creation below.
			this.suiteMgr.showWarning( resourceBundle.getString( "server.keys.borked.msg" ) + fce.getMessage(),
						     resourceBundle.getString( "server.keys.borked.title" ),
							 false );
			doLogoff2();
			return;
		}

		// Set service specs.
		userMgrServiceName = this.properties.getProperty( "userMgrServiceName", "foobert!" );
		// The "foobert!" default is used when a property is missing and is passed to the proxy
		// unchanged.
		userMgrServiceUrl  = this.properties.getProperty( "userMgrServiceUrl", "foobert!" );
		vaultletSuiteServiceName = this.properties.getProperty( "vaultletSuiteServiceName", "foobert!" );
		vaultletSuiteServiceUrl  = this.properties.getProperty( "vaultletSuiteServiceUrl", "foobert!" );
		vaultletMailServiceName  = this.properties.getProperty( "vaultletMailServiceName", "foobert!" );
		vaultletMailServiceUrl   = this.properties.getProperty( "vaultletMailServiceUrl", "foobert!" );
		globalKeyServiceName     = this.properties.getProperty( "globalKeyServiceName", "foobert!" );
		globalKeyServiceUrl      = this.properties.getProperty( "globalKeyServiceUrl", "foobert!" );
		passwordValetServiceName = this.properties.getProperty( "passwordValetServiceName", "foobert!" );
		passwordValetServiceUrl  = this.properties.getProperty( "passwordValetServiceUrl", "foobert!" );
		
		// Creates only the proxies that are still null; on this first call that is all five.
		instantiateServiceProxies();
	
	} // End of private constructor.

	public static boolean canWriteUserDirectory() {
		// Tests the JVM working directory recorded at class load, not the user's home directory or
		// the suite directories.
		File userDirectory = new File(BasicServicesMgr.userDirectory);
		return userDirectory.canWrite();
	}

	public final void reloadResourceBundle() {

		if ( debug ) { System.out.println( "basicServicesMgr.reloadResourceBundle() called..." ); }
		
		// Resolved with the JVM default locale at the moment of the call, so calling this again
		// after the locale changes loads that language's messages.
		resourceBundle = ResourceBundle.getBundle( "VSBasicServicesMgrBundle" );

	} // End of reloadResourceBundle().

	/**
	 * Returns the client properties.
	 */
	public final Properties getClientProperties() {
		return clientProperties;
	}

	/**
	 * Returns true if the filename has a known compressed-file extension.
	 */
	public final boolean isCompressedFile( String filename ) {

		// The table is built on first use. Only its keys are looked up here; the values are never
		// read.
		if ( compressedExtensions == null ) {
			compressedExtensions = new Properties();
			compressedExtensions.setProperty( ".bz2",  "compressable/bzip2" );
			compressedExtensions.setProperty( ".gz",   "compressable/gzip" );
			compressedExtensions.setProperty( ".gzip", "compressable/gzip" );
			compressedExtensions.setProperty( ".jar",  "compressable/jar" );
			compressedExtensions.setProperty( ".zip",  "compressable/zip" );
		}

		// The last dot is used, so "a.tar.gz" yields ".gz". The Properties lookup is
		// case-sensitive, so "A.ZIP" is not recognised as compressed.
		int lastDot = filename.lastIndexOf( "." );
		
		// Bail if filename doesn't have a dot in it.
		if ( lastDot == -1 ) {
			return false;
		}

		String extension = filename.substring( lastDot );
		
		if ( debug ) { System.out.println( "isCompressedFile(...) called for [" + filename + "] with extension [" + extension + "]..." ); }
		
		if ( compressedExtensions.getProperty( extension, null ) != null ) {
			return true;
		} else {
			return false;
		}

	} // End of isCompressedFile().

	/**
	 * Returns the app's secure random number generator.
	 */
	public final SecureRandom getSecureRandom() {
		return secureRandom;
	}

	/**
	 * Returns the attachment downloader url from the properties file.
	 */
	public final String getAttachmentDownloaderUrl() {
		// Returns an empty string when the property is not configured, and
		// getAttachmentUploaderUrl() does the same.
		return properties.getProperty( "attachment.downloader.url", "" );
	}

	/**
	 * Returns the attachment uploader url from the properties file.
	 */
	public final String getAttachmentUploaderUrl() {
		return properties.getProperty( "attachment.uploader.url", "" );
	}

	public final int getMaxConstrainedAttachmentAndBodyBytes() {
		return maxConstrainedAttachmentAndBodyBytes;
	}

	public final int getMaxConstrainedAttachmentBytes() {
		return maxConstrainedAttachmentBytes;
	}

	public final int getMaxGoldAttachmentBytes() {
		return maxGoldAttachmentBytes;
	}

	public final int getMaxBasicAttachmentBytes() {
		return maxBasicAttachmentBytes;
	}

	public final int getMaxBlueAttachmentBytes() {
		return maxBlueAttachmentBytes;
	}

	/**
	 * Returns 14 days for the production version, 1 day otherwise.
	 */
	public final long getDefaultDeletionIntervalMillis() {
		
		if ( isProductionVersion() ) {
			return 1209600000L; // 14 days.
		} else {
			return 86400000L;  // 1 day.
		}
		
	} // End of getDefaultDeletionIntervalMillis().

	/**
	 * Parsed on every call. It feeds sessionLengthMillis in the constructor and the window size in
	 * adviseOfUpcomingMaintenance().
	 */
	final int getMaxSessionHours() {
		return Integer.parseInt( properties.getProperty( "max.session.hours.before.forcing.logout", "24" ));
	}

	public final int getMaxOverageWarnings() {
		return Integer.parseInt( properties.getProperty( "maximum.count.overage.warnings.before.deletion", "7" ));
	}

	/**
	 * How long messages of basic users are stored on the server.
	 */
	private long getBasicStorageMillis() {
		// Days are multiplied by 86400000 as a long, so the product cannot overflow an int. The
		// default of 90 days gives 7776000000 ms.
		return ( Long.parseLong( properties.getProperty( "max.days.messages.stored.on.server.basic", "90" )) * 86400000L );
	}

	/**
	 * How long messages of blue subscribers are stored on the server.
	 */ 
	private long getBlueStorageMillis() {
		// The default of 180 days gives 180 * 86400000 = 15552000000 ms.
		return ( Long.parseLong( properties.getProperty( "max.days.messages.stored.on.server.blue", "180" )) * 86400000L );
	}

	/**
	 * How long messages of gold subscribers are stored on the server.
	 */
	private long getGoldStorageMillis() {
		// The default of 365 days gives 31536000000 ms.
		return ( Long.parseLong( properties.getProperty( "max.days.messages.stored.on.server.gold", "365" )) * 86400000L );
	}

	/**
	 * Returns the server time before which messages are deleted.
	 */
	public final long getDeletionCutoffMillis() {

		long deletionIntervalMillis;

		// Gold is tested first. A paid non-gold user, for whom isBasicSubscriber() is true, gets
		// the blue period, and everyone else gets the basic period.
		if ( isGoldSubscriber() ) {
			deletionIntervalMillis = getGoldStorageMillis();
		} else if ( isBasicSubscriber() ) {
			deletionIntervalMillis = getBlueStorageMillis();
		} else {
			deletionIntervalMillis = getBasicStorageMillis();
		}

		if ( debug ) {
			System.out.println( "deletionIntervalMillis [" + deletionIntervalMillis + "]" );
			long deletionIntervalDays = ( deletionIntervalMillis / 86400000L );
			System.out.println( "deletionIntervalDays   [" + deletionIntervalDays + "]" );

			System.out.println( "deletionIntervalMillis / 2 [" + (deletionIntervalMillis/2) + "]" );

			long halfIntervalDays = ( (deletionIntervalMillis/2) / 86400000L );
			System.out.println( "deletionIntervalDays / 2   [" + halfIntervalDays + "]" );
		}

		// The cutoff is taken from the cached server time, not the local clock. For example, with
		// the 90-day basic default and server time T, messages older than T - 7776000000 are past
		// the cutoff.
		return ( userMgrProxy.getCachedServerTime( false ) - deletionIntervalMillis );

	} // End of getDeletionCutoffMillis().     

	/**
	 * Returns how long messages are stored on the server for the user's subscription level.
	 */
	public final long getDeletionIntervalMillis() {

		long deletionIntervalMillis;
		
		// Uses the same tier order as getDeletionCutoffMillis() but returns the raw interval
		// instead of a point in time.
		if ( isGoldSubscriber() ) {
			deletionIntervalMillis = getGoldStorageMillis();
		} else if ( isBasicSubscriber() ) {
			deletionIntervalMillis = getBlueStorageMillis();
		} else {
			deletionIntervalMillis = getBasicStorageMillis();
		}

		if ( debug ) {
			System.out.println( "deletionIntervalMillis     [" + deletionIntervalMillis + "]" );
			System.out.println( "deletionIntervalMillis / 2 [" + ( deletionIntervalMillis / 2 ) + "]" );
		}

		return deletionIntervalMillis;

	} // End of getDeletionIntervalMillis(). 
                                   
	/**
	 * Returns the client's storage size limit
	 */
	public final int getStorageMegabytesLimit() {

		int storageMegabytesLimit;

		// The defaults are 128 megabytes for gold, 24 for paid non-gold and 8 for everyone else,
		// chosen in the same tier order as the deletion methods.
		if ( isGoldSubscriber() ) {
			 storageMegabytesLimit = Integer.parseInt( properties.getProperty( "maximum.gold.megabytes.storage.on.server", "128" ));
		} else if ( isBasicSubscriber() ) {
			 storageMegabytesLimit = Integer.parseInt( properties.getProperty( "maximum.blue.megabytes.storage.on.server", "24" ));
		} else {
			 storageMegabytesLimit = Integer.parseInt( properties.getProperty( "maximum.basic.megabytes.storage.on.server", "8" ));
		}

		return storageMegabytesLimit;

	} // End of getStorageMegabytesLimit().
	
	/**
	 * Returns the client's message limit
	 */
	public final int getMessageCountLimit() {

		int messageCountLimit;

		// The defaults are 1024 messages for gold, 256 for paid non-gold and 128 otherwise.
		if ( isGoldSubscriber() ) {
			 messageCountLimit = Integer.parseInt( properties.getProperty( "maximum.gold.messages.on.server", "1024" ));
		} else if ( isBasicSubscriber() ) {
			 messageCountLimit = Integer.parseInt( properties.getProperty( "maximum.blue.messages.on.server", "256" ));
		} else {
			 messageCountLimit = Integer.parseInt( properties.getProperty( "maximum.basic.messages.on.server", "128" ));
		}

		return messageCountLimit;

	} // End of getMessageCountLimit().

	public final boolean isSpecialDeliveryEnabled() {
		// new Boolean(String) is true only for "true", ignoring case, so any other text disables
		// the feature.
		return new Boolean( properties.getProperty( "enable.specialdelivery", "false" )).booleanValue();
	}

	/**
	 * If true then the export prompt is displayed.
	 */
	public final boolean isExportPromptEnabled() {
		// Defaults to true, unlike most flags here, so the prompt shows unless the property
		// explicitly says otherwise.
		return new Boolean( properties.getProperty( "display.export.prompt", "true" )).booleanValue();
	}

	public final boolean isExternalIoOfEmailAllowed() {
		// Also defaults to true, so external input and output of mail stays allowed when the
		// property is absent.
		return new Boolean( properties.getProperty( "allow.external.io.of.email", "true" )).booleanValue();
	}

	public final void log( String text ) {
		
		// Writes to System.out, which createLogFile() may have redirected into the session log
		// file.
		System.out.println( text );
		System.out.flush();
	
	} // End of log().

	public final void logException( String text, Exception e ) {
		
		// The text always goes to stdout. The stack trace goes to logStream only when logging is
		// on and a stream exists, and to stderr otherwise.
		System.out.println( text );
		if ( e == null ) {
			// A null exception is replaced by a placeholder so a stack trace is still printed and
			// the calling location shows up in the log.
			e = new Exception( "Exception is null.  WTF?!?" );
		}
		if ( logging && logStream != null ) {
			e.printStackTrace( logStream );
		} else {
			e.printStackTrace();
		}
		// Both streams are flushed so the entry reaches the log file before a scan such as
		// sessionLogContainsReportableBug() reads it.
		System.out.flush();
		System.err.flush();
	
	} // End of logException().

	public final File getLogFile() {
		return logFile;
	}

	/**
	 * Marks the session log as containing a reportable bug.
	 */
	public final void flagReportableBug( boolean reportable ) {
		reportableBugFlag = true;
	}

	/**
	 * Returns the text of the given log file.
	 */
	public final String readLogText( File logFile ) throws IOException {

		if ( debug ) {
			System.out.println( "getLogText() called" );
		}

		// Returns an explanatory sentence instead of throwing when logging is off or the file is
		// absent, so a caller can attach the result either way.
		if ( !isLoggingEnabled() ) { 
			return "No log file to include, logging = false";
		}

		if ( logFile == null || !logFile.exists() ) {
			return "No log file to include, logFile doesn't exist or is empty!";
		}

		// The buffer is presized to the file length. Lines are rejoined with IOUtil.NEWLINE, so
		// the result uses that separator whatever the file contained.
		StringBuffer logText = new StringBuffer( (int) logFile.length() );
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		
		try {

			// Flush existing log content.
			if ( logStream != null ) {
				try {
					// logStream is buffered, so it is flushed first; otherwise the newest output
					// would be missing from the text read below.
					logStream.flush(); 
				} catch ( Exception e ) {
				}
			}

			fileReader = new FileReader( logFile );
			bufferedReader = new BufferedReader( fileReader );
	
			String line;

			while( (line = bufferedReader.readLine()) != null ) {
				logText.append( line );
				logText.append( IOUtil.NEWLINE );
			}
		} catch( IOException e ) {
			throw e;
		} finally {
			try { bufferedReader.close(); } catch ( IOException e ) { }
			try { fileReader.close(); } catch ( IOException e ) { }
		}

		return logText.toString();

	} // End of readLogText().

	public final boolean isDebugSpecialDelivery() {
		return new Boolean( properties.getProperty( "debug.specialdelivery", "false" )).booleanValue();
	}

	public final boolean isDebug() {
		return debug;
	}

	public final boolean isDebugCrypto() {
		return debugCrypto;
	}

	/**
	 * Returns true if soap proxies should log to stdout
	 */
	public final boolean isDebugSoap() {
		return debugSoap;
	}

	/**
	 * Logging is switched off for authenticated alpha testers on non-production builds.
	 */
	public final boolean isLoggingEnabled() {

		// The alpha-tester check reads the account from userMgrProxy, so it is only consulted for
		// an authenticated user.
		if ( userMgrProxy != null && userMgrProxy.isUserAuthenticated() ) {
			if ( isAlphaTester2() && !isProductionVersion() ) {
				return false;
			}
		}

		return logging;
	}

	/**
	 * Returns true if verbose switch is set in the properties file.
	 */
	public final boolean isVerbose() {
		return verbose;
	}

	/**
	 * Returns the default language if supported, otherwise "en".
	 */
	public static String getSupportedLanguage() {
		String language = Locale.getDefault().getLanguage();

		// Only four languages pass through; any other, such as "de", becomes "en". This is the
		// value recorded as the server language preference.
		if ( !language.equals( "en" ) && !language.equals( "es" ) && !language.equals( "fr" ) && !language.equals( "ru" ) ) {
			return "en";
		}
		return language;
	}

	public final boolean isProductionVersion() {
		return new Boolean( properties.getProperty( "production.version", "false" )).booleanValue();
	}

	public final boolean isNotProductionVersion() {
		
		if ( isProductionVersion() ) {
			return false;
		} else {
			return true;
		}

	} // End of isNotProductionVersion().

	public final boolean isIncrementalMessageFetch() {
		return new Boolean( properties.getProperty( "use.incremental.message.fetch", "false" )).booleanValue();
	}

	/**
	 * The passphrase thresholds come in two sets, convenience and security, each with minimum,
	 * good, better and best defaults of 8, 16, 24 and 32 characters.
	 */
	public final int getConvenienceMinPassphraseLength() {
		return Integer.parseInt( properties.getProperty( "convenience.minimum.passphrase.length", "8" ));
	}

	public final int getConvenienceGoodPassphraseLength() {
		return Integer.parseInt( properties.getProperty( "convenience.good.passphrase.length", "16" ));
	}

	public final int getConvenienceBetterPassphraseLength() {
		return Integer.parseInt( properties.getProperty( "convenience.better.passphrase.length", "24" ));
	}

	public final int getConvenienceBestPassphraseLength() {
		return Integer.parseInt( properties.getProperty( "convenience.best.passphrase.length", "32" ));
	}

	public final int getSecurityMinPassphraseLength() {
		return Integer.parseInt( properties.getProperty( "security.minimum.passphrase.length", "8" ));
	}

	public final int getSecurityGoodPassphraseLength() {
		return Integer.parseInt( properties.getProperty( "security.good.passphrase.length", "16" ));
	}

	public final int getSecurityBetterPassphraseLength() {
		return Integer.parseInt( properties.getProperty( "security.better.passphrase.length", "24" ));
	}

	public final int getSecurityBestPassphraseLength() {
		return Integer.parseInt( properties.getProperty( "security.best.passphrase.length", "32" ));
	}

	/**
	 * The default of 2678400000 ms equals 31 * 86400000, that is 31 days.
	 */
	public final long getConvenienceDeletionIntervalMillis() {
		return Long.parseLong( properties.getProperty( "server.deletion.interval.for.convenience.strategy", "2678400000" ));
	}

	public final String getVaultletMailServiceName() {
		return vaultletMailServiceName;
	}

	public final String getVaultletMailServiceUrl() {
		return vaultletMailServiceUrl;
	}
	
	/**
	 * Returns the SpecialDelivery attachment downloader url from the properties file.
	 */
	public final String getSpecialDeliveryAttachmentDownloaderUrl() {
		String url = properties.getProperty( "sd.attachment.downloader.url", "https://production.securesuite.example/vaultletsuite/vaultletmail/specialDeliveryAttachmentDownloader" );
		return url;
	}

	public final String getSubscriptionCancellationsAddress() {
		// As in getFullUserAddress(), the local part and the domain are concatenated directly, so
		// any "@" must come from the "email.domain" property itself.
		return properties.getProperty( "contact.address.subscription.cancellations", "subscription.cancellations" + getEmailDomain());
	}

	public final String getAccountWizardAddress() {
		return properties.getProperty( "contact.address.account.wizard", "account.wizard" + getEmailDomain());
	}

	public final String getSubscriptionsAddress() {
		return properties.getProperty( "contact.address.subscriptions", "subscriptions" + getEmailDomain());
	}

	public final String getHelpAddress() {
		return properties.getProperty( "contact.address.help", "help" + getEmailDomain());
	}

	public final String getRfeAddress() {
		return properties.getProperty( "contact.address.rfe", "rfe" + getEmailDomain());
	}

	public final String getInfoAddress() {
		return properties.getProperty( "contact.address.info", "info" + getEmailDomain());
	}

	public final String getBugsAddress() {
		return properties.getProperty( "contact.address.bugs", "bugs" + getEmailDomain());
	}

	public final String getPaymentsAddress() {
		return properties.getProperty( "contact.address.payments", "payments.mgr" + getEmailDomain());
	}

	public final long getAccountWizardContactId() {
		// Each contact id defaults to 0 when its property is missing.
		return Long.parseLong( properties.getProperty( "contact.address.account.wizard.id", "0" ));
	}

	public final long getSubscriptionsContactId() {
		return Long.parseLong( properties.getProperty( "contact.address.subscriptions.id", "0" ));
	}

	public final long getHelpContactId() {
		return Long.parseLong( properties.getProperty( "contact.address.help.id", "0" ));
	}

	public final long getRfeContactId() {
		return Long.parseLong( properties.getProperty( "contact.address.rfe.id", "0" ));
	}

	public final long getInfoContactId() {
		return Long.parseLong( properties.getProperty( "contact.address.info.id", "0" ));
	}

	public final long getBugsContactId() {
		return Long.parseLong( properties.getProperty( "contact.address.bugs.id", "0" ));
	}

	public final String getAppVersion() {
		return properties.getProperty( "app.version", "0.0.0.0" );
	}

	public final String getAppBuild() {
		return properties.getProperty( "app.build", "00:00 on 00/00/0000" );
	}

	/**
	 * Returns the localized Terms of Service url.
	 */
	public final String getTosUrl() {
		// localizeUrl() replaces a {0} placeholder if the url has one; a url without a placeholder
		// is returned as MessageFormat renders it.
		String tosUrl = properties.getProperty( "tos.url", "https://www.securesuite.example/about/eula.txt" );
		return localizeUrl( tosUrl );
	}

	public final String getDropboxEmbeddableIframeGeneratorUrl() {
		String dropboxPickerUrl = properties.getProperty( "dropbox.embeddable.iframe.generator.url", "https://production.securesuite.example/vaultletsuite/vaultletmail/dropboxTemplateEmbedded.view" );
		return dropboxPickerUrl;
	}

	public final String getDropboxPopupGeneratorUrl() {
		String dropboxPopupGeneratorUrl = properties.getProperty( "dropbox.popup.generator.url", "https://production.securesuite.example/vaultletsuite/vaultletmail/dropboxTemplatePopup.view" );
		return dropboxPopupGeneratorUrl;
	}

	/**
	 * Archives can't be used on a roaming computer whose strategy is "no removable drives".
	 */
	public final boolean canUseArchives() {

		// Only a roaming computer whose strategy is no.removable.drives is refused. A main
		// computer can always use archives, whatever its strategy.
		if ( isRoamingComputer() ) {
			String defaultStrategy = "no.removable.drives";
			// With no strategy stored, the default here is no.removable.drives, so a roaming
			// computer with nothing saved has no archives.
			String archiveStrategy = vsProperties.getProperty( "users.archives.strategy", defaultStrategy );
			if ( archiveStrategy.equals( defaultStrategy )) {
				return false;
			}
		}

		return true;

	} // End of canUseArchives().

	/**
	 * Returns true if vsProperties says this computer's the roaming type!
	 */
	public final boolean isRoamingComputer() {
		String roaming = "roaming";
		// Only the exact value "roaming" counts; any other value, including an unset one, is not
		// roaming.
		boolean isRoaming = vsProperties.getProperty( "users.computer.type", "main" ).equals( roaming ) ? true : false;
		return isRoaming;
	}

	/**
	 * Returns true if vsProperties says this computer's the main type!
	 */
	public final boolean isMainComputer() {
		String mainDesktop = "main";
		// An unset type counts as main. A stored value that is neither "main" nor "roaming" makes
		// both isMainComputer() and isRoamingComputer() return false.
		boolean isMainComputer = vsProperties.getProperty( "users.computer.type", mainDesktop ).equals( mainDesktop ) ? true : false;
		return isMainComputer;
	}

	/**
	 * Returns true if the archives strategy is no.removable.drives
	 */
	public final boolean isNoRemovableDrivesStrategy() {
		String strategy = "no.removable.drives";
		return vsProperties.getProperty( "users.archives.strategy", strategy ).equals( strategy );
	}

	/**
	 * If use.portable.drives is specified as the strategy then return true.
	 */
	public final boolean isUsePortableDrivesStrategy() {
		String strategy = "use.portable.drives";
		// Here an unset strategy counts as use.portable.drives. With nothing stored, both this
		// method and isNoRemovableDrivesStrategy() return true.
		return vsProperties.getProperty( "users.archives.strategy", strategy ).equals( strategy );
	}

	/**
	 * Returns true if the caching strategy is persistent (the default)
	 */
	public final boolean isPersistentCachingStrategy() {
		String persistent = "persistent";
		// Both caching checks treat an unset value as persistent. A stored value that is neither
		// word makes both return false.
		if ( vsProperties.getProperty( "users.caching.strategy", persistent ).equals( persistent )) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true if the caching strategy is transient
	 */
	public final boolean isTransientCachingStrategy() {
		String transientCaching = "transient";
		if ( vsProperties.getProperty( "users.caching.strategy", "persistent" ).equals( transientCaching )) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the localized URL for the Security-v.-Convenience webpage
	 */
	public final String getSecurityVsConvenienceUrl() {
		String url = properties.getProperty( "security.vs.convenience.url", "https://www.securesuite.example/support/c-vs-s-content.html" );
		return localizeUrl( url );
	}

	/**
	 * Returns the mime type table, creating it if needed.
	 */
	public final Hashtable getMimeTypeTable() {
		// Creates an empty table on first access; loadMimeTypeTable() fills it.
		if ( mimeTypes == null ) {
			mimeTypes = new Hashtable();
		}

		return mimeTypes;
	}

	/**
	 * Loads the mime type table.
	 */
	public final Hashtable loadMimeTypeTable() {
		mimeTypes = getMimeTypeTable();

		// Keys and values are identical, so the table works as a set tested with get or
		// containsKey. Calling this again simply re-puts the same entries.
		mimeTypes.put( "text/plain", "text/plain" );
		mimeTypes.put( "text/html", "text/html" );
		mimeTypes.put( "text/richtext", "text/richtext" );
		mimeTypes.put( "text/xml", "text/xml" );
		mimeTypes.put( "text/javascript", "text/javascript" );
		mimeTypes.put( "text/css", "text/css" );
		mimeTypes.put( "application/x-sh", "application/x-sh" );
		mimeTypes.put( "application/rtf", "application/rtf" );
		mimeTypes.put( "image/jpeg", "image/jpeg" );
		mimeTypes.put( "image/jpg", "image/jpg" );
		mimeTypes.put( "image/gif", "image/gif" );
		mimeTypes.put( "image/png", "image/png" );
		mimeTypes.put( "application/pdf", "application/pdf" );

		return mimeTypes;

	} // End of loadMimeTypeTable().

	// ----------------------------------------------------------------------
	// Server service provider methods.
	// ----------------------------------------------------------------------

	public final void setAuthenticatedUserId( long userId ) {

		// The user id goes to four proxies. The global key proxy is left out here and in the other
		// session setters.
		userMgrProxy.setAuthenticatedUserId( userId );
		vaultletSuiteProxy.setAuthenticatedUserId( userId );
		vaultletMailProxy.setAuthenticatedUserId( userId );
		passwordValetProxy.setAuthenticatedUserId( userId );
	
	} // End of setAuthenticatedUserId().

	public final void setAuthenticated( boolean isAuthenticated ) {

		userMgrProxy.setAuthenticated( isAuthenticated );
		vaultletSuiteProxy.setAuthenticated( isAuthenticated );
		vaultletMailProxy.setAuthenticated( isAuthenticated );
		passwordValetProxy.setAuthenticated( isAuthenticated );
	
	} // End of setAuthenticated().

	public final void setUserAccount( String userAccount ) {

		userMgrProxy.setUserAccount( userAccount );
		vaultletSuiteProxy.setUserAccount( userAccount );
		vaultletMailProxy.setUserAccount( userAccount );
		passwordValetProxy.setUserAccount( userAccount );
	
	} // End of setUserAccount().

	public final void setPassword( byte[] password ) {
		
		// The raw passphrase is kept so that getPrivateKeyWithPassphrase() can try it once before
		// zeroing it. Logoff zeroes it as well if it is still set.
		this.passphrase = password;
		
		// The user mgr proxy computes the hash shared with the other proxies.
		userMgrProxy.setPassword( password );
		// getPasswordHash() is read only after setPassword(), so the three other proxies receive
		// the hash of this password and not an earlier one.
		setPasswordHash( userMgrProxy.getPasswordHash() );
	
	} // End of setPassword().

	void setPasswordHash( byte[] passwordHash ) {

		// userMgrProxy is not touched here, because it derives its own hash in setPassword().
		vaultletSuiteProxy.setPasswordHash( passwordHash );
		vaultletMailProxy.setPasswordHash( passwordHash );
		passwordValetProxy.setPasswordHash( passwordHash );
	
	} // End of setPasswordHash().

	public final KSoapPasswordValetServiceProxy getPasswordValetProxy() {
		return passwordValetProxy;
	}

	public final KSoapVaultletSuiteServiceProxy getVaultletSuiteProxy() {
		return vaultletSuiteProxy;
	}

	public final KSoapVaultletMailServiceProxy getVaultletMailProxy() {
		return vaultletMailProxy;
	}

	public final KSoapGlobalKeyServiceProxy getGlobalKeyProxy() {
		return globalKeyProxy;
	}

	public final KSoapUserMgrServiceProxy getUserMgrProxy() {
		return userMgrProxy;
	}

	/**
	 * Fills in the standard fields of a plain text mail.
	 */
	public final void populateMail( VaultletMailData mail, String charsetEncoding, String subject, String[] tos, String senderAddress, String senderName, long compositionMillis ) throws UnsupportedEncodingException {

		// All three timestamps take compositionMillis, so a new mail's creation, access and
		// modification times match.
		mail.setCreationMillis( compositionMillis );
		mail.setLastAccessMillis( compositionMillis );
		mail.setModificationMillis( compositionMillis );
		// With "UTF-8" as the charset this gives "text/plain; charset=UTF-8;".
		mail.setContentType( "text/plain; charset=" + charsetEncoding + ";" );
		if ( debug ) {
			System.out.println( "mail's charset [" + mail.getContentType() + "]" );
		}
		// The reference, status, destination and origin ids are fixed values written to every mail
		// this method fills.
		mail.setRefersToId( 0L );
		// tos needs at least one entry: the first becomes the primary recipient, and an empty
		// array throws ArrayIndexOutOfBoundsException here.
		mail.setRecipient( tos[ 0 ] );
		mail.setStatusId( 0 );
		mail.setDestinationId( 2L );
		mail.setOriginId( 1L );
		// getCurrentUser() is dereferenced, so this method can only be used after login.
		mail.setSenderId( userMgrProxy.getCurrentUser().getId() );
		mail.setTos( tos );
		
		// Blank recipient names.
		String[] toFirstNames = new String[ tos.length ];
		for ( int i = 0; i < toFirstNames.length; i++ ) {
			toFirstNames[ i ] = "";
		}
	
		VaultletMailUtils.setToNames( mail, toFirstNames, "UTF-8" );
		mail.setTypeId( 0 );
		// The subject is stored as Base64 of its UTF-8 bytes; for example, "Hi" becomes "SGk=".
		mail.setSubject( new String( Base64.encode( subject.getBytes( "UTF-8" )), "UTF-8" ));

		// A single recipient in the app's own domain is also marked as a system recipient. With
		// two or more recipients, none is marked.
		if ( tos.length == 1 && tos[ 0 ].endsWith( instance.getEmailDomain())) {
			mail.setSystemRecipients( tos );
		}

		mail.setFroms( new String[] { senderAddress });
		VaultletMailUtils.setFromNames( mail, new String[] { senderName }, "UTF-8" );
		// Scope control, receipts, expiry, self-destruct and the view limit are all switched off,
		// with 0 or false.
		mail.setScopeControl( false );
		mail.setReceiptRequested( false );
		mail.setExpirationMillis( 0L );
		mail.setSelfDestructMillis( 0L );
		mail.setMaxViews( 0 );

	} // End of populateMail().

	/**
	 * Returns the requested revoked RSA private key, decrypted with a passphrase
	 * from the user. If the keypair holds no private key the local copy is used.
	 */
	public final RSAPrivateKeyIF getRevokedPrivateKey( VaultletSuiteJFrame vsJFrame, long privateKeyId ) throws OperationCanceledException {

		// A cache hit returns the key decrypted earlier without showing any dialog. Keys are boxed
		// Longs, so lookups must also use Long keys.
		RSAPrivateKeyIF revokedPrivateKey = (RSAPrivateKeyIF) revokedPrivateKeyCache.get( new Long( privateKeyId ));
		if ( revokedPrivateKey != null ) {
			return revokedPrivateKey;
		}
		
		try {

			KeyPairData privateKeyPairData;
			// The keypair cache is consulted first; only a miss asks the server for the revoked
			// keypair.
			privateKeyPairData = (KeyPairData) keyPairDataCache.get( new Long( privateKeyId ));

			if ( privateKeyPairData == null ) {
				privateKeyPairData = userMgrProxy.getRevokedKeyPair( privateKeyId );
			}

			// The key object is created before the viewer opens, because the viewer displays it
			// next to the keypair data.
			revokedPrivateKey = keyFactory.createEncryptedPrivateKey( privateKeyPairData );

			KeyPairViewerDialog keyPairViewerDialog = new KeyPairViewerDialog( vsJFrame, true );
		
			// Populate and show dialog. Dialog's modal, execution blocks.
			if ( GuiUtil.isRightToLeftLanguage() ) {
				// Right-to-left languages get the row layout and other languages the table layout.
				keyPairViewerDialog.showKeyPairRows( privateKeyPairData, revokedPrivateKey, userMgrProxy.getUserAccount(), true );
			} else {
				keyPairViewerDialog.showKeyPairTable( privateKeyPairData, revokedPrivateKey, userMgrProxy.getUserAccount(), true );
			}
			keyPairViewerDialog.updateSecurityIcon( suiteMgr, properties, false );
			keyPairViewerDialog.setDebug( true );
			keyPairViewerDialog.setTitle( resourceBundle.getString( "revoked.keypair.viewer.title" ));
			keyPairViewerDialog.setSize( 800, 600 );
			keyPairViewerDialog.setLocationRelativeTo( vsJFrame );
			// The pair's details are on screen before any passphrase is asked for.
			keyPairViewerDialog.setVisible( true );

			// No private key in the keypair data, so use the local copy.
			if ( privateKeyPairData.getPrivateKey() == null || privateKeyPairData.getPrivateKey().length() == 0 ) {
				// The local file is found by keypair id, and the key version is taken from the
				// keypair data.
				revokedPrivateKey = getLocalRevokedPrivateKey( privateKeyId, privateKeyPairData.getKeyVersion() ); 
			}

			// Prompt user for passphrase.
			promptPassphrase( vsJFrame, revokedPrivateKey );

			// Cache for reuse during this session.
			revokedPrivateKeyCache.put( new Long( privateKeyId ), revokedPrivateKey );
			
			return revokedPrivateKey;

		} catch ( OperationCanceledException e ) {
			// Cancellation is rethrown unchanged so the generic catch below does not turn it into
			// a retrieval error message.
			throw e;
		} catch ( KeyPairNotFoundException kpe ) {
			// Every failure ends as OperationCanceledException after a message, so callers handle
			// a single exception type.
			vsJFrame.showMessage( resourceBundle.getString( "revoked.private.key.not.found.msg" ), resourceBundle.getString( "revoked.private.key.not.found.title" ));
			throw new OperationCanceledException();
		} catch ( Exception e ) {
			vsJFrame.showMessage( resourceBundle.getString( "revoked.private.key.retrieval.problems.msg" ) + e.getMessage(), resourceBundle.getString( "revoked.private.key.retrieval.problems.title" ));
			throw new OperationCanceledException();
		}

	} // End of getRevokedPrivateKey().

	/**
	 * Returns the requested revoked RSA public key, optionally telling the user why it was revoked.
	 */
	public final RSAPublicKeyIF getRevokedPublicKey( VaultletSuiteJFrame vsJFrame, long privateKeyId, boolean showHint ) throws OperationCanceledException {

		// Created on demand because logoff sets this cache to null.
		if ( revokedPublicKeyCache == null ) {
			revokedPublicKeyCache = new Hashtable();
		}

		RSAPublicKeyIF revokedPubKey = (RSAPublicKeyIF) revokedPublicKeyCache.get( new Long( privateKeyId ));
		if (revokedPubKey != null) {
			return revokedPubKey;
		}
		
		try {

			// Security-minded users get this notice on each cache miss; a cached key returns
			// before reaching it.
			if ( prioritizesSecurity() ) {
				vsJFrame.showInformation( resourceBundle.getString( "signing.key.is.expired.msg" ), resourceBundle.getString( "signing.key.is.expired.title" ));
			}

			// Fetched from the server on every cache miss, then turned into a public key object by
			// the factory.
			KeyPairData kpData = userMgrProxy.getRevokedPublicKeyPair( privateKeyId );
			revokedPubKey = keyFactory.createPublicKey( kpData );

			// Display why the key was revoked.
			if ( showHint ) {
				String hint = "";
				// When getRevokedBy() is 1, the hint is a stock message chosen by reason code 2 or
				// 1, and any other code leaves the hint empty. Otherwise the revoker's own text is
				// used.
				if ( kpData.getRevokedBy() == 1 ) {

					if ( kpData.getReasonForRevocation() == 2 ) {
						hint = ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "keypair.maximum.bytes.encryptable.exceeded" );
					} else if ( kpData.getReasonForRevocation() == 1 ) {
						hint = ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "keypair.expiration.date.honored" );
					}

				} else {
					// User-defined message.
					try {
						// The stored text is decoded as Base64 UTF-8. If decoding fails, the raw
						// text is used unchanged.
						hint = new String( Base64.decode( kpData.getRevocationText().getBytes( "UTF8" )), "UTF8" );
					} catch( Exception e ) {
						if ( debug ) {
							System.out.println( "Base64DecodingException: current key revocation motive IS NOT base64 encoded?" );
						}
						e.printStackTrace();
						hint = kpData.getRevocationText();
					}

					// Both a null hint and the literal text "null" fall back to a localized
					// message.
					if ( hint == null || hint.equalsIgnoreCase( "null" )) {
						hint = resourceBundle.getString( "keypair.revocation.reason.is.null" );
					}

				}

				// The localized pattern receives {0} the keypair id, {1} the revocation date and
				// {2} the hint.
				Object[] formatArgs = { new Long( kpData.getId()), new Date( kpData.getRevocationDate()), hint };

				String text = resourceBundle.getString( "requested.keypair.has.been.revoked.msg" );
				String msg  = MessageFormat.format( text, formatArgs );
				vsJFrame.showInformation( msg, resourceBundle.getString( "requested.keypair.has.been.revoked.title" ));

			}
			
			// Cache for reuse during this session.
			revokedPublicKeyCache.put( new Long( privateKeyId ), revokedPubKey );
			
			return revokedPubKey;

		} catch ( KeyPairNotFoundException kpe ) {
			vsJFrame.showMessage( resourceBundle.getString( "revoked.public.key.not.found.msg" ), resourceBundle.getString( "revoked.public.key.not.found.title" ));
			throw new OperationCanceledException();
		} catch ( Exception e ) {
			vsJFrame.showMessage( resourceBundle.getString( "revoked.public.key.retrieval.problems.msg" ) + e.getMessage(), resourceBundle.getString( "revoked.public.key.retrieval.problems.title" ));
			throw new OperationCanceledException();
		}

	} // End of getRevokedPublicKey().

	/**
	 * Returns a valid RSA public key by keypair id, cached for the session. Like
	 * getPublicKeyByAccount it takes one caller at a time: two renderers missing the cache at once
	 * would call the server together on the one proxy, which the server can refuse as a replay.
	 */
	public final synchronized RSAPublicKeyIF getPublicKeyById( long publicKeyId ) throws KeyPairException, IOException, FatalCryptoException, SoapException {

		// Both caches are created here so either public-key method can run first.
		if ( publicKeyByAccountCache == null ) {
			publicKeyByAccountCache = new Hashtable();
		}
		
		if ( publicKeyByIdCache == null ) {
			publicKeyByIdCache = new Hashtable();
		}
		
		RSAPublicKeyIF publicKey;
		// The check runs under the object lock, so a caller that waited on another's miss finds
		// the key already cached and makes no server call.
		publicKey = (RSAPublicKeyIF) publicKeyByIdCache.get( new Long( publicKeyId ));
		if ( publicKey != null ) {
			return publicKey;
		}

		KeyPairData publicKeyData;
		publicKeyData = userMgrProxy.getValidPublicKeyPair( publicKeyId );
		publicKey = keyFactory.createPublicKey( publicKeyData );

		// The key is cached only by id, because the account is not known from the id.
		publicKeyByIdCache.put( new Long( publicKeyId ), publicKey );
		return publicKey;

	} // End of getPublicKeyById().

	/**
	 * Returns a valid RSA public key by user account, cached for the session.
	 */
	public final synchronized RSAPublicKeyIF getPublicKeyByAccount( String userAccount ) throws KeyPairException, IOException, FatalCryptoException, SoapException {

		if (publicKeyByAccountCache == null) {
			publicKeyByAccountCache = new Hashtable();
		}
		if (publicKeyByIdCache == null) {
			publicKeyByIdCache = new Hashtable();
		}
		
		RSAPublicKeyIF publicKey;
		// Keyed by the exact account string, so "Help" and "help" are cached separately.
		publicKey = (RSAPublicKeyIF) publicKeyByAccountCache.get( userAccount );
		if ( publicKey != null ) {
			return publicKey;
		}

		// Only a miss reaches the server; the result is cached by account below.
		KeyPairData publicKeyData = userMgrProxy.fetchValidPublicKey( userAccount );
		publicKey = keyFactory.createPublicKey( publicKeyData );

		publicKeyByAccountCache.put( userAccount, publicKey );
		
		// Also cache by id where user's a local.
		if ( userAccount.endsWith( getEmailDomain()) || !userAccount.contains( "@" ) ) {
			// An account counts as local when it ends in the app domain or has no "@" at all, such
			// as a bare "help". An address in another domain is cached only by account.
			publicKeyByIdCache.put( new Long( publicKeyData.getId()), publicKey );
		}
		
		return publicKey;

	} // End of getPublicKeyByAccount().

	/**
	 * Prompts for the passphrase until the given private key is decrypted.
	 */
	private void promptPassphrase( VaultletSuiteJFrame vsJFrame, RSAPrivateKeyIF revokedPrivateKey ) throws OperationCanceledException {
                  
		// One modal dialog is reused for every retry, so its message, title and position are set
		// once.
		PassphraseDialog passphraseDialog = new PassphraseDialog( vsJFrame, true );
		passphraseDialog.setMessage( resourceBundle.getString( "msg065" ));
		passphraseDialog.setTitle( resourceBundle.getString( "dialogTitle022" ));
		passphraseDialog.setLocationRelativeTo( vsJFrame );
		boolean decryptionSucceeded = false;

		while ( !decryptionSucceeded ) {
                             
			// Blocks until the dialog closes; the loop repeats only after a wrong passphrase.
			passphraseDialog.setVisible( true );
		        
			// The typed passphrase is cleared before leaving, so it does not stay in the dialog.
			if( passphraseDialog.wasCanceled() ) {
				passphraseDialog.clearPassphrase();
				throw new OperationCanceledException();
			}
		        
			try {
				char[] ca = passphraseDialog.getPassphrase();
				// The chars are turned into a String to get UTF-8 bytes for the key.
				String password = new String( ca );
				revokedPrivateKey.setPassphrase( password.getBytes( "UTF8" ));
				revokedPrivateKey.decryptPrivateKey();
				decryptionSucceeded = true;
			} catch( InvalidPassphraseException ipe ) {
				// A wrong passphrase shows a notice and loops to prompt again. Any other failure,
				// in the catch below, cancels the whole operation.
				vsJFrame.showInformation( resourceBundle.getString( "msg040" ), resourceBundle.getString( "dialogTitle016" ));
			} catch( Exception e ) {
				vsJFrame.showInformation( resourceBundle.getString( "msg041" ) + ": " + e.getMessage(), resourceBundle.getString( "dialogTitle017" ));
				throw new OperationCanceledException();
			} finally { // Wipe out the crypto material!
				// Runs after success and failure alike, so the passphrase is removed from the key
				// and the dialog on every attempt.
				revokedPrivateKey.resetPassphrase();
				passphraseDialog.clearPassphrase();
			}
		}

	} // End of promptPassphrase().

	public final KeyPairData getKeyPairData() {
		return keyPairData;
	}

	/**
	 * Adds the given amount to the keypair's count of encrypted bytes.
	 */
	public final void adjustKeyPairCounter( int amount ) {
		// Requires keyPairData to be set. A negative amount lowers the count.
		keyPairData.setBytesEncrypted( amount + keyPairData.getBytesEncrypted() );
	}

	/**
	 * Adds the message size to the keypair's count of encrypted bytes and starts
	 * a background thread for the keypair.
	 */
	public final void startKeyPairMonitor( int messageTextSize ) throws FatalCryptoException {
                      
		// The local count is raised at once; the thread started below receives the same size and
		// keypair id.
		keyPairData.setBytesEncrypted( messageTextSize + keyPairData.getBytesEncrypted());                      

		KeyPairData kpData;
		kpData = getKeyPairData();
		
		long keyPairId;
		keyPairId = kpData.getId();
		
		EncryptedBytesIncrementThread keyPairMonitor;
		keyPairMonitor = new EncryptedBytesIncrementThread( this, keyPairId, messageTextSize );
		// Minimum priority keeps this background work from competing with the interface threads.
		keyPairMonitor.setPriority( Thread.MIN_PRIORITY );
		keyPairMonitor.start();
	
	} // End of startKeyPairMonitor().

	/**
	 * Set by the constructor; it stays null if the system key lookup failed.
	 */
	public static SystemPublicKey getSystemPublicKey() {
		return systemPublicKey;
	}

	/**
	 * Returns true if the assigned private key exists, and has been successfully decrypted.
	 */
	public final boolean isPrivateKeyDecrypted() {
		
		// A null key counts as not decrypted, so this returns false before login or after
		// revokeKeyPair().
		if ( privateKey != null && privateKey.isPrivateKeyDecrypted() ) {
			return true;
		} else {
			return false;
		}

	} // End of isPrivateKeyDecrypted().

	/**
	 * Returns true if the user has a valid key pair.
	 */
	public final boolean hasKeyPairSet() {

		if ( keyPairData == null ) {
			return false;
		} else {
			// A null keyPairData gives false; otherwise validity is whatever the keypair data
			// itself reports.
			return keyPairData.isValid();
		}

	} // End of hasKeyPairSet().

	/**
	 * Returns true if the user is authenticated.
	 */
	public final boolean isUserAuthenticated() {
		
		if ( userMgrProxy != null && userMgrProxy.isUserAuthenticated() ) {
			return true;
		} else {
			return false;
		}

	} // End of isUserAuthenticated().

	/**
	 * Returns the account (without the domain).
	 */
	public final String getUserAccount() {
		return userMgrProxy.getUserAccount();
	}

	public final UserLiteData getAuthenticatedUser2() {
		return userMgrProxy.getCurrentUser();
	}

	/**
	 * Returns the account followed by the email domain.
	 */
	public final String getFullUserAddress() {
		return ( userMgrProxy.getUserAccount() + getEmailDomain() );
	}
	
	/**
	 * Returns the full address trimmed and lowercased.
	 */
	public final String getNormalizedAddress() {
		String addr = new StringBuilder().append( userMgrProxy.getUserAccount()).append( getEmailDomain()).toString();
		// Locale.ENGLISH keeps lowercasing stable in locales such as Turkish, where "I" would
		// otherwise become a dotless i.
		addr = addr.trim().toLowerCase( Locale.ENGLISH );
		return addr;
	}

	public final int getNagafierInterval() {
		return Integer.parseInt( properties.getProperty( "nagafier.interval", "7" ));
	}

	public final int getLaunchCount() {
		// Read from attribute 210, with 0 when the attribute is unset.
		return userAttributes.getIntAttribute( 210, 0 );
	}

	final boolean hasSeenCommunications() {
		
		if ( debug ) {
			System.out.println( "hasSeenCommunicationsMgr() called..." );
		}

		// Attribute 422 is the same id that verifyHasSeenCommunicationsMgr() stores after showing
		// the dialog.
		return userAttributes.getBooleanAttribute( 422, false );
	
	} // End of hasSeenCommunications().

	/**
	 * Returns a human readable string describing the user's subscription package
	 */
	public final String getSubscriptionExpirationText() {

		DateFormat dateFormat;
		
		// English, Spanish and French get the long date style; other languages get the short
		// style.
		if ( isEnglish() || isSpanish() || isFrench() ) {
			dateFormat = DateFormat.getDateInstance( DateFormat.LONG );
		} else {
			dateFormat = DateFormat.getDateInstance( DateFormat.SHORT );
		}

		// Attribute 201 is read as the expiry, with the local clock as the fallback. When it is
		// unset, both expiry checks below are false and the free-version text is returned.
		long expiryMillis = getLongAttribute( 201, System.currentTimeMillis()); 

		String serviceBlue = ResourceBundle.getBundle( "VSMgrBundle" ).getString( "blue" );
		String serviceGold = ResourceBundle.getBundle( "VSMgrBundle" ).getString( "gold" );

		// Branch order: gold and active, gold in grace, other active, other in grace, then free.
		// Grace dates show expiry plus 604800000 ms, so an expiry on the 1st displays the 8th.
		if ( isSubscriptionNotExpired() && isGoldSubscriber()) { // Subscribed.
			Object[] formatArgs = { serviceGold, dateFormat.format( new Date( expiryMillis ))};
			return MessageFormat.format( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "account.editor.subscription.expiration.date" ), formatArgs );
		} else if ( isWithinGraceWeek() && isGoldSubscriber()) { // In Grace Period.
			Object[] formatArgs = { serviceGold, dateFormat.format( new Date( expiryMillis + 604800000L )) };
			return MessageFormat.format( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "account.editor.subscription.grace.period.expiration.date" ), formatArgs );
		} else if ( isSubscriptionNotExpired() ) { // Subscribed to Blue.
			Object[] formatArgs = { serviceBlue, dateFormat.format( new Date( expiryMillis ))};
			return MessageFormat.format( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "account.editor.subscription.expiration.date" ), formatArgs );
		} else if ( isWithinGraceWeek() ) { // In Grace Period.
			Object[] formatArgs = { serviceBlue, dateFormat.format( new Date( expiryMillis + 604800000L )) };
			return MessageFormat.format( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "account.editor.subscription.grace.period.expiration.date" ), formatArgs );
		} else { // Free version.
			return ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "account.editor.subscription.free.version" );
		}
					
	} // End of getSubscriptionExpirationText().
	
	/**
	 * Returns true if the last sync happened within the past 15 minutes.
	 */
	public final boolean isRecentlySynced() {

		// Uses the no-argument cached server time, the same clock that the resume and pause
		// methods use.
		long currentTime = userMgrProxy.getCachedServerTime();
		// 900000 ms is 15 minutes. A last sync (attribute 200) 10 minutes ago gives true, 20
		// minutes ago gives false, and an unset attribute (0) always gives false.
		long quarterHourAgo = ( currentTime - 900000L );

		long lastSyncedTime = userAttributes.getLongAttribute( 200, 0L );
		if ( lastSyncedTime > quarterHourAgo ) {
			return true;
		}

		return false;

	} // End of isRecentlySynced().

	public final boolean isSubscriptionActive() {
		
		// Equivalent to isSubscriptionNotExpired(); the grace week does not count as active here.
		if ( isSubscriptionNotExpired() ) {
			return true;
		}

		return false;
	
	} // End of isSubscriptionActive().

	public final boolean isSubscriptionCurrent() {
		return isSubscriptionNotExpired();
	}

	public final boolean isInGracePeriod() {
		
		if ( isWithinGraceWeek() ) {
			return true;
		}

		return false;

	} // End of isInGracePeriod().

	public final boolean isGracePeriodCurrent() {
		return isWithinGraceWeek();
	} // End of isGracePeriodCurrent().

	/**
	 * Returns true if the domain is known by this client
	 */
	public final boolean hasSpecialDeliveryDomain( String domain ) {
		// An exact key lookup, so domains differing only in letter case count as unknown.
		return knownSpecialDeliveryDomains.containsKey( domain );
	}

	/**
	 * Returns true if the sale is enabled in the properties file and its end date is still ahead.
	 */
	public final boolean isSaleRunning() {

		// A disabled sale never reads the end date properties.
		boolean saleEnabled = new Boolean( properties.getProperty( "sale.enabled", "false" )).booleanValue();
		if ( !saleEnabled ) {
			return false;
		}

		// Compared against the local clock, not the server time.
		Calendar saleEndDate = getSaleEndDate();
		Calendar today = Calendar.getInstance();

		// The end Calendar keeps the time of day at which it was built, and it is created just
		// before today, so the sale is over as soon as the end day itself arrives.
		boolean isBeforeToday = saleEndDate.after( today );
		if ( !isBeforeToday ) {
			return false;
		}
		
		return true;

	} // End of isSaleRunning().

	/**
	 * Composes the sale end date from the properties settings.
	 */
	public final Calendar getSaleEndDate() {

		Calendar saleEndDate = Calendar.getInstance();

		// The 1-based month property becomes Calendar's 0-based month, so "01" becomes 0 for
		// January. The defaults give an end date long past, so an unconfigured sale never runs.
		saleEndDate.set( 
			Integer.parseInt( properties.getProperty( "sale.ends.year", "1984" )), 
			Integer.parseInt( properties.getProperty( "sale.ends.month", "01" )) - 1, 
			Integer.parseInt( properties.getProperty( "sale.ends.day", "1" )));

		return saleEndDate;
	
	} // End of getSaleEndDate().

	/**
	 * Returns an int percent representing the limited-time sale. E.g. 25 for 25%.
	 */
	public final int getBlueSaleDiscount() {
		return Integer.parseInt( properties.getProperty( "sale.blue.discount", "20" ));
	}

	public final float getBlueMonthlyPriceUsd() {
		return Float.parseFloat( properties.getProperty( "blue.price.usd.monthly", "3.95" ));
	}

	public final float getBlueYearlyPriceUsd() {
		return Float.parseFloat( properties.getProperty( "blue.price.usd.yearly", "39.95" ));
	}

	/**
	 * Returns an int percent representing the limited-time sale. E.g. 25 for 25%.
	 */
	public final int getGoldSaleDiscount() {
		return Integer.parseInt( properties.getProperty( "sale.gold.discount", "30" ));
	}

	public final float getGoldMonthlyPriceUsd() {
		return Float.parseFloat( properties.getProperty( "gold.price.usd.monthly", "8.95" ));
	}

	public final float getGoldYearlyPriceUsd() {
		return Float.parseFloat( properties.getProperty( "gold.price.usd.yearly", "89.95" ));
	}                                                                                   

	private boolean usePreV299ServerTimestamp() {

		// The Boolean is auto-unboxed. Every proxy receives this through setPreV299() when it is
		// created.
		return new Boolean( properties.getProperty( "use.pre.v299.server.timestamp", "false" ));

	} // End of usePreV299ServerTimestamp().
	
	/**
	 * Returns true for the accounts used for alpha testing.
	 */
	public final boolean isAlphaTester2() {
		
		boolean isAlphaTester = false;

		if ( verbose && debug ) {
			System.out.println( "isAlphaTester() called for [" + getUserAccount() + "] isProductionVersion [" + isProductionVersion() + "]... isAlphaTester [N/A]" );
		}

		// The account is compared against a fixed list of four names. The result turns logging off
		// in isLoggingEnabled() on non-production builds.
		if ( getUserAccount().equals( "alpha.tester1" )) {
			isAlphaTester = true;
		} else if ( getUserAccount().equals( "alpha.tester2" )) {
			isAlphaTester = true;
		} else if ( getUserAccount().equals( "vs2go.broadcast.mgr" )) {
			isAlphaTester = true;
		} else if ( getUserAccount().equals( "bugs" )) {
			isAlphaTester = true;
		} else {	
			isAlphaTester = false;
		}

		if ( debug ) {
			System.out.println( "isAlphaTester() called for [" + getUserAccount() + "] isProductionVersion [" + isProductionVersion() + "]... isAlphaTester [" + isAlphaTester + "]" );
		}

		return isAlphaTester;
		
	} // End of isAlphaTester().

	public final boolean isGoldSubscriptionEnabled() {
		return new Boolean( properties.getProperty( "account.mgr.gold.subscription.enabled", "false" )).booleanValue();
	}

	public final boolean isCreditCardPaymentEnabled() {
		return new Boolean( properties.getProperty( "account.mgr.credit.card.payment.enabled", "false" )).booleanValue();
	}

	public final boolean isReferralPaymentEnabled() {
		return new Boolean( properties.getProperty( "account.mgr.payment.by.referral.enabled", "false" )).booleanValue();
	}

	/**
	 * Returns true if some payment method is enabled and the language is English, Spanish or Russian.
	 */
	public final boolean isPaymentAvailable() {
		
		// Payment must be enabled by at least one method and the default language must be English,
		// Spanish or Russian; French is not included.
		return ( isReferralPaymentEnabled() || isCreditCardPaymentEnabled() ) && ( isEnglishOrSpanish() || isRussian() );

	}

	/**
	 * Returns true if the user is a paid subscriber who subscribed to Gold.
	 */
	public final boolean isGoldSubscriber() {
		
		// Gold requires a paid subscription, active or in grace, plus attribute 211, which
		// setGoldSubscriber() writes. The attribute alone is not enough once the grace week has
		// passed.
		if ( isPaidSubscriber() && getBooleanAttribute( 211, false )) {
			return true;
		}

		return false;

	} // End of isGoldSubscriber().

	/**
	 * Returns true if the user is a paid subscriber but not a Gold one.
	 */
	public final boolean isBasicSubscriber() {
		
		// For example, an unpaid user returns false and so does a paid gold user; only a paid
		// non-gold user returns true.
		if ( isNotPaidSubscriber() || isGoldSubscriber()) {
			return false;
		} else {
			return true;
		}

	} // End of isBasicSubscriber().

	public final boolean isNotPaidSubscriber() {
	
		if ( !isPaidSubscriber()) {
			return true;
		}
		
		return false;

	} // End of isNotPaidSubscriber().

	public final boolean isActiveSubscriber() {

		return isSubscriptionNotExpired();

	} // End of isActiveSubscriber().

	/**
	 * Returns true if the subscription is current or within the grace period.
	 */
	public final boolean isPaidSubscriber() {
		
		// Combines the active check with the grace week, so a user stays "paid" for seven days
		// after expiry.
		if ( isSubscriptionNotExpired() || isWithinGraceWeek() ) {
			return true;
		}
		
		return false;
	
	} // End of isPaidSubscriber().

	/**
	 * Returns true if the subscription expiration is after the server time.
	 */
	public final boolean isSubscriptionNotExpired() {
		        
		UserAttributeMgr userAttributesMgr = this.userAttributes;
		long now = userMgrProxy.getCachedServerTime( false );
		int nameId = 201;

		// Attribute 201 holds the expiry in milliseconds as text. A missing attribute means not
		// subscribed, and a non-numeric value throws NumberFormatException.
		String subscriptionExpirationText = userAttributesMgr.getAttribute( nameId );
		if ( subscriptionExpirationText != null ) {
			long subscriptionExpiration = Long.parseLong( subscriptionExpirationText );
			// The comparison is strict, so at the exact expiry instant this returns false, and
			// isWithinGraceWeek() also returns false because its lower bound is strict too.
			if ( subscriptionExpiration > now ) {
				return true;
			}
		}

		return false;
	
	} // End of isSubscriptionNotExpired().

	/**
	 * Returns true within the week after the subscription expired.
	 */
	public final boolean isWithinGraceWeek() {
		 
		UserAttributeMgr userAttributesMgr = this.userAttributes;
		long now = userMgrProxy.getCachedServerTime( false );
		int nameId = 201;
		String subscriptionExpirationText = userAttributesMgr.getAttribute( nameId );
		if ( subscriptionExpirationText != null ) {
			long subscriptionExpiration = Long.parseLong( subscriptionExpirationText );
			// Open interval from expiry to expiry + 604800000. For expiry E, now = E + 3 days is
			// in grace, while exactly E + 7 days is not.
			if ( now > subscriptionExpiration && now < ( subscriptionExpiration + 604800000L )) {
				return true;
			}
		}

		return false;

	} // End of isWithinGraceWeek().

	public final long getSubscriptionExpiryOrNow() {
		
		UserAttributeMgr userAttributesMgr = this.userAttributes;
		long regulatedMessageAgeCutoffMillis = userMgrProxy.getCachedServerTime( false );                         

		// Falls back to the current cached server time when no expiry attribute is stored.
		return userAttributesMgr.getLongAttribute( 201, regulatedMessageAgeCutoffMillis );

	} // End of getSubscriptionExpiryOrNow().

	/**
	 * Returns a term for the user's subscription level
	 */
	public final String getSubscriptionLevelName() {
		
		// Uses the same three tiers as the limit methods: gold, paid non-gold as "blue", and
		// everyone else as "basic".
		if ( isGoldSubscriber() ) {
			return "gold";
		} else if ( isBasicSubscriber() ) {
			return "blue";
		} else {
			return "basic";
		}
	
	} // End of getSubscriptionLevelName().

	public final void setGoldSubscriber( boolean hasSubscribedToGold ) {
		// storeBooleanPreference() only updates the local caches; ThreadedLogoff sends the queued
		// preferences to the server.
		storeBooleanPreference( 211, 6, hasSubscribedToGold );
	}

	/**
	 * Returns true if the user prioritizes security over convenience.
	 */
	public final boolean prioritizesSecurity() {
		// Attribute 900 defaults to false, so a user with no setting is treated as preferring
		// convenience.
		return getBooleanAttribute( 900, false );
	}

	public final void setPrioritizesSecurity( boolean convenience ) {
		// Unlike storeBooleanPreference(), setBooleanPreference() calls the server at once when
		// the value is new or has changed.
		setBooleanPreference( 900, 9, convenience );
	}

	public final void resumeVaultletMailSession() {

		if ( debug ) {
			System.out.println( "resumeVaultletMailSession() called" );
		}

		// Depth counts resume calls only, and pause never lowers it, so it equals the number of
		// resumes used for the logoff average.
		mailSessionDepth++;
		// Resume times come from the cached server time, the same clock the pause methods subtract
		// from.
		mailResumedAtMillis = userMgrProxy.getCachedServerTime();
	
	} // End of resumeVaultletMailSession().

	public final void resumeVaultletFilerSession() {
		
		if ( debug ) {
			System.out.println( "resumeVaultletFilerSession() called" );
		}
		
		filerSessionDepth++;
		filerResumedAtMillis = userMgrProxy.getCachedServerTime();

	} // End of resumeVaultletFilerSession().

	public final void resumePasswordValetSession() {

		if ( debug ) {
			System.out.println( "resumePasswordValetSession() called" );
		}

		passwordValetSessionDepth++;
		passwordValetResumedAtMillis = userMgrProxy.getCachedServerTime();
	
	} // End of resumePasswordValetSession().

	public final void pauseVaultletMailSession() {
		
		if ( debug ) {
			System.out.println( "pauseVaultletMailSession() called" );
		}
		// Adds the span since the last resume; for example, resumed at 1000 and paused at 61000
		// adds 60000 ms.
		mailPausedMillis += ( userMgrProxy.getCachedServerTime() - mailResumedAtMillis );

	} // End of pauseVaultletMailSession().

	public final void pauseVaultletFilerSession() {

		if ( debug ) {
			System.out.println( "pauseVaultletFilerSession() called" );
		}
		filerPausedMillis += ( userMgrProxy.getCachedServerTime() - filerResumedAtMillis );
	
	} // End of pauseVaultletFilerSession().

	public final void pausePasswordValetSession() {
	
		if ( debug ) {
			System.out.println( "pausePasswordValetSession() called" );
		}
		passwordValetPausedMillis += ( userMgrProxy.getCachedServerTime() - passwordValetResumedAtMillis );

	} // End of pausePasswordValetSession().                           

	/**
	 * Returns "key=value".
	 */
	static String joinKeyValue( String keyObjVar, String keyObjVarValue ) {
		
		// No escaping is done. For example, ("401", "5120") gives "401=5120".
		StringBuffer buffer = new StringBuffer( keyObjVar );
		
		buffer.append( "=" );
		buffer.append( keyObjVarValue );
		
		return buffer.toString();

	} // End of joinKeyValue().

	/**
	 * Logs off in a background thread and exits.
	 */
	public final void doLogoffAndExit2() {
		
		if ( debug ) {
			System.out.println( "basicServicesMgr doLogoffAndExit() called..." );
		}

		// errorShown = true suppresses the thread's warning dialog and also makes it call
		// System.exit(0) at the end.
		logoffThread = new ThreadedLogoff( this );
		logoffThread.setPriority( Thread.MIN_PRIORITY );
		logoffThread.setErrorShown( true );
		logoffThread.start();
	
	} // End of doLogoffAndExit().

	/**                        
	 * Logs off in a background thread.
	 */
	public final void doLogoff2() {
	
		if ( debug ) {
			System.out.println( "basicServicesMgr doLogoff() called..." );
		}

		// errorShown = false lets the thread warn once on failure. The warning sets errorShown, so
		// a failed logoff also ends in System.exit(0), while a clean one recreates the proxies.
		logoffThread = new ThreadedLogoff( this );
		logoffThread.setPriority( Thread.MIN_PRIORITY );
		logoffThread.setErrorShown( false );
		logoffThread.start();
	
	} // End of doLogoff().

	public final RSAPublicKeyIF getPublicKey() {
		return publicKey;
	}

	/**
	 * Prints memory usage when debugging.
	 */
	public final void flush() {
		
		// Does nothing unless debug is on; it only prints the JVM memory figures.
		if ( debug ) {
			long freeMem = Runtime.getRuntime().freeMemory();
			System.out.println( "freeMem: " + freeMem );

			long totalMem = Runtime.getRuntime().totalMemory();
			System.out.println( "totalMem: " + totalMem );

			long maxMem = Runtime.getRuntime().maxMemory();
			System.out.println( "maxMem [" + maxMem + "]" );
		}

	} // End of flush().

	/**
	 * Revokes the user's keypair on the server and forgets the local keys.
	 */
	public final void revokeKeyPair( String reasonForRevocation, String revocationHint ) throws SoapException, IOException {
                                      
		if ( debug ) {
			System.out.println( "revokeKeyPair() called..." );
		}
		
		// The server call runs first; if it throws, the local keypair and keys are left as they
		// were.
		userMgrProxy.revokeKeyPair( keyPairData, reasonForRevocation, revocationHint );

		// Afterwards hasKeyPairSet() and isPrivateKeyDecrypted() return false until
		// onKeyPairGenerated() supplies a new pair.
		keyPairData = null;
		privateKey = null;
		publicKey = null;

	} // End of revokeKeyPair().

	/**
	 * Returns the attribute, or the default value if it's missing or blank.
	 */
	public final String getStringAttribute( int nameId, String defaultValue ) {
                                          
		UserAttributeMgr userAttributesMgr = this.userAttributes;
		int intNameId = nameId;
		String defaultAttr = defaultValue;
		
		String attributeValue = userAttributesMgr.getAttribute( intNameId );

		// Whitespace-only values count as missing, so "  " returns the default, while " en " is
		// returned untrimmed.
		if ( attributeValue != null && attributeValue.trim().length() != 0 ) {
			return attributeValue;
		} else {
			return defaultAttr;
		}

	} // End of getStringAttribute().

	public final boolean getBooleanAttribute( int nameId, boolean defaultValue ) {
		return userAttributes.getBooleanAttribute( nameId, defaultValue );
	}

	public final int getIntAttribute( int nameId, int defaultValue ) {

		if ( debug ) {
			System.out.println( "getAttribute nameId [" + nameId + "] defaultValue [" + defaultValue + "]" );
			System.out.println( "userAttributesMgr.getAttribute( nameId ) [" + userAttributes.getAttribute( nameId ) + "]" );
		}

		return userAttributes.getIntAttribute( nameId, defaultValue );

	} // End of getIntAttribute().                    

	public final long getLongAttribute( int nameId, long defaultValue ) {
		return userAttributes.getLongAttribute( nameId, defaultValue );
	}

	/**
	 * Always stores the value under name id 201, group 6.
	 */
	public final void setLongPreference( int nameId, int groupId, long value ) {
		setStringPreference( 201, 6, Long.toString( value ));
	}

	/**
	 * Stores the value in the attribute cache and on the server.
	 */
	public final void setBooleanPreference( int nameId, int groupId, boolean value ) {
		// The value is stored as the text "true" or "false".
		setStringPreference( nameId, groupId, new Boolean( value ).toString() );
	}

	/**
	 * Stores the value in the attribute cache and, when new or changed, on the server.
	 */
	public final void setStringPreference( int nameId, int groupId, String value ) {
		
		try {
		
			// The local attribute cache decides the server call. An absent value means
			// insertPreference with the group id, a different value means updatePreference, and an
			// equal value means no call.
			String cachedPreferenceValue = userAttributes.getAttribute( nameId );
			if ( cachedPreferenceValue == null ) {	
				// The cache is updated before the server call, so after a server failure the local
				// value already holds the new value.
				userAttributes.setAttribute( nameId, value );
				vaultletSuiteProxy.insertPreference( nameId, groupId, value );
			} else if ( !cachedPreferenceValue.equals( value )) {
				userAttributes.setAttribute( nameId, value );
				vaultletSuiteProxy.updatePreference( nameId, value );
			}

		} catch( Exception e ) {	

			// Failures are logged and shown but not rethrown, so a caller cannot tell whether the
			// server was updated.
			logException( resourceBundle.getString( "preferences.problems.msg" ), e );
			suiteMgr.showWarning( resourceBundle.getString( "preferences.problems.msg" ) + e.getMessage(), resourceBundle.getString( "preferences.problems.title" ), false );
		}

	} // End of setStringPreference().

	/**
	 * Stores the window's maximized state, location and size.
	 */
	public final void saveWindowState( VaultletSuiteJFrame vsJFrame ) {

		// Counts as maximized only when both axes are maximized; a frame maximized in one
		// direction reads as not maximized.
		boolean maximized = ( vsJFrame.getExtendedState() == Frame.MAXIMIZED_BOTH );
		Point location = vsJFrame.getLocation();
		Dimension size = vsJFrame.getSize();

		// The name ids come from fields of the frame. All five values are queued locally with
		// group 9 and reach the server with the logoff preferences.
		storeBooleanPreference( vsJFrame.dialogSpacing, 9, maximized );
		// Negative coordinates, possible with a monitor left of or above the primary one, are
		// clamped to 0.
		setIntPreference( vsJFrame.statusIconWidth, 9, Math.max( (int) location.getY(), 0 ));
		setIntPreference( vsJFrame.statusIconHeight, 9, Math.max( (int) location.getX(), 0 ));
		setIntPreference( vsJFrame.promptIconWidth, 9, size.width );
		setIntPreference( vsJFrame.promptIconHeight, 9, size.height );

	}

	public final void setIntPreference( int nameId, int groupId, int value ) {
	
		// Only queues the value locally through storeStringPreference(); there is no immediate
		// server call.
		storeStringPreference( nameId, groupId, Integer.toString( value ) );

	} // End of setIntPreference().                   

	public final void storeLongPreference( int nameId, int groupId, long value ) {
		storeStringPreference( nameId, groupId, Long.toString( value ));
	}

	public final void storeBooleanPreference( int nameId, int groupId, boolean value ) {
		storeStringPreference( nameId, groupId, new Boolean( value ).toString());
	}

	/**                          
	 * Stores the value in the attribute cache and queues it in the preferences cache.
	 */
	public final void storeStringPreference( int nameId, int groupId, String value ) {

		// Don't set null preferences!
		if ( value == null ) {
			// A null value leaves both caches untouched.
			return;
		}

		// The attribute cache is updated at once, so getters see the new value during this
		// session.
		userAttributes.setAttribute( nameId, value );
		
		PreferencesData prefs;
		prefs = new PreferencesData();
		// getCurrentUser() is dereferenced, so a logged-in user is required.
		prefs.setUserId( userMgrProxy.getCurrentUser().getId() );
		prefs.setNameId( nameId );
		prefs.setGroupId( groupId );
		prefs.setValue( value );
		// Keyed by name id, so storing the same id twice keeps only the last value for the logoff
		// upload.
		preferencesCache.put( new Integer( nameId ), prefs );

	} // End of storeStringPreference().

	/**
	 * Reads an encrypted revoked private key from the local keys directory.
	 */
	public final RSAPrivateKeyIF getLocalRevokedPrivateKey( long keyPairId, int keyVersion ) throws IOException, OperationCanceledException, FatalCryptoException {
		
		if ( debug ) {
			System.out.println( "getLocalRevokedPrivateKey() called..." ); 
		}                                      

		FileInputStream privateKeyInputStream = null;
		
		try {

			// The path is built from the keys root, the account and the keypair id. Resolving the
			// keys root may open the drive locator when the stored path is missing.
			String accountKeyStorePath = VaultletSuiteUtils.buildKeyFilePath( getLocalVaultletSuiteKeysRoot2(), userMgrProxy.getUserAccount(), keyPairId );
			File privateKeyFile = new File( accountKeyStorePath );
			// A missing file surfaces as FileNotFoundException, which is an IOException; unlike
			// loadLocalPrivateKey(), the user is not offered a file chooser.
			if ( !privateKeyFile.exists() ) {
				throw new FileNotFoundException( privateKeyFile.getName() );
			}

			if ( debug ) {
				System.out.println( "Opening: " + privateKeyFile.getName() );
			}
			long len = privateKeyFile.length();
			if ( debug ) {
				System.out.println( "len: " + len );
			}
			// The array is sized from the file length, and the int cast assumes the key file is
			// under 2 GB.
			byte[] bytes = new byte[ (int) len ];
	
			privateKeyInputStream = new FileInputStream( privateKeyFile );
			privateKeyInputStream.read( bytes );
			// The returned key is still encrypted; getRevokedPrivateKey() decrypts it with the
			// passphrase the user enters.
			return keyFactory.createPrivateKeyFromBytes( bytes, keyPairId, userMgrProxy.getAuthenticatedUserId(), keyVersion );

		} catch( IOException ioe ) {
			throw ioe;
		} finally {
			IOUtil.closeInputStreamBrusquely( privateKeyInputStream );
		}

	} // End of getLocalRevokedPrivateKey(). 
                     
	/**
	 * Loads the local private key file, letting the user pick it when it isn't at the expected path.
	 */
	void loadLocalPrivateKey( long keyId ) throws IOException, OperationCanceledException, FatalCryptoException  {

		if ( debug ) {
			System.out.println( "loadLocalPrivateKey() called..." );
		}

		File privateKeyFile = null;
		String accountKeyStorePath = VaultletSuiteUtils.buildKeyFilePath( getLocalVaultletSuiteKeysRoot2(), userMgrProxy.getUserAccount(), keyId );
		privateKeyFile = new File( accountKeyStorePath );
		// Loops until an existing file is chosen. Each round asks for confirmation and then shows
		// a chooser filtered to the expected key file name; declining either one throws
		// OperationCanceledException.
		while ( !privateKeyFile.exists() ) {
			if ( !suiteMgr.confirmWithDefault( resourceBundle.getString( "local.private.key.confirmation.prompt.msg" ),
				                              resourceBundle.getString( "local.private.key.confirmation.prompt.title" ),
					                          1,
					                          false )) {
				throw new OperationCanceledException();
			}

			String suggestedPrivateKeyFilename = VaultletSuiteUtils.buildKeyFileName( userMgrProxy.getUserAccount(), keyId );

			JFileChooser privateKeyPicker = new JFileChooser();
			Dimension windowSize = VaultletSuiteUtils.getWindowSize();
			int xPos = ( windowSize.width / 2 ) - ( privateKeyPicker.getWidth() / 2 );
			int yPos = ( windowSize.height / 2 ) - ( privateKeyPicker.getHeight() / 2 );
			privateKeyPicker.setLocation( xPos, yPos );
			FileFilter vaultletSuiteDirectoryFilter = new VaultletSuiteOnePrivateKeyFileFilter( suggestedPrivateKeyFilename );
			privateKeyPicker.setFileFilter( vaultletSuiteDirectoryFilter );
			Object[] formatArgs = { suggestedPrivateKeyFilename };
			privateKeyPicker.setDialogTitle( MessageFormat.format( resourceBundle.getString( "local.private.key.prompt.title" ), formatArgs ));
		
			// A null parent lets the chooser position itself. The approve button has a fixed
			// English label.
			int privateKeyPickerStateReturnValue = privateKeyPicker.showDialog( null, "This is it" );
			if ( privateKeyPickerStateReturnValue != JFileChooser.APPROVE_OPTION ) {
				throw new OperationCanceledException( "User canceled lookup of local private key file" );
			}

			privateKeyFile = privateKeyPicker.getSelectedFile();	
			if ( debug ) {
				System.out.println( "private key selected: " + privateKeyFile.getAbsolutePath() );
			}

		} // End of while( privateKeyFile does not exist ) loop.

		// Reading happens after the loop, so the file the user picked, not the default path, is
		// read when the user browsed.
		byte[] privateKeyBytes = IOUtil.readBytesFromFile( privateKeyFile );

		// privateKey must already exist, normally set by onKeyPairGenerated(); only its encrypted
		// bytes, id and user id are replaced.
		privateKey.setEncryptedPrivateKey( privateKeyBytes );
		privateKey.setId( keyId );
		privateKey.setUserId( userMgrProxy.getAuthenticatedUserId() );
		keyPairData.setPrivateKey( new String( Base64.encode( privateKeyBytes )));

	} // End of loadLocalPrivateKey(). 
                
	/**
	 * Returns the PasswordValet directory under the archives home.
	 */
	public final String getLocalPasswordValetRoot() throws OperationCanceledException, IOException {

		if ( debug && verbose ) {
			System.out.println( "getLocalPasswordValetRoot() called..." );
		}

		// Built on the archives home, which may open the drive locator. validatePath() then makes
		// sure the directory exists or throws IOException.
		StringBuffer buffer = new StringBuffer( getUsersVaultletSuiteArchivesHome() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.PASSWORD_VALET_DIR );
	
		validatePath( buffer );
							  
		return buffer.toString();

	} // End of getLocalPasswordValetRoot().

	/**
	 * Returns the filer temp directory under the user's home.
	 */
	public final String getLocalVaultletFilerTempRoot() throws OperationCanceledException, IOException {

		if ( debug && verbose ) {
			System.out.println( "getLocalVaultletFilerTempRoot() called..." );
		}

		// Built under the user home, not under the archives home like the other filer roots.
		StringBuffer buffer = new StringBuffer( getUsersPathValue( "users.vaultletsuite.home" ));
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.VAULTLET_FILER_DIR );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.TEMP_DIR );

		validatePath( buffer );
							  
		return buffer.toString();
 
	} // End of getLocalVaultletFilerTempRoot(). 
	
	/**
	 * Returns the filer encrypted directory under the archives home.
	 */
	public final String getLocalVaultletFilerEncryptedRoot() throws OperationCanceledException, IOException {

		if ( debug && verbose ) {
			System.out.println( "getLocalVaultletFilerEncryptedRoot() called..." );
		}

		StringBuffer buffer = new StringBuffer( getUsersVaultletSuiteArchivesHome() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.VAULTLET_FILER_DIR );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.ENCRYPTED_DIR );
	
		validatePath( buffer );
							  
		return buffer.toString();

	} // End of getLocalVaultletFilerEncryptedRoot().
                             
	/**
	 * Returns the filer unencrypted directory under the archives home.
	 */
	public final String getLocalVaultletFilerUnencryptedRoot() throws OperationCanceledException, IOException {

		if ( debug && verbose ) {
			System.out.println( "getLocalVaultletFilerUnencryptedRoot() called..." );
		}

		StringBuffer buffer = new StringBuffer( getUsersVaultletSuiteArchivesHome() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.VAULTLET_FILER_DIR );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.UNENCRYPTED_DIR );

		validatePath( buffer );
							  
		return buffer.toString();

	} // End of getLocalVaultletFilerUnencryptedRoot().

	/**
	 * Returns the data directory under the mail root.
	 */
	public final String getLocalVaultletDataRoot() throws OperationCanceledException, IOException {

		// Starts from getLocalVaultletMailRoot(), which has already validated the mail directory,
		// and then validates the data subdirectory.
		StringBuffer buffer = new StringBuffer( getLocalVaultletMailRoot() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.DATA_DIR );

		validatePath( buffer );
							  
		return buffer.toString();

	} // End of getLocalVaultletDataRoot().

	/**
	 * Makes sure the path exists, telling the user and throwing an IOException when it can't be validated.
	 */
	private void validatePath( StringBuffer precomposedPath ) throws IOException {

		try {
			// Turns a ValidatePathException into a user warning plus an IOException, so callers
			// only need to declare IOException.
			VaultletSuiteUtils.ensureDirectory( precomposedPath );
		} catch ( ValidatePathException vpe ) {
		
			vpe.printStackTrace();
			// With no suite manager there is no dialog; only the thrown exception reports the
			// problem.
			if ( suiteMgr != null ) {
				Object[] formatArgs = { precomposedPath.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}

	} // End of validatePath().

	/**
	 * Returns the mail directory under the user's home.
	 */
	private String getLocalVaultletMailRoot() throws OperationCanceledException, IOException {

		if ( debug && verbose ) {
			System.out.println( "getLocalVaultletMailRoot() called..." );
		}

		// Every mail-side root starts from "users.vaultletsuite.home", which getUsersPathValue()
		// may have to ask the user for.
		StringBuffer buffer = new StringBuffer( getUsersPathValue( "users.vaultletsuite.home" ));
		if ( debug && verbose ) {
			System.out.println( "path returned by getUsersVaultletSuiteHome() [" + buffer + "]" );
		}
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.VAULTLET_MAIL_DIR );

		if ( debug && verbose ) {
			System.out.println( "calling VaultletSuiteUtils.validatePath() with path [" + buffer + "]..." );
		}

		validatePath( buffer );

		return buffer.toString();

	} // End of getLocalVaultletMailRoot().

	/**
	 * Returns the contacts directory under the mail root.
	 */
	public final String getLocalVaultletContactsRoot() throws OperationCanceledException, IOException {

		StringBuffer buffer = new StringBuffer( getLocalVaultletMailRoot() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.CONTACTS_DIR );

		// The same warn-and-throw handling as validatePath() is repeated inline here and in the
		// root methods that follow, except that the stack trace is not printed.
		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}

		return buffer.toString();
	
	} // End of getLocalVaultletContactsRoot().
	
	/**
	 * Returns the user directory under the mail directory, optionally for the given service.
	 */
	public final String getLocalVaultletUserRoot( String serviceName ) throws OperationCanceledException, IOException {

		StringBuffer buffer = new StringBuffer( getUsersPathValue( "users.vaultletsuite.home" ));
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.VAULTLET_MAIL_DIR );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.USER_DIR );
		buffer.append( File.separator );
		// A null or empty serviceName gives the user directory itself. Either way the path ends
		// with a separator, such as <home>/<mail>/<user>/ or <home>/<mail>/<user>/<svc>/.
		if ( serviceName != null && !serviceName.equals( "" )) {
			buffer.append( serviceName );
			buffer.append( File.separator );
		}

		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}

		return buffer.toString();

	} // End of getLocalVaultletUserRoot().

	/**
	 * Returns the cache directory under the mail directory.
	 */
	public final String getLocalVaultletCacheRoot() throws OperationCanceledException, IOException {

		// Composed directly from the user home rather than through getLocalVaultletMailRoot(), so
		// only the cache directory itself is validated.
		StringBuffer buffer = new StringBuffer( getUsersPathValue( "users.vaultletsuite.home" ));
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.VAULTLET_MAIL_DIR );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.CACHE_DIR );

		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}

		return buffer.toString();

	} // End of getLocalVaultletCacheRoot().

	/**
	 * Returns the secure directory under the mail root.
	 */
	public final String getLocalVaultletSecureRoot() throws OperationCanceledException, IOException {

		StringBuffer buffer = new StringBuffer( getLocalVaultletMailRoot() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.SECURE_DIR );

		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}

		return buffer.toString();
	
	} // End of getLocalVaultletSecureRoot().

	/**
	 * Returns the archive directory under the mail root.
	 */
	public final String getLocalVaultletArchiveRoot() throws OperationCanceledException, IOException {

		StringBuffer buffer = new StringBuffer( getLocalVaultletMailRoot() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.ARCHIVE_DIR );

		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}

		return buffer.toString();
	
	} // End of getLocalVaultletArchiveRoot().

	/**
	 * Returns the backup directory under the mail root.
	 */
	public final String getLocalVaultletBackupRoot() throws OperationCanceledException, IOException {

		StringBuffer buffer = new StringBuffer( getLocalVaultletMailRoot() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.BACKUP_DIR );

		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}

		return buffer.toString();
	
	} // End of getLocalVaultletBackupRoot().

	/**
	 * Returns the outbox directory under the mail root.
	 */
	public final String getLocalVaultletOutboxRoot() throws OperationCanceledException, IOException {

		StringBuffer buffer = new StringBuffer( getLocalVaultletMailRoot() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.OUTBOX_DIR );

		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}

		return buffer.toString();
	
	} // End of getLocalVaultletOutboxRoot().

	/**
	 * Returns the address book path, in the mail root when archives can be used,
	 * otherwise in the mail directory under the user's home.
	 */
	public final String getAddressBookPath() throws OperationCanceledException, IOException {

		StringBuffer buffer;
		// Both branches produce the same <home>/<mail> directory. The first also validates it
		// through getLocalVaultletMailRoot() before it is validated again below.
		if ( canUseArchives()) {
			buffer = new StringBuffer( getLocalVaultletMailRoot());
		} else {
			buffer = new StringBuffer( getUsersPathValue( "users.vaultletsuite.home" ));
			buffer.append( File.separator );
			buffer.append( VaultletSuiteVars.VAULTLET_MAIL_DIR );
		}

		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		
		}

		// The file name is appended after directory validation, so only the directory is created,
		// never the file.
		buffer.append( File.separator );
		buffer.append( "addressbook.vf4" );

		return buffer.toString();

	} // End of getAddressBookPath().

	/**
	 * Returns the path of the given file, located like the address book.
	 */
	public final String getLocalVaultletFilePath( String fileName ) throws OperationCanceledException, IOException {

		StringBuffer buffer;
		// Chooses the directory the same way as getAddressBookPath().
		if ( canUseArchives()) {
			buffer = new StringBuffer( getLocalVaultletMailRoot());
		} else {
			buffer = new StringBuffer( getUsersPathValue( "users.vaultletsuite.home" ));
			buffer.append( File.separator );
			buffer.append( VaultletSuiteVars.VAULTLET_MAIL_DIR );
		}

		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		
		}

		buffer.append( File.separator );
		// fileName is appended as given, so a name containing separators points into
		// subdirectories that are not validated here.
		buffer.append( fileName );

		return buffer.toString();

	} // End of getLocalVaultletFilePath().

	/**
	 * Returns the keys directory under the archives home.
	 */
	public final String getLocalVaultletSuiteKeysRoot2() throws OperationCanceledException, IOException {

		if ( debug && verbose ) {
			System.out.println( "getLocalVaultletSuiteKeysRoot() called..." );}

		// Every local key file read and write in this class resolves its path through this
		// directory under the archives home.
		StringBuffer buffer = new StringBuffer( getUsersVaultletSuiteArchivesHome() );
		buffer.append( File.separator );
		buffer.append( VaultletSuiteVars.KEYS_DIR );

		try {
			VaultletSuiteUtils.ensureDirectory( buffer );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { buffer.toString() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}

		return buffer.toString();

	} // End of getLocalVaultletSuiteKeysRoot2().

	/**
	 * Returns the user's home path without creating any directories below it.
	 */
	public final String getUsersVaultletSuiteHome() throws OperationCanceledException, IOException {

		return getUsersPathValue( "users.vaultletsuite.home" );
	
	} // End of getUsersVaultletSuiteHome().

	/**
	 * Returns true if the archives home is set and exists.
	 */
	public final boolean usersVaultletSuiteArchivesHomeExists() throws OperationCanceledException, IOException {

		String pathValue;
		// Only checks; unlike getUsersPathValue(), it never opens the drive locator.
		pathValue = vsProperties.getProperty( "users.vaultletsuite.archives.home" );
		if ( pathValue != null ) {
			if ( debug ) {
				System.out.println( "pathValue in userVaultletSuiteArchivesHomeExists [" + pathValue + "]" );
			}

			if ( VaultletSuiteUtils.fileExists( pathValue )) {
				return true;
			}
		}

		return false;
	
	} // End of usersVaultletSuiteArchivesHomeExists().

	/**
	 * Returns the archives home path without creating any directories below it.
	 */
	public final String getUsersVaultletSuiteArchivesHome() throws OperationCanceledException, IOException  {

		if ( debug && verbose ) {
			System.out.println( "getUsersVaultletSuiteArchivesHome() called..." );
		}

		return getUsersPathValue( "users.vaultletsuite.archives.home" );

	} // End of getUsersVaultletSuiteArchivesHome(). 

	/**
	 * Returns the named path from vsProperties, asking the user to locate
	 * the drives when it isn't set or doesn't exist.
	 */
	private String getUsersPathValue( String propertiesName ) throws OperationCanceledException, IOException {

		if ( debug && verbose ) {
			System.out.println( "getUsersPathValue() called for pathName [" + propertiesName + "]" );
		}

		// This case is only traced in debug mode; the lookup continues normally.
		if ( propertiesName.equals( "users.vaultletsuite.archives.home" ) && !canUseArchives() ) {
			if ( debug && verbose ) {
				System.out.println( "Somebody's looking for USERS_VAULTLETSUITE_ARCHIVES_HOME... whilst roaming w/o archives! WTF?!?" );
			}
		} 

		String pathValue;
		pathValue = vsProperties.getProperty( propertiesName, null );
		if ( pathValue != null ) {

			if ( debug && verbose ) {
				System.out.println( "pathValue [" + pathValue + "]" );
			}

			// A stored path that no longer exists, such as a disconnected portable drive, is
			// treated like a missing one.
			if ( !VaultletSuiteUtils.fileExists( pathValue ) ) {
				if ( debug ) {
					System.out.println( "pathValue doesn't exist, prompting user to refresh path values" );
				}
				// locateDrives() returns the freshly saved value for the same property name, or
				// throws OperationCanceledException if the user cancels.
				pathValue = locateDrives( propertiesName );
			}
		} else {
			pathValue = locateDrives( propertiesName );
		}

		if ( debug && verbose ) {
			System.out.println( "returning pathValue [" + pathValue + "]" );
		}

		return pathValue;

	} // End of getUsersPathValue().

	/**
	 * Shows the drive locator dialog, saves the user's choices and returns the requested path.
	 */
	public final String locateDrives( String propertiesName ) throws OperationCanceledException, IOException {

		// These values are read before the dialog is built, so it opens in the user's current
		// security and new-account modes.
		boolean userPrioritizesSecurityOverConvenience = prioritizesSecurity();
		boolean isNewAccount = getBooleanAttribute( 905, false );
		boolean accountCreationTerminatedSuccessfully = getBooleanAttribute( 906, false );

		String currentComputerType = vsProperties.getProperty( "users.computer.type", "main" );
		String currentArchiveModeSelection = vsProperties.getProperty( "users.archives.strategy", "use.portable.drives" );

		if ( debug ) {
			System.out.println( "basicServicesMgr.getAttribute( VaultletSuiteVars.PREFS_PRIORITIZES_SECURITY_OVER_C0NVENIENCE ) [" + instance.getStringAttribute( 900, "ATTRIBUTE NOT SET!" ) + "]" );
			System.out.println( "basicServicesMgr.getAttribute( VaultletSuiteVars.USERS_ACCOUNT_IS_NEW ) [" + instance.getStringAttribute( 905, "ATTRIBUTE NOT SET!" ) + "]" );
			System.out.println( "basicServicesMgr.getAttribute( VaultletSuiteVars.USERS_ACCOUNT_CREATION_FINISHED_SUCCESSFULLY ) [" + instance.getStringAttribute( 906, "ATTRIBUTE NOT SET!" ) + "]" );
			System.out.println( "userPrioritizesSecurityOverConvenience [" + userPrioritizesSecurityOverConvenience + "]" );
			System.out.println( "isNewAccount [" + isNewAccount + "]" );
			System.out.println( "accountCreationTerminatedSuccessfully [" + accountCreationTerminatedSuccessfully + "]" );
			System.out.println( "computerType [" + currentComputerType + "]" );
			System.out.println( "archiveStrategy [" + currentArchiveModeSelection + "]" );
		}

		GenericDriveLocatorJDialog driveLocatorDialog = new GenericDriveLocatorJDialog( suiteMgr, true );
		driveLocatorDialog.setDebug( debug );
		driveLocatorDialog.setUserDomain( getEmailDomain());
		
		driveLocatorDialog.setUserName( userMgrProxy.getUserAccount());                     

		try {
			// The account location is derived from the account and the domain, not read from
			// vsProperties. A failure to derive it is reported like an invalid path.
			String accountLocation = VaultletSuiteUtils.getUserDataPath( userMgrProxy.getUserAccount(), getEmailDomain() );
			driveLocatorDialog.setAccountName( accountLocation );
		} catch ( ValidatePathException vpe ) {
		
			if ( suiteMgr != null ) {
				Object[] formatArgs = { vpe.getMessage() };
				suiteMgr.showWarning( MessageFormat.format( resourceBundle.getString( "unable.to.validate.path.msg" ), formatArgs ), 
											   resourceBundle.getString( "unable.to.validate.path.title" ),
											   false );
			}

			throw new IOException( resourceBundle.getString( "unable.to.validate.path.summary" ));
		}
		
		driveLocatorDialog.setArchiveRoot( vsProperties.getProperty( "users.vaultletsuite.archives.home", "" ));
		driveLocatorDialog.setSecurityMode( userPrioritizesSecurityOverConvenience );
		driveLocatorDialog.setNewAccount( isNewAccount );

		// Preselects the option matching the stored type and strategy. Any other combination,
		// including roaming with no removable drives for a security-minded user, falls to the
		// portable-drives option.
		if ( currentComputerType.equals( "main" ) && currentArchiveModeSelection.equals( "no.removable.drives" )) { 

			driveLocatorDialog.selectNoRemovableDrives();

		} else if ( currentComputerType.equals( "roaming" ) && currentArchiveModeSelection.equals( "no.removable.drives" ) && !userPrioritizesSecurityOverConvenience ) {

			driveLocatorDialog.selectRoamingNoArchives();

		} else if ( currentComputerType.equals( "roaming" ) && currentArchiveModeSelection.equals( "use.portable.drives" )) {

			driveLocatorDialog.selectRoamingWithArchives();

		} else {
			driveLocatorDialog.selectPortableDrives();
		}
				
		String currentCachingStrategy = vsProperties.getProperty( "users.caching.strategy", "persistent" );
		if ( currentCachingStrategy.equals( "persistent" )) {
			driveLocatorDialog.selectPersistentCaching();
		} else {
			driveLocatorDialog.selectTransientCaching();
		}
		
		// The security layout is given 100 more pixels of height.
		if ( userPrioritizesSecurityOverConvenience ) {
			driveLocatorDialog.setSize( 880, 600 );
		} else {
			driveLocatorDialog.setSize( 880, 500 );
		}

		Dimension windowSize = VaultletSuiteMgr.getScreenDimension();
		// Centred by subtracting half the dialog size from half the screen size. On a 1920x1080
		// screen in security mode, x = 960 - 440 = 520 and y = 540 - 300 = 240.
		int xPos = ( windowSize.width / 2 ) - ( driveLocatorDialog.getWidth() / 2 );
		int yPos = ( windowSize.height / 2 ) - ( driveLocatorDialog.getHeight() / 2 );

		driveLocatorDialog.setLocation( xPos, yPos );

		// Show new account only!
		if ( isNewAccount ) {
			suiteMgr.showMessage( resourceBundle.getString( "new.account.drive.locator.preamble.msg" ), resourceBundle.getString( "new.account.drive.locator.preamble.title" ), false );
		}
		driveLocatorDialog.setVisible( true );

		if ( !driveLocatorDialog.wasCanceled() ) {
			// These two keys are removed so the saved file holds only the values written below.
			vsProperties.remove( "local.vaultletsuite.file.system.root" );
			vsProperties.remove( "date.created" );

			// The first four calls pass false and only the final call, for the home path, passes
			// true.
			vsProperties.setAndSave( "users.caching.strategy", driveLocatorDialog.getCachingMode(), false );
			vsProperties.setAndSave( "users.computer.type", driveLocatorDialog.getScope(), false );
			vsProperties.setAndSave( "users.archives.strategy", driveLocatorDialog.getDriveMode(), false );
			vsProperties.setAndSave( "users.vaultletsuite.archives.home", driveLocatorDialog.getArchiveRoot(), false );
			vsProperties.setAndSave( "users.vaultletsuite.home", driveLocatorDialog.getAccountName(), true );

			// A new account is marked as no longer new and as finished, through immediate server
			// writes, so later lookups skip the new-account preamble.
			if ( isNewAccount ) {
				instance.setBooleanPreference( 905, 9, false );
				instance.setBooleanPreference( 906, 9, true );
			}

			if ( debug ) {
				System.out.println( "requested propertiesName [" + propertiesName + "]" );
				System.out.println( "userPrioritizesSecurityOverConvenience [" + userPrioritizesSecurityOverConvenience + "]" );
				System.out.println( "driveLocatorDialog.getUserHome() [" + driveLocatorDialog.getAccountName() + "]" );
				System.out.println( "driveLocatorDialog.getUserArchiveRoot() [" + driveLocatorDialog.getArchiveRoot() + "]" );
				System.out.println( "driveLocatorDialog.getCurrentCachingStrategy() [" + driveLocatorDialog.getCachingMode() + "]" );
				System.out.println( "driveLocatorDialog.getCurrentDrivesStrategy() [" + driveLocatorDialog.getDriveMode() + "]" );
				System.out.println( "driveLocatorDialog.getCurrentComputerType() [" + driveLocatorDialog.getScope() + "]" );
				System.out.println( "driveLocatorDialog.wasCanceled() [" + driveLocatorDialog.wasCanceled() + "]" );
			}

			// When the chosen settings require it, all frames are closed; otherwise only the
			// dialog is disposed.
			if ( driveLocatorDialog.requiresReinitialization()) {
				driveLocatorDialog.dispose();
				suiteMgr.closeFrames( false );
			} else {
				driveLocatorDialog.dispose();
			}

			// Existing accounts refresh the login state; a new account skips this step.
			if ( !isNewAccount ) {
				suiteMgr.updateLoginState( true );
			}

			// Returns an empty string if the dialog saved nothing under the requested name.
			return vsProperties.getProperty( propertiesName, "" );
		} else {
			// Cancelling saves nothing to vsProperties.
			driveLocatorDialog.dispose();
			throw new OperationCanceledException();
		}
		
	} // End of locateDrives().

	/**
	 * Returns the app's email domain from the properties file, lowercased.
	 */
    public final String getEmailDomain() {
		// A missing property yields "error" after lowercasing, not null.
		return properties.getProperty( "email.domain", "ERROR" ).toLowerCase();
	}

	/**
	 * Takes the newly generated key pair.
	 */
	public final void onKeyPairGenerated( KeyPairData keyPairData, RSAPrivateKeyIF privateKey ) {
	
		if ( debug ) {
			System.out.println( "keyGenFinished() called..." );
		}                                        

		// keyPairData is kept even if key creation fails below; in that case a logoff thread is
		// started.
		this.keyPairData = keyPairData;

		try {
			// The factory combines the supplied private key with the keypair data, and the public
			// key is built from the keypair data alone.
			this.privateKey = keyFactory.createPrivateKey( keyPairData, privateKey );
			this.publicKey = keyFactory.createPublicKey( keyPairData );
		} catch( FatalCryptoException fce ) {
			suiteMgr.showWarning( "Unable to update your local keypair: " + fce.getMessage(), "KeyPair Update Problems", false );
			instance.doLogoff2();
		}

	} // End of onKeyPairGenerated().

	/**
	 * Returns the decrypted private key, loading the local copy if needed. The account
	 * passphrase is tried first, then the user is prompted for the passphrase.
	 */
	public final RSAPrivateKeyIF getPrivateKeyWithPassphrase() throws IOException, FatalCryptoException, OperationCanceledException {

		// Return immediately if it's already decrypted.
		if ( isPrivateKeyDecrypted() ) {
			// An already decrypted key skips both the file load and every passphrase attempt.
			return privateKey;
		}

		boolean hasPrivateKey = false;
		if ( hasKeyPairSet() ) {
			// A valid pair whose private key string is empty still counts as holding no private
			// key, which forces the local file load.
			if ( keyPairData.getPrivateKey().length() != 0 ) {
				hasPrivateKey = true;
			}
		}
		
		// Load the local private key if the keypair holds none.
		if ( !hasPrivateKey ) {
			// loadLocalPrivateKey() also stores the bytes back into keyPairData as Base64. On a
			// later call hasPrivateKey is therefore true and the disk is not read again.
			loadLocalPrivateKey( keyPairData.getId());
		}

		// Try the account passphrase first.
		if ( passphrase != null && passphrase.length > 0 ) {
			try {
				// A matching account passphrase decrypts the key with no dialog.
				privateKey.setPassphrase( passphrase );
				privateKey.decryptPrivateKey();
				// Enabled after either successful path, so changing the key passphrase becomes
				// available once the key is usable.
				suiteMgr.enablePrivateKeyPassphraseChange( true );

				privateKey.resetPassphrase();
				
				return privateKey;
			} catch ( Exception e ) {
				// A mismatch is expected when the key has its own passphrase, so control falls
				// through to the dialog.
				if ( debug ) { System.out.println( "accountPassphrase and privateKeyPassphrase are NOT equal, continuing w/ privateKey passphrase prompt" ); }
			} finally {
				try {
					if ( privateKey != null ) {
						privateKey.resetPassphrase();
					}
					if ( passphrase != null ) {
						// The account passphrase is wiped after this one attempt, whether or not
						// it worked, so a later call with an undecrypted key goes straight to the
						// dialog.
						ArrayWiper.zeroArray( passphrase );
						passphrase = null;
					}
				} catch ( Exception e ) {
					if ( debug ) { System.out.println( "Unable to cleanup after attempt to decrypt private key: " + e.getMessage()); }
				}
			} 
		} 

		// Prompt user for the passphrase.
		PassphraseDialog passphraseDialog = new PassphraseDialog( suiteMgr, true );
		// Parented to the suite manager and centred on the screen, since no frame is passed in
		// here.
		passphraseDialog.setMessage( resourceBundle.getString( "msg042" ));
		passphraseDialog.setTitle( resourceBundle.getString( "dialogTitle018" ));
		Dimension windowSize = VaultletSuiteMgr.getScreenDimension();
		int xPos = ( windowSize.width / 2 ) - ( passphraseDialog.getWidth() / 2 );
		int yPos = ( windowSize.height / 2 ) - ( passphraseDialog.getHeight() / 2 );
		passphraseDialog.setLocation( xPos, yPos );
		boolean decryptionSucceeded = false;
		// Starts with empty values so the finally block can wipe them even when the first attempt
		// fails before they are assigned.
		char[] ca = new char[ 0 ];
		String as = "";
		byte[] bytes = new byte[ 0 ];

		while ( !decryptionSucceeded ) {
                             
			passphraseDialog.setVisible( true );
		        
			// Cancelling here throws without decrypting; the key stays encrypted.
			if ( passphraseDialog.wasCanceled() ) {
				throw new OperationCanceledException();
			}
		        
			try {
				ca = passphraseDialog.getPassphrase();
				as = new String( ca );
				bytes = as.getBytes( "UTF8" );
				privateKey.setPassphrase( bytes );
				privateKey.decryptPrivateKey();
				decryptionSucceeded = true;
			} catch( InvalidPassphraseException ipe ) {
				suiteMgr.showWarning( resourceBundle.getString( "msg040" ), resourceBundle.getString( "dialogTitle016" ), false );
			} catch( FatalCryptoException fce ) {
				// Unlike promptPassphrase(), a FatalCryptoException only shows a warning and loops
				// back to the prompt instead of cancelling.
				suiteMgr.showWarning( resourceBundle.getString( "msg041" ) + ": " + fce.getMessage(), resourceBundle.getString( "dialogTitle017" ), false );
			} finally { // Wipe out the crypto material!
				privateKey.resetPassphrase();
				passphraseDialog.clearPassphrase();
				// Every attempt wipes the byte copy and the temporary String. A failure to wipe
				// the string is only traced in debug mode.
				ArrayWiper.zeroArray( bytes );
				try { StringWiper.zeroThisString( as ); } catch ( IllegalAccessException e ) { if ( debug ) { System.out.println( "Unable to clean up private key passphrase temp string: " + e.getMessage() ); } }

			}
		}

		// Reached only after a successful decryption in the loop.
		suiteMgr.enablePrivateKeyPassphraseChange( true );

		return privateKey;

	} // End of getPrivateKeyWithPassphrase().

	/**
	 * Writes the encrypted private key to the local keys directory and deletes it
	 * from the server; the local copy is removed again if the server call fails.
	 */
	public final void saveLocalPrivateKeyCopy() throws IOException, KeyPairException, OperationCanceledException {

		File privateKeyPath = null;
		boolean operationSuccessful = false;
		boolean systemHasNoCopyOfPrivateKey = false;

		try {
			String stringPath;
			// The file name is built from the keys root, the account and the private key's id, the
			// same layout loadLocalPrivateKey() looks for.
			stringPath = VaultletSuiteUtils.buildKeyFilePath( getLocalVaultletSuiteKeysRoot2(), userMgrProxy.getUserAccount(), privateKey.getId());
			privateKeyPath = new File( stringPath );
			if ( debug ) {
				System.out.println( "privateKeyPath [" + privateKeyPath.getAbsolutePath() + "]" );
			}

			// Written before the server copy is deleted, so at every moment at least one of the
			// two copies holds the key.
			IOUtil.writeBytesToFile( privateKeyPath, privateKey.getEncryptedPrivateKey(), true );

			// Note success!
			operationSuccessful = true;
			// operationSuccessful now records that the local file was written; the next flag
			// records the server deletion.
			suiteMgr.showWaitCursor();
				// The server copy is removed only after the local write has succeeded.
				userMgrProxy.deletePrivateKey();
			systemHasNoCopyOfPrivateKey = true;

		} catch ( SoapException se ) {
			// SoapException is rethrown as IOException, so callers handle the I/O type they
			// already declare.
			throw new IOException( se.getMessage() );
		} finally {
			suiteMgr.showDefaultCursor();
			// The local file was written but the server delete did not complete, so the file is
			// removed and the server copy remains the only one. If deletion fails, it is scheduled
			// for JVM exit.
			if ( operationSuccessful && !systemHasNoCopyOfPrivateKey ) {
				if ( !privateKeyPath.delete()) {
					privateKeyPath.deleteOnExit();
				}
			}
		}

	} // End of saveLocalPrivateKeyCopy().

	/**
	 * Uploads the private key to the server and deletes the local copy.
	 */
	public final void migratePrivateKeyToServer() throws IOException, OperationCanceledException, KeyPairException {

		try {

			suiteMgr.showWaitCursor();
				// The upload comes first and the local file is deleted afterwards, the reverse of
				// saveLocalPrivateKeyCopy().
				userMgrProxy.updatePrivateKey( privateKey );

			suiteMgr.showDefaultCursor();

			String stringPath;
			stringPath = VaultletSuiteUtils.buildKeyFilePath( getLocalVaultletSuiteKeysRoot2(), userMgrProxy.getUserAccount(), privateKey.getId());

			File privateKeyPath = new File( stringPath );
			if ( debug ) {
				System.out.println( "privateKeyPath [" + privateKeyPath.getAbsolutePath() + "]" );
			}

			// A file that cannot be deleted now is scheduled for deletion at JVM exit.
			if ( !privateKeyPath.delete()) {
				if ( debug ) {
					System.out.println( "Unable to delete local copy of private key, attempting to delete upon exit" );
				}
				privateKeyPath.deleteOnExit();
			}

		} catch ( SoapException se ) {
			throw new IOException( se.getMessage() );
		} catch ( OperationCanceledException oce ) {
		
			// Roll back the key's migration to the server.
			try {
				// If the user cancels while the keys root is being resolved, for example in the
				// drive locator, the key just uploaded is deleted from the server so it stays
				// local only.
				userMgrProxy.deletePrivateKey();
			} catch ( Exception e ) {
				suiteMgr.showDefaultCursor();
				if ( debug ) {
					System.out.println( "Unable to roll back migration of key to server, we now have a copy of their on our server and on the local partition" );
				}
				suiteMgr.showWarning( resourceBundle.getString( "private.key.migration.to.server.problem.msg" ), 
							resourceBundle.getString( "private.key.migration.to.server.problem.title" ),
							false );
				// If that rollback also fails, the user is warned and an IOException replaces the
				// cancellation.
				throw new IOException( e.getMessage() );
			}
			throw oce;
		} finally {
			suiteMgr.showDefaultCursor();
		}

	} // End of migratePrivateKeyToServer(). 

	/**
	 * Returns application properties
	 */
	public final Properties getProperties() {
		return properties;
	}

	/** 
	 * Stops the time monitor thread, if running.
	 */
	public final void stopTimeMonitor() {
		
		if ( timeMonitor != null ) {
			timeMonitor.stopMonitoring();
			// Nulling the field makes repeated calls do nothing and lets startTimeMonitor() create
			// a fresh thread.
			timeMonitor = null;
		}
	
	} // End of stopTimeMonitor().

	public final boolean isMaintenanceClockEnabled() {
		return new Boolean( properties.getProperty( "maintenance.clock.enabled", "false" )).booleanValue();
	}

	public final String getServerTimeZone() {
		return properties.getProperty( "server.time.zone", "GMT-05" );
	}

	/**
     * Returns the maintenance start millis from the properties file, or 0 if they can't be parsed.
     */
    public final long getMaintenanceStartMillis() {

		Calendar.getInstance();
		// Starts from the current instant, so the seconds and milliseconds of now remain in the
		// result; only year, month, day, hour and minute are replaced.
		Calendar maintenanceStart = Calendar.getInstance();

		try {

			maintenanceStart.set( Calendar.YEAR, Integer.parseInt( properties.getProperty( "maintenance.starts.year", "2010" )));
			// The month is 1-based in the properties and made 0-based for Calendar.
			maintenanceStart.set( Calendar.MONTH, Integer.parseInt( properties.getProperty( "maintenance.starts.month", "9" )) - 1 );
			maintenanceStart.set( Calendar.DAY_OF_MONTH, Integer.parseInt( properties.getProperty( "maintenance.starts.day", "23" )));
			maintenanceStart.set( Calendar.HOUR_OF_DAY, Integer.parseInt( properties.getProperty( "maintenance.starts.hour", "9" )));
			maintenanceStart.set( Calendar.MINUTE, Integer.parseInt( properties.getProperty( "maintenance.starts.minute", "0" )));
			return maintenanceStart.getTimeInMillis();
		} catch ( Exception e ) {
			logException( "Unable to parse maintenance date", e );
			// Any parse failure returns 0. adviseOfUpcomingMaintenance() treats that as a start
			// long in the past, outside its window.
			return 0;
		}

    } // End of getMaintenanceStartMillis().   	    

	/**
	 * Fetches the availability properties file and returns its "available" flag.
	 */
	final boolean isServerAvailable() {

		if ( debug ) {
			System.out.println( "isServerAvailable() called..." );
		}

		boolean isAvailable = false;

		try {
			// Fetches a remote properties file over HTTP and reads its "available" key. Connection
			// failures and I/O failures both leave the result false.
			HTTPGetter httpGetter = new HTTPGetter();
			Properties snapshotProperties = httpGetter.getPropertiesFile( properties.getProperty( "availability.url", "https://production.securesuite.example/vs2go/vs-availability.properties" ));
			// A file without the key also counts as unavailable.
			isAvailable = new Boolean( snapshotProperties.getProperty( "available", "false" )).booleanValue();
		} catch ( UnableToOpenHttpConnectionException uohce ) {
			logException( "UnableToOpenHttpConnectionException in isServerAvailable()", uohce );
		} catch ( IOException ioe ) {
			logException( "IOException in isServerAvailable()", ioe );
		} finally {
			if ( debug ) {
				System.out.println( "isServerAvailable() called... Done!" );
			}
		}

		return isAvailable; 
	
	} // End of isServerAvailable().

	public final void pauseTimeMonitor() {
		
		if ( timeMonitor != null ){
			// Does nothing when no monitor is running.
			timeMonitor.resetForwardMotionDrift();
		}

	} // End of pauseTimeMonitor().
	
	/**
	 * Creates the service proxies that don't exist yet.
	 */
	public final void instantiateServiceProxies() {

		if ( debug && canWriteUserDirectory()) {
			System.out.println( "instantiateServiceProxies() called, using usePreV299ServerTimestamp [" + usePreV299ServerTimestamp() + "]" );
		}

		// Each proxy is created only when null, so calling this after logoff rebuilds exactly the
		// proxies that logoff set to null.
		if ( userMgrProxy == null ) {

			if ( debug ) {
				System.out.println( "instantiating KSoapUserMgrServiceProxy..." );
			}
			// userMgrProxy and globalKeyProxy receive the key factory; the other three proxies do
			// not.
			userMgrProxy = new KSoapUserMgrServiceProxy( userMgrServiceName, userMgrServiceUrl, systemPublicKey );
			userMgrProxy.setKeyFactory( keyFactory );
			userMgrProxy.setDebug( debugSoap );
			userMgrProxy.setVerbose( verbose );
			userMgrProxy.setLogging( logging );
			userMgrProxy.setUseGzipToReceive( gzipToReceive );
			userMgrProxy.setUseGzipToSend( gzipToSend );
			userMgrProxy.setCollectMethodCallStats( collectMethodStats );
			userMgrProxy.setBandwidthUsageStats( collectBandwidthStats );
			// Each proxy gets the same debug, gzip and stats settings read in the constructor. The
			// pre-v299 flag is reread from the properties for each proxy.
			userMgrProxy.setPreV299( usePreV299ServerTimestamp() );
		}

		if ( vaultletSuiteProxy == null ) {
			
			if ( debug ) {
				System.out.println( "instantiating KSoapVaultletSuiteServiceProxy..." );
			}
			vaultletSuiteProxy = new KSoapVaultletSuiteServiceProxy( vaultletSuiteServiceName, vaultletSuiteServiceUrl, systemPublicKey );
			vaultletSuiteProxy.setDebug( debugSoap );
			vaultletSuiteProxy.setVerbose( verbose );
			vaultletSuiteProxy.setLogging( logging );
			vaultletSuiteProxy.setUseGzipToReceive( gzipToReceive );
			vaultletSuiteProxy.setUseGzipToSend(gzipToSend );
			vaultletSuiteProxy.setCollectMethodCallStats( collectMethodStats );
			vaultletSuiteProxy.setBandwidthUsageStats( collectBandwidthStats );
			vaultletSuiteProxy.setPreV299( usePreV299ServerTimestamp() );
		}

		if ( vaultletMailProxy == null ) {
			
			if ( debug ) {
				System.out.println( "instantiating KSoapVaultletMailServiceProxy..." );
			}
			vaultletMailProxy = new KSoapVaultletMailServiceProxy( vaultletMailServiceName, vaultletMailServiceUrl, systemPublicKey );
			vaultletMailProxy.setDebug( debugSoap );
			vaultletMailProxy.setVerbose( verbose );
			vaultletMailProxy.setLogging( logging );
			vaultletMailProxy.setUseGzipToReceive( gzipToReceive );
			vaultletMailProxy.setUseGzipToSend( gzipToSend );
			vaultletMailProxy.setCollectMethodCallStats( collectMethodStats );
			vaultletMailProxy.setBandwidthUsageStats( collectBandwidthStats );
			vaultletMailProxy.setPreV299( usePreV299ServerTimestamp() );
		}

		if ( globalKeyProxy == null ) {

			if ( debug ) {
				System.out.println( "instantiating globalKeyServiceProxy..." );
			}
			globalKeyProxy = new KSoapGlobalKeyServiceProxy( globalKeyServiceName, globalKeyServiceUrl, systemPublicKey );
			globalKeyProxy.setKeyFactory( keyFactory );
			globalKeyProxy.setDebug( debugSoap );
			globalKeyProxy.setVerbose( verbose );
			globalKeyProxy.setLogging( logging );
			globalKeyProxy.setUseGzipToReceive( gzipToReceive );
			globalKeyProxy.setUseGzipToSend( gzipToSend );
			globalKeyProxy.setCollectMethodCallStats( collectMethodStats );
			globalKeyProxy.setBandwidthUsageStats( collectBandwidthStats );
			globalKeyProxy.setPreV299( usePreV299ServerTimestamp() );
		}

		if ( passwordValetProxy == null ) {

			if ( debug ) {
				System.out.println( "instantiating KSoapPasswordValetServiceProxy..." );
			}
			passwordValetProxy = new KSoapPasswordValetServiceProxy( passwordValetServiceName, passwordValetServiceUrl, systemPublicKey );
			passwordValetProxy.setDebug( debugSoap );
			passwordValetProxy.setVerbose( verbose );
			passwordValetProxy.setLogging( logging );
			passwordValetProxy.setUseGzipToReceive( gzipToReceive );
			passwordValetProxy.setUseGzipToSend(gzipToSend );
			passwordValetProxy.setCollectMethodCallStats( collectMethodStats );
			passwordValetProxy.setBandwidthUsageStats( collectBandwidthStats );
			passwordValetProxy.setPreV299( usePreV299ServerTimestamp() );
		}

		if ( debug && canWriteUserDirectory() ) {
			System.out.println( "instantiateServiceProxies() called... Done!" );
		}

	} // End of instantiateServiceProxies().  
	
	/**
	 * Creates empty user attribute and preference caches.
	 */
	public final void initUserAttributes() {

		// Must run before any attribute getter or preference method, since they use userAttributes
		// and preferencesCache without null checks.
		userAttributes = new UserAttributeMgr( new Hashtable() );
		preferencesCache = new Hashtable();
	}
	
	/**
	 * When logging is enabled, redirects stdout and stderr to a new log file and returns it.
	 */
	public final File createLogFile() throws IOException, ValidatePathException {
	
		File file = null;

		if ( isLoggingEnabled() ) {

			// The name begins with the current time in milliseconds, so each session gets its own
			// file in the suite home directory.
			logFile = new File( new StringBuilder().append( VaultletSuiteUtils.getSuiteHomeDirectory() ).append( File.separator ).append( System.currentTimeMillis() ).append( "-" ).append( "vaultletsuite.log" ).toString() );
			// Marked for deletion at JVM exit as a fallback; ThreadedLogoff also overwrites and
			// deletes it.
			logFile.deleteOnExit();

			FileOutputStream fileOutputStream  = new FileOutputStream( logFile );
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream( fileOutputStream );
			// The stream is buffered, which is why readers of the file flush logStream first.
			logStream = new PrintStream( bufferedOutputStream );

			if ( debug && canWriteUserDirectory() ) { System.out.println( "setting log file [" + logFile.getAbsolutePath() + "]..." ); }
			// From here on everything printed to stdout and stderr, stack traces included, goes
			// into this file.
			System.setOut( logStream );
			System.setErr( logStream );
			if ( debug ) { System.out.println( "setting log file [" + logFile.getAbsolutePath() + "]... Done!" ); }

			if ( debug ) {
				System.out.println( IOUtil.getSortedProperties( this.properties, "Startup Properties" ));
				System.out.println( IOUtil.getSortedSystemProperties() );
			}

			file = logFile;
		}
		
		// Returns null when logging is off, and no redirection happens in that case.
		return file; 
	
	} // End of createLogFile().

	/**
	 * Starts the session initializer thread.
	 */
	public final void startBackgroundSync( VaultletSuiteJFrame vsJFrame ) {
		// Each call starts a new thread and replaces the stored reference.
		backgroundThread = new SessionInitializer( this, this, vsJFrame );
		backgroundThread.setPriority( Thread.MIN_PRIORITY );
		backgroundThread.start();
	}

	/**
	 * Returns true if the domain of the given address is a SpecialDelivery domain.
	 */
	public final boolean isDomainSpecialDeliveryEnabled( String domain ) {
	
		if ( debug && verbose ) {
			System.out.println( "isDomainSpecialDeliveryEnabled(" + domain + ")" );
		}

		String knownSpecialDeliveryDomain = specialDeliveryProperties.getProperty( VaultletMailUtils.getDomainPart( domain ));
		// Only the presence of a key matters; its value is ignored.
		if ( knownSpecialDeliveryDomain != null ) {
			return true;
		}

		return false;
	
	} // End of isDomainSpecialDeliveryEnabled().

	/**
	 * Returns the "debug" application property of the one instance; false before it exists.
	 */
	public static boolean isDebugMode() {
		return instance != null && instance.debug;
	}

	/**
	 * Returns true if the application properties mark this build as SecBox branded.
	 */
	public static boolean isSecBoxBranded() {
		return instance != null && Boolean.valueOf( instance.properties.getProperty( "secbox.branded", "false" )).booleanValue();
	}

	/**
	 * Returns true if the application properties mark this build as SecBox co-branded.
	 */
	public static boolean isSecBoxCoBranded() {
		return instance != null && Boolean.valueOf( instance.properties.getProperty( "secbox.cobranded", "false" )).booleanValue();
	}

	/**
	 * Returns true if the default language is English or Spanish.
	 */
	public static boolean isEnglishOrSpanish() {
		
		if ( Locale.getDefault().getLanguage().equalsIgnoreCase( "en" ) || Locale.getDefault().getLanguage().equalsIgnoreCase( "es" )) {
			return true;
		} else {
			return false;
		}

	} // End of isEnglishOrSpanish(). 

	/**
	 * Returns true if the language is right-to-left.
	 */
	public static boolean isRightToLeftLanguage() {

		if (GuiUtil.isRightToLeftLanguage()) {
			return true;
		}

		return false;
	
	} // End of isRightToLeftLanguage().

	/**
	 * Returns true if the default language is English.
	 */
	public static boolean isEnglish() {
		
		if ( Locale.getDefault().getLanguage().equalsIgnoreCase( "en" )) {
			return true;
		} else {
			return false;
		}

	} // End of isEnglish().

	/**
	 * Returns true if the default language is Spanish.
	 */
	public static boolean isSpanish() {
		
		if ( Locale.getDefault().getLanguage().equalsIgnoreCase( "es" )) {
			return true;
		} else {
			return false;
		}

	} // End of isSpanish().

	/**
	 * Returns true if the default language is French.
	 */
	static boolean isFrench() {
		if ( Locale.getDefault().getLanguage().equalsIgnoreCase( "fr" )) {
			return true;
		} else {
			return false;
		}
	} // End of isFrench().

	/**
	 * Returns true if current locale language is Russian
	 */
	public static boolean isRussian() {
		if ( Locale.getDefault().getLanguage().equalsIgnoreCase( "ru" )) {
			return true;
		} else {
			return false;
		}
	} // End of isRussian().

	/**
	 * Returns true if current locale language is Arabic
	 */
	public static boolean isArabic() {
		if ( Locale.getDefault().getLanguage().equalsIgnoreCase( "ar" )) {
			return true;
		} else {
			return false;
		}
	} // End of isArabic().

	/**
	 * Returns true for English, or when the VSMgrBundle properties file for the language can be loaded.
	 */
	public final boolean isTranslationAvailable( String languageCode ) {
		
		boolean translationAvailable = false;

		if ( debug ) {
			System.out.println( "isTranslationAvailable() called [" + languageCode + "]" );
		}

		if ( languageCode.equals( "en" )) { // We must always have a fallback!
			translationAvailable = true;
			if ( debug ) { System.out.println( "Translation for [" + languageCode + "] IS available" ); }
		} else {

			Properties fails;
			fails = null;

			try {
				fails = new Properties();
				// A missing resource yields a null stream, so load() throws; the catch then
				// reports the language as unavailable.
				InputStream translationStream = this.getClass().getClassLoader().getResourceAsStream( "VSMgrBundle_" + languageCode + ".properties" );
				try {
					fails.load( translationStream );
				} finally {
					if ( translationStream != null ) { translationStream.close(); }
				}
				translationAvailable = true;
				if ( debug ) { System.out.println( "Translation for [" + languageCode + "] IS available" ); }
			} catch ( Exception e ) {
				if ( debug ) { System.out.println( "Translation for [" + languageCode + "] is not available for the following reason [" + e.getMessage() + "]" ); }
			}
		}
		
		return translationAvailable;

	} // End of isTranslationAvailable().

	public final boolean isDisplayInlineTips() {
		
		// A stored attribute 939 wins; the property only supplies the default when the user has no
		// setting.
		return getBooleanAttribute( 939, new Boolean( properties.getProperty( "display.inline.tips", "true" )).booleanValue() );

	} // End of isDisplayInlineTips().

	public static String getLanguageCode() {
		
		return Locale.getDefault().getLanguage();

	} // End of getLanguageCode().

	/**
	 * Fills the url's {0} with the language and a slash for Spanish, French, Russian
	 * and Arabic, with nothing otherwise.
	 */
	public final String localizeUrl( String tosUrl ) {

		// MessageFormat fills {0}. A pattern ending in "{0}start/downloads.html" becomes
		// "start/downloads.html" for unlisted languages and "es/start/downloads.html" for Spanish.
		if ( !isSpanish() && !isFrench() && !isRussian() && !isArabic() ) {
			return MessageFormat.format( tosUrl, "" );
		}

		String language = Locale.getDefault().getLanguage();
		String languagePrefix = language + "/";

		return MessageFormat.format( tosUrl, languagePrefix );
		
	} // End of localizeUrl().

	public final String getSecboxToplevelUrl() {
		// Falls back to the "en" key when no language-specific key exists; if both are missing the
		// result is null.
		return properties.getProperty( "secbox.toplevel.url." + Locale.getDefault().getLanguage(), properties.getProperty( "secbox.toplevel.url.en" ));
	}

	public final String getSecboxVaultletSuiteUrl() {
		return properties.getProperty( "secbox.vaultletsuite.url." + Locale.getDefault().getLanguage(), properties.getProperty( "secbox.vaultletsuite.url.en" ));
	}

	/**
	 * Returns the localized download page url.
	 */
	public final String getDownloadPageUrl() {
		String html404PayloadUrl = properties.getProperty( "download.page.url", "https://www.securesuite.example/{0}start/downloads.html" );
		return localizeUrl( html404PayloadUrl );
	}

	public final String getContactUsUrl() {
		return properties.getProperty( "contact.us.url", "https://www.securesuite.example/about/contact.html" );
	}

	public final String getForumsUrl() {
		String forumsUrl = properties.getProperty( "forums.url", "https://www.securesuite.example/forums" );
		return forumsUrl;
	}

	public final String getParentWebsiteUrl() {
		String url = properties.getProperty( "parent.website.url", "https://www.securesuite.example" );
		return url;
	}

	/**
	 * Opens an html paragraph, right-aligned for right-to-left languages.
	 */
	public static String getHtmlParagraphOpen() {
		// Only the opening tags are built; callers append the text and any closing tags.
		// Right-to-left output is "<html><p align='right'>".
		StringBuilder sb = new StringBuilder( "<html><p" );
		if ( GuiUtil.isRightToLeftLanguage()) {
			sb.append( " align='right'>" );
		} else {
			sb.append( ">" );
		}
		return sb.toString();
	} // End of getHtmlParagraphOpen().

	public final void setVsProperties( VSProperties vsProperties ) {
		// Must be set before the path, strategy and computer-type methods, which read vsProperties
		// without null checks; logoff sets it back to null.
		this.vsProperties = vsProperties;
	}

	/**
	 * Returns true if a bug was flagged or the session log contains an exception
	 * that isn't on the list of known, non-reportable ones.
	 */
	public final boolean sessionLogContainsReportableBug() throws IOException {
		
		if ( debug ) {
			System.out.println( "sessionLogContainsReportableBugStacktrace() called..." );
		}

		// With logging off there is no log to scan, so nothing is reported.
		if ( !isLoggingEnabled() ) { return false; }

		boolean logContainsReportableBugBooleanFlag = false;

		// An explicit flag short-circuits the scan, so the file is never opened.
		if ( reportableBugFlag ) {
			logContainsReportableBugBooleanFlag = true;
			return logContainsReportableBugBooleanFlag;
		}
		
		BasicServicesMgr vsMgr = instance;
		File logFile = vsMgr.logFile;
		StringBuffer logText = new StringBuffer( logFile != null ? (int) logFile.length() : 0 );
		if ( logFile != null && logFile.exists()) {
		
			// Flush existing log content.
			if ( logStream != null ) {
				// Flushed so that buffered lines reach the file before it is scanned.
				try {
					logStream.flush(); 
				} catch ( Exception e ) {
				}
			}

			String line;
			FileReader fileReader = null;
			BufferedReader bufferedReader = null;

			try {

				fileReader = new FileReader( logFile );
				// readLineContains() marks and resets this reader to peek at the line after the
				// current one.
				bufferedReader = new BufferedReader( fileReader, 9096 );

				// A line counts when it contains "Exception" and matches none of the exclusions.
				// Three exclusions test the following line instead, such as a stack trace whose
				// next frame is in the Swing look-and-feel packages.
				while( (line = bufferedReader.readLine()) != null ) {

					// Report exceptions except the known ones.
					if ( line.indexOf( "Exception" ) >= 0 
					     && line.indexOf( "OperationCanceledException" ) == -1
						 && line.indexOf( "NON-FATAL-ERROR" ) == -1
						 && !line.startsWith( "Exception: Index:" )
						 && !line.startsWith( "java.lang.NoSuchMethodException: <unbound>=VaultletMailData.setInTrashSinceMillis(Long);" )
						 && line.indexOf( "messageException" ) == -1
						 && line.indexOf( "Exception in thread \"AWT-EventQueue-0\" java.lang.NullPointerException" ) == -1
						 && line.indexOf( "<faultcode>soapenv:Server.userException" ) == -1
						 && line.indexOf( "java.rmi.RemoteException" ) == -1
						 && line.indexOf( "Please verify settings and try again" ) == -1
						 && line.indexOf( "Please try again" ) == -1
						 && line.indexOf( "lifecycle.exception" ) == -1
						 && line.indexOf( "That passphrase is too short!  Minimum length is" ) == -1
						 && line.indexOf( "key.pair.not.found" ) == -1
						 && line.indexOf( "title [" ) == -1
						 && line.indexOf( "Server.userException" ) == -1
						 && line.indexOf( "Connection timed out" ) == -1
						 && line.indexOf( "Connection refused" ) == -1
						 && line.indexOf( "ConnectException: Operation timed out" ) == -1
						 && line.indexOf( "Network is down: connect" ) == -1
						 && line.indexOf( "NoRouteToHostException" ) == -1
						 && line.indexOf( "SocketException" ) == -1
						 && line.indexOf( "DuplicateAddressException" ) == -1
						 && line.indexOf( "java.net.SocketException: Malformed reply from SOCKS server" ) == -1 
						 && line.indexOf( "javax.net.ssl.SSLHandshakeException: Remote host closed connection during handshake" ) == -1 
						 && line.indexOf( "InvalidPassphraseException: That passphrase is too short" ) == -1 
						 && line.indexOf( "SAXException: problems deserializing SPAM(?)" ) == -1
						 && line.indexOf( "<type>replay.attack</type>" ) == -1
						 && !readLineContains( "javax.swing.plaf.", bufferedReader )
						 && !readLineContains( "at sun.font.FontDesignMetrics.charsWidth", bufferedReader )
						 && !readLineContains( "javax.swing.plaf.basic.BasicProgressBarUI.updateSizes", bufferedReader )
						 && line.indexOf( "Error in socksNonProxyHosts system property" ) == -1
						 && line.indexOf( "is a duplicate" ) == -1
						 && line.indexOf( "apple.awt.CToolkit$EventQueueExceptionHandler" ) == -1
					 	 ) {
						// The scan stops at the first reportable line.
						logContainsReportableBugBooleanFlag = true;

						if ( debug ) {
							System.out.println( "Session log contains reportable bug [" + line + "]" );
						}
						
						break;
					}
				}

			} catch( IOException e ) {
				throw e;
			} finally {
				try { bufferedReader.close(); } catch ( IOException e ) { }
				try { fileReader.close(); } catch ( IOException e ) { }
			}

			if ( debug && !logContainsReportableBugBooleanFlag ) {
				System.out.println( "Session log DOES NOT contain reportable bug" );
			}

		}

		return logContainsReportableBugBooleanFlag;
	
	} // End of sessionLogContainsReportableBug(). 

	/**
	 * Returns true if the next line of the reader contains the given text, without consuming it.
	 */
	private static boolean readLineContains( String line, BufferedReader bufferedReader ) throws IOException {

		boolean nextLineContainsInsiderComment = false;
		String nextLine;
		// If the next line is longer than this 512-character mark limit, reset() may throw
		// IOException, which propagates to the caller.
		int readAheadLimit = 512;
		
		// At the end of input readLine() returns null and the method returns false.
		bufferedReader.mark( readAheadLimit );
		
		nextLine = null;
		if ( (nextLine = bufferedReader.readLine()) != null ){
			nextLineContainsInsiderComment = nextLine.contains( line );
		}
		
		// Rewinds, so the outer loop still reads the peeked line as its next line.
		bufferedReader.reset();
		
		return nextLineContainsInsiderComment;

	} // End of readLineContains().

	/**
	 * Posts the session log to the bug tracker, on this thread when recycling the
	 * current progress dialog, otherwise on a new one.
	 */
	public final void postSessionLogToBugTracker( String subject, boolean recycleCurrentProgressDialog ) {
	
		if ( debug ) {
			System.out.println( "postSessionLogToBugTracker() called w/ subject of [" + subject + "] recycleCurrentProgressDialog [" + recycleCurrentProgressDialog + "]" );
		}

		ThreadedSessionLogPoster sessionLogPosterThread = new ThreadedSessionLogPoster( this, subject, recycleCurrentProgressDialog );
		sessionLogPosterThread.setPriority( Thread.NORM_PRIORITY );
		// Recycling runs the poster synchronously through run(), as ThreadedLogoff does from its
		// own thread; otherwise a new thread starts. The same flag becomes the poster's quiet
		// mode, which skips opening and dismissing its own prompt.
		if ( !recycleCurrentProgressDialog ) {
			sessionLogPosterThread.start();
		} else {
			sessionLogPosterThread.run();
		}

	} // End of postSessionLogToBugTracker()

	/**
	 * Advises the user when the maintenance start falls within a window of twice the
	 * maximum session length centered on the current server time.
	 */
	void adviseOfUpcomingMaintenance() {

		// The window is twice the maximum session length. With the default 24 hours, 24 << 1 = 48
		// h = 172800000 ms, so a start within 24 h before or after now qualifies.
		long windowMillis = ( getMaxSessionHours() << 1 ) * 3600000L;
		boolean withinMaintenanceWindow;

		if ( !isMaintenanceClockEnabled() ) {
			withinMaintenanceWindow = false;
		} else {
			long maintenanceStartMillis = getMaintenanceStartMillis();
			// A start more than half a window before now is past, and one more than half a window
			// after now is too far ahead; only the band in between triggers the notice.
			if ( maintenanceStartMillis < userMgrProxy.getCachedServerTime( false ) - windowMillis / 2L ) {
				if ( debug ) {
					System.out.println( "In FIRST half of maintenance window" );
				}
				withinMaintenanceWindow = false;
			} else if ( maintenanceStartMillis > userMgrProxy.getCachedServerTime( false ) + windowMillis / 2L ) {
				if ( debug ) {
					System.out.println( "In SECOND half of maintenance window" );
				}
				withinMaintenanceWindow = false;
			} else {
				withinMaintenanceWindow = true;
			}
		}

		if ( withinMaintenanceWindow ) {
			if ( debug ) {
				System.out.println( "Advising of upcoming maintenance event [" + new Date( getMaintenanceStartMillis()).toString() + "]" );
			}
			// Only the suite manager's refresh is called; nothing is recorded here.
			suiteMgr.refreshMaintenanceDate( false );
			return;
		}

		if ( debug ) {
			System.out.println( "No maintenance event scheduled w/in a NOW-based [" + ( getMaxSessionHours() << 1 ) + "]hr window..." );
		}

	} // End of adviseOfUpcomingMaintenance().

	/**
	 * Replaces any running time monitor with a new one.
	 */
	void startTimeMonitor( long monitorStartMillis, long monitorIntervalMillis ) {

		// Stopping first leaves at most one monitor started by this class running.
		stopTimeMonitor();

		try {
			timeMonitor = new TimeMonitorThread( this, instance, suiteMgr, userMgrProxy, monitorStartMillis, monitorIntervalMillis );
			// Priority 10 equals Thread.MAX_PRIORITY, so the monitor is favoured over the
			// minimum-priority workers started elsewhere in this class.
			timeMonitor.setPriority( 10 );
			timeMonitor.start();
		} catch ( Exception e ) {
			suiteMgr.showWarning( "Unable to start Time Monitor [" + e + "]", "Time Monitor Initialization Problems", false );
		}

	} // End of startTimeMonitor().

	/**
	 * Shows the Terms of Service until the user agrees, or throws if the user declines.
	 */
	void verifyAgreesWithTos() throws OperationCanceledException {

		while ( true ) {

			if ( debug ) {
				System.out.println( "agreesWithTos() called..." );
			}

			// Attribute 301 records agreement; once set, the loop returns at once.
			if ( userAttributes.getBooleanAttribute( 301, false )) {
				return;
			}

			AgreementViewerDialog agreementDialog = new AgreementViewerDialog( suiteMgr, true );
			agreementDialog.setTitle( resourceBundle.getString( "vs.tos.title" ));
			agreementDialog.setSize( VaultletSuiteMgr.preferredWidth, VaultletSuiteMgr.preferredHeight );
			agreementDialog.updateSecurityIcon( suiteMgr, suiteMgr.buildLayout(), true );
			Dimension windowSize = VaultletSuiteMgr.getScreenDimension();
			agreementDialog.setLocation( windowSize.width / 2 - VaultletSuiteMgr.preferredWidth / 2,
					windowSize.height / 2 - VaultletSuiteMgr.preferredHeight / 2 );
			agreementDialog.setDebug( debug );
			agreementDialog.setLockIcon( getTosUrl() );
			agreementDialog.setVisible( true );

			// A true result from applyOrientation() is treated as agreement and stored under 301
			// in the local caches.
			if ( agreementDialog.applyOrientation() ) {
				storeBooleanPreference( 301, 7, true );
				// continue re-enters the loop, whose first check now finds the attribute set and
				// returns.
				continue;
			}

			// If confirmWithDefault() returns false the operation is cancelled; if it returns true
			// the agreement is shown again.
			if ( !suiteMgr.confirmWithDefault( resourceBundle.getString( "vs.tos.confirm.msg" ), resourceBundle.getString( "vs.tos.confirm.title" ), 1, false )) {
				throw new OperationCanceledException();
			}
		}

	} // End of verifyAgreesWithTos().

	/**
	 * On non-production versions only beta testers may continue.
	 */
	void verifyIsBetaUser() throws OperationCanceledException {

		if ( !isProductionVersion() ) {

			if ( debug ) {
				System.out.println( "isBetaUser() called..." );
				System.out.println( "getAuthenticatedUser() [" + userMgrProxy.getCurrentUser() + "]" );
				System.out.println( "getAuthenticatedUser().getBetaTester() [" + userMgrProxy.getCurrentUser().getBetaTester() + "]" );
			}

			// On non-production builds a user not flagged as a beta tester is warned and stopped;
			// production builds skip the check entirely.
			if ( !userMgrProxy.getCurrentUser().getBetaTester() ) {
				suiteMgr.showWarning( resourceBundle.getString( "beta.testing.only.msg" ), resourceBundle.getString( "beta.testing.only.title" ), false );
				throw new OperationCanceledException();
			}
		}

	} // End of verifyIsBetaUser().

	/**
	 * Shows beta testers the beta NDA until they agree, or throws if they decline.
	 */
	void verifyAgreesWithBetaNda() throws OperationCanceledException {

		while ( true ) {

			// Checked inside the loop, so a user who is not a beta tester returns at once.
			if ( !userMgrProxy.getCurrentUser().getBetaTester() ) {
				return;
			}

			if ( debug ) {
				System.out.println( "agreesWithBetaNda() called..." );
			}

			if ( userAttributes.getBooleanAttribute( 300, false )) {
				return;
			}

			AgreementViewerDialog agreementDialog = new AgreementViewerDialog( suiteMgr, true );
			agreementDialog.setTitle( resourceBundle.getString( "vs.beta.nda.viewer.title" ));
			agreementDialog.setSize( VaultletSuiteMgr.preferredWidth, VaultletSuiteMgr.preferredHeight );
			agreementDialog.updateSecurityIcon( suiteMgr, suiteMgr.buildLayout(), true );
			Dimension windowSize = VaultletSuiteMgr.getScreenDimension();
			agreementDialog.setLocation( windowSize.width / 2 - VaultletSuiteMgr.preferredWidth / 2,
					windowSize.height / 2 - VaultletSuiteMgr.preferredHeight / 2 );
			agreementDialog.setDebug( debug );

			// The NDA url receives the url-encoded first and last names joined by "+", then the
			// account, as in "?name=First+Last&account=acct".
			StringBuffer ndaUrl = new StringBuffer( properties.getProperty( "beta.nda.url", "" ));
			ndaUrl.append( "?name=" );
			ndaUrl.append( VaultletSuiteUtils.urlEncode( userMgrProxy.getCurrentUser().getFirstName() ));
			ndaUrl.append( "+" );
			ndaUrl.append( VaultletSuiteUtils.urlEncode( userMgrProxy.getCurrentUser().getLastName() ));
			ndaUrl.append( "&account=" );
			ndaUrl.append( userMgrProxy.getCurrentUser().getAccount() );
			agreementDialog.setLockIcon( ndaUrl.toString() );
			agreementDialog.setVisible( true );

			if ( agreementDialog.applyOrientation() ) {
				storeBooleanPreference( 300, 7, true );
				continue;
			}

			if ( !suiteMgr.confirmWithDefault( resourceBundle.getString( "vs.beta.nda.comfirm.msg" ), resourceBundle.getString( "vs.beta.nda.comfirm.title" ), 1, false )) {
				throw new OperationCanceledException();
			}
		}

	} // End of verifyAgreesWithBetaNda().

	void verifyHasSeenLatestSystemMsg() {

		// Skipped after a sync within the last 15 minutes, so a quick re-login does not repeat the
		// check.
		if ( !isRecentlySynced() ) {

			if ( debug ) {
				System.out.println( "hasSeenLatestSystemMsg() called..." );
			}

			if ( !userAttributes.getBooleanAttribute( 406, false ) && !dialogShown ) {
				suiteMgr.displaySystemMessages();
				dialogShown = true;
				// Recorded under 406 so later sessions skip the system messages.
				storeBooleanPreference( 406, 8, true );
			}
		}

	} // End of verifyHasSeenLatestSystemMsg().

	void verifyHasSeenCommunicationsMgr() {

		// Needs no recent sync, an unseen communications dialog and no other notice shown yet.
		if ( !isRecentlySynced() && !hasSeenCommunications() && !dialogShown ) {
			suiteMgr.displayCommunicationsMgr();
			dialogShown = true;
			storeBooleanPreference( 422, 8, true );
		}

	} // End of verifyHasSeenCommunicationsMgr().

	void verifyHasSeenTellYourFriendsDialog() {

		// Requires the communications dialog to have been seen already, so tell-a-friend comes in
		// a later session than that dialog.
		if ( ( isEnglish() || isSpanish() || isRussian() || isFrench() ) && !isGoldSubscriber() && !isRecentlySynced() && hasSeenCommunications() ) {

			if ( debug ) {
				System.out.println( "hasSeenTellYourFriendsDialog() called..." );
			}

			// Besides the attribute and dialogShown checks, this dialog also requires a production
			// build.
			if ( !userAttributes.getBooleanAttribute( 423, false ) && !dialogShown && isProductionVersion() ) {
				suiteMgr.displayTellAFriend();
				dialogShown = true;
				storeBooleanPreference( 423, 8, true );
			}
		}

	} // End of verifyHasSeenTellYourFriendsDialog().

	/**
	 * Stores the languages, country, OS, JVM, app version and build in the user's
	 * preferences where they changed.
	 */
	void reviewAndRecordRuntimeContext() {

		if ( debug ) {
			System.out.println( "reviewAndRecordRuntimeContext() called..." );
		}

		Locale defaultLocale = Locale.getDefault();
		String serverLanguagePreference = getSupportedLanguage();

		if ( debug ) {
			System.out.println( "              defaultLocale.toString() [" + defaultLocale.toString() + "]" );
			System.out.println( "           defaultLocale.getLanguage() [" + defaultLocale.getLanguage() + "]" );
			System.out.println( "            defaultLocale.getCountry() [" + defaultLocale.getCountry() + "]" );
			System.out.println( "            defaultLocale.getVariant() [" + defaultLocale.getVariant() + "]" );
			System.out.println( "              serverLanguagePreference [" + serverLanguagePreference + "]" );
			System.out.println( "localOperatingSystemLanguagePreference [" + language + "]" );
		}

		// Each value is stored only when it differs, ignoring case, from the cached attribute, so
		// an unchanged environment queues nothing.
		if ( !getStringAttribute( 902, "" ).equalsIgnoreCase( serverLanguagePreference )) {
			storeStringPreference( 902, 9, serverLanguagePreference );
		}
		// 945 holds the OS language captured in the constructor, and 902 holds the
		// supported-language value. A German system records "de" under 945 and "en" under 902.
		if ( !getStringAttribute( 945, "" ).equalsIgnoreCase( language )) {
			storeStringPreference( 945, 9, language );
		}
		if ( !getStringAttribute( 903, "" ).equalsIgnoreCase( defaultLocale.getCountry() )) {
			storeStringPreference( 903, 9, defaultLocale.getCountry() );
		}
		if ( !getStringAttribute( 907, "" ).equalsIgnoreCase( OSUtils.getOs() )) {
			storeStringPreference( 907, 9, OSUtils.getOs() );
		}
		if ( !getStringAttribute( 908, "" ).equalsIgnoreCase( OSUtils.getJvmVersion() )) {
			storeStringPreference( 908, 9, OSUtils.getJvmVersion() );
		}
		if ( !getStringAttribute( 941, "" ).equalsIgnoreCase( properties.getProperty( "app.version", "[N/A]" ))) {
			storeStringPreference( 941, 9, properties.getProperty( "app.version", "[N/A]" ));
		}
		// These build identifiers are fixed literals, the same ones isCurrentlyRunningValidBuild()
		// compares.
		if ( !getStringAttribute( 942, "" ).equalsIgnoreCase( "20100927" )) {
			storeStringPreference( 942, 9, "20100927" );
		}
		if ( !getStringAttribute( 943, "" ).equalsIgnoreCase( "1549" )) {
			storeStringPreference( 943, 9, "1549" );
		}

	} // End of reviewAndRecordRuntimeContext().

	/**
	 * Compares this build's date and time with the minimum ones from the properties file.
	 */
	boolean isCurrentlyRunningValidBuild() {

		if ( debug ) {
			System.out.println( "isCurrentlyRunningValidBuild() called..." );
		}

		int buildDate = Integer.parseInt( "20100927" );
		int buildTime = Integer.parseInt( "1549" );
		// Separators are stripped before parsing, so "1.2.3" becomes 123 and "12:30" becomes 1230.
		// A missing property gives 0, which any build passes.
		int minimumBuildDate = Integer.parseInt( properties.getProperty( "min.build.date", "0" ).replace( ".", "" ));
		int minimumBuildTime = Integer.parseInt( properties.getProperty( "min.build.time", "0" ).replace( ":", "" ));

		if ( debug ) {
			System.out.println( "       buildDate [" + buildDate + "]" );
			System.out.println( "minimumBuildDate [" + minimumBuildDate + "]" );
			System.out.println( "       buildTime [" + buildTime + "]" );
			System.out.println( "minimumBuildTime [" + minimumBuildTime + "]" );
		}

		// The date decides unless the dates are equal; then the build time must be at least the
		// minimum. With equal dates, a minimum time of 1600 fails a build time of 1549.
		if ( buildDate > minimumBuildDate ) {
			if ( debug ) {
				System.out.println( "buildDate [" + buildDate + "] is GREATER than minimumBuildDate [" + minimumBuildDate + "]" );
			}
			return true;
		}

		if ( buildDate < minimumBuildDate ) {
			if ( debug ) {
				System.out.println( "buildDate [" + buildDate + "] is LESS than minimumBuildDate [" + minimumBuildDate + "]" );
			}
			return false;
		}

		if ( debug ) {
			System.out.println( "buildDate [" + buildDate + "] >= minimumBuildDate [" + minimumBuildDate + "]" );
			System.out.println( "buildTime [" + buildTime + "] >= minimumBuildTime [" + minimumBuildTime + "] == [" + ( buildTime >= minimumBuildTime ) + "]" );
		}

		if ( buildTime >= minimumBuildTime ) {
			return true;
		}

		return false;

	} // End of isCurrentlyRunningValidBuild().

	/**
	 * Asks the user for a passphrase hint when the revoked keypair has none.
	 */
	void examineRevokedKeyPairForHistoricalComments( long revokedKeyPairId, String dialogTitle ) {

		if ( debug ) {
			System.out.println( "examineRevokedKeyPairForHistoricalComments( ... ) called for revokedKeyPairId [" + revokedKeyPairId + "]" );
		}

		String revocationHint;
		try {
			// Any error while fetching the keypair is shown and ends the method without prompting.
			revocationHint = userMgrProxy.getRevokedKeyPair( revokedKeyPairId ).getRevokedPrivateKeyPassphraseHint();
		} catch ( Exception e ) {
			if ( debug ) {
				System.out.println( "Exception retrieving revoked key pair [" + e.getMessage() + "]" );
			}
			suiteMgr.showWarning( resourceBundle.getString( "unable.to.review.revoked.key.passphrase.hint.msg" ) + e.getMessage(),
					resourceBundle.getString( "unable.to.review.revoked.key.passphrase.hint.title" ), false );
			return;
		}

		// Only an empty or missing hint opens the dialog; an existing hint is left as it is.
		if ( revocationHint == null || revocationHint.length() == 0 ) {

			if ( debug ) {
				System.out.println( "NO revocation hint found, requesting one from user..." );
			}

			RevokedKeyPairHintDialog hintDialog = new RevokedKeyPairHintDialog( suiteMgr, true );
			hintDialog.setTitle( dialogTitle );
			hintDialog.setSize( 520, 220 );
			hintDialog.updateSecurityIcon( suiteMgr, properties, true );
			Dimension windowSize = VaultletSuiteMgr.getScreenDimension();
			hintDialog.setLocation( windowSize.width / 2 - hintDialog.getWidth() / 2,
					windowSize.height / 2 - hintDialog.getHeight() / 2 );
			hintDialog.setVisible( true );

			// A failed update is reported but not retried.
			if ( !hintDialog.wasCanceled() ) {
				try {
					userMgrProxy.updateRevokedKeyPairHint( revokedKeyPairId, hintDialog.getHint() );
					return;
				} catch ( Exception e ) {
					suiteMgr.showWarning( resourceBundle.getString( "unable.to.review.update.key.passphrase.hint.msg" ) + e.getMessage(),
							resourceBundle.getString( "unable.to.review.update.key.passphrase.hint.title" ), false );
				}
			}
			return;
		}

		if ( debug ) {
			System.out.println( "Revoked key hint found [" + revocationHint + "]" );
		}

	} // End of examineRevokedKeyPairForHistoricalComments().

	void verifyThatTheyHaveSeenSaleDialog() {

		if ( debug ) {
			System.out.println( "verifyThatTheyHaveSeenSaleDialog() called..." );
		}

		// Limited to English users while a sale is running, without a recent sync, and only if no
		// other notice was shown.
		if ( isEnglish() && isSaleRunning() && !isRecentlySynced() && !dialogShown ) {

			if ( debug ) {
				System.out.println( "hasSeenSaleDialog() called..." );
			}

			// Shown only to paid non-gold users who have no attribute 425 set.
			if ( !userAttributes.getBooleanAttribute( 425, false ) && isBasicSubscriber() ) {
				suiteMgr.displaySaleDialog();
				dialogShown = true;
			}
		}

	} // End of verifyThatTheyHaveSeenSaleDialog().

	/**
	 * Shows a confirmation dialog that times out after 15 seconds; returns true if option 1 was chosen.
	 */
	boolean confirmWithTimeOut( String message, String title, int optionType, int timeOutSeconds, String detailText ) {

		ConfirmationDialogWithTimeOutDefaultAndDetailText confirmationDialog = new ConfirmationDialogWithTimeOutDefaultAndDetailText( suiteMgr, true );
		confirmationDialog.setSize( 400, 150 );
		confirmationDialog.setDefaultChoice( 1 );
		confirmationDialog.setTitle( title );
		confirmationDialog.setCaption( message );
		// With detail text, the dialog receives it through setLogFile(), and ThreadedLogoff passes
		// the log path there; without it the details button is hidden.
		if ( detailText != null ) {
			confirmationDialog.setLogFile( detailText );
		} else {
			confirmationDialog.hideDetailsButton( true );
		}
		confirmationDialog.setTimeoutSeconds( 15 );
		Dimension windowSize = VaultletSuiteMgr.getScreenDimension();
		confirmationDialog.setLocation( windowSize.width / 2 - confirmationDialog.getWidth() / 2,
				windowSize.height / 2 - confirmationDialog.getHeight() / 2 );
		confirmationDialog.setVisible( true );

		boolean confirmed;
		// Only a result of 1 counts as confirmation.
		if ( confirmationDialog.getResult() == 1 ) {
			confirmed = true;
		} else {
			confirmed = false;
		}
		// Disposed before returning, so each call builds a fresh dialog.
		confirmationDialog.dispose();
		return confirmed;

	} // End of confirmWithTimeOut().

	String joinIntKeyValue( int key, int value ) {
		// For example, (203, 4) gives "203=4".
		return joinKeyValue( Integer.toString( key ), Integer.toString( value ));
	}

	String joinLongKeyValue( int key, long value ) {
		return joinKeyValue( Integer.toString( key ), Long.toString( value ));
	}
            
/**
 * Performs logoff on its own thread, driving the progress dialog through suiteMgr while reading
 * and clearing the manager's package fields directly.
 */
static class ThreadedLogoff extends Thread
{
    private BasicServicesMgr servicesMgr;
    /**
     * True means a warning was already shown or is suppressed. It also selects System.exit(0) in
     * the final step.
     */
    private boolean errorShown = false;

    public ThreadedLogoff(BasicServicesMgr bsm)
    {
        super();
        servicesMgr = bsm;
    }//end public ThreadedLogoff(BasicServicesMgr)//

    public final void setErrorShown(boolean newErrorShown)
    {
        errorShown = newErrorShown;
    }//end public void setErrorShown(boolean)//

    @Override
    public void run()
    {
        // Progress is currentStep * 100 / totalSteps in integer arithmetic. totalSteps starts at 8
        // and grows when optional work is added; step 3 of 9 shows 33 percent.
        int currentStep = 0;
        int totalSteps = 8;

        try
        {
            // Every stage tests isUserAuthenticated(), so logging off while not signed in goes
            // straight to the finally block.
            if(servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                servicesMgr.suiteMgr.displayBlockingProgressDialog(servicesMgr.resourceBundle.getString(
                    "logoff.status.title"),
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.1st.msg"),
                    12, false, false);
                currentStep++;
            }//end if(servicesMgr.userMgrProxy.isUserAuthenticated())//

            // Log scanning needs logging on. It adds one step, plus another when preferences are
            // queued.
            if(servicesMgr.logging && servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                totalSteps++;

                if(servicesMgr.preferencesCache != null &&
                    servicesMgr.preferencesCache.size() > 0)
                    totalSteps++;

                try
                {
                    servicesMgr.suiteMgr.showProgress(
                        ((++currentStep)*100)/totalSteps,
                        servicesMgr.resourceBundle.getString(
                        "logoff.status.exception.checker.1st.msg"));

                    if(servicesMgr.sessionLogContainsReportableBug())
                    {
                        // Users who do not prioritize security post the log without being asked.
                        // The others get a 15-second confirmation whose details show the log path.
                        if(!servicesMgr.prioritizesSecurity() ||
                            servicesMgr.confirmWithTimeOut(
                                servicesMgr.resourceBundle.getString(
                                    "bug.report.posting.prompt.msg"),
                                servicesMgr.resourceBundle.getString(
                                    "bug.report.posting.prompt.title"),
                                1,
                                15,
                                servicesMgr.logFile.getAbsolutePath()))
                        {
                            totalSteps++;
                            servicesMgr.suiteMgr.showProgress(
                                ((++currentStep)*100)/totalSteps,
                                servicesMgr.resourceBundle.getString(
                                "logoff.status.exception.checker.2nd.msg"));

                            if(servicesMgr.getUserAccount() != null)
                            {
                                // Posted synchronously, reusing this progress dialog, so the
                                // upload finishes before the finally block wipes the log file.
                                servicesMgr.postSessionLogToBugTracker(
                                    "u: "+servicesMgr.getUserAccount(), true);
                            }//end if(userAccount != null)//
                            else
                            {
                                servicesMgr.postSessionLogToBugTracker("u: n/a", true);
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
                    if(servicesMgr.debug)
                        System.out.println("Unable to scan or submit automatic bug report: "+
                            ex.getMessage());

                    ex.printStackTrace();

                    // Only security-minded users see this failure; logoff continues either way.
                    if(servicesMgr.prioritizesSecurity())
                    {
                        servicesMgr.suiteMgr.showWarning(
                            servicesMgr.resourceBundle.getString(
                            "bug.report.problems.msg"),
                            servicesMgr.resourceBundle.getString(
                            "bug.report.problems.title"), false);
                    }//end if(servicesMgr.prioritizesSecurity())//
                }//end catch(Exception)//
            }//end if(servicesMgr.logging && servicesMgr.userMgrProxy.isUserAuthenticated())//

            if(servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                servicesMgr.suiteMgr.showProgress(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.2nd.msg"));
                servicesMgr.suiteMgr.deselectOpenFrames();

                // All preferences queued by the store*Preference methods go to the server in a
                // single call.
                if(servicesMgr.preferencesCache.size() > 0)
                {
                    servicesMgr.suiteMgr.showProgress(
                        ((++currentStep)*100)/totalSteps,
                        servicesMgr.resourceBundle.getString(
                        "logoff.status.2.5th.msg"));
                    servicesMgr.vaultletSuiteProxy.updateAsynchronousPreferences(
                        servicesMgr.preferencesCache);
                }//end if(servicesMgr.preferencesCache.size() > 0)//
            }//end if(servicesMgr.userMgrProxy.isUserAuthenticated())//

            if(servicesMgr.logging &&
                    servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                    // TODO increment totalsteps every time we increment currentstep
                Vector bandwidthStats = null;

                // Each stat is a "key=value" string with fixed numeric keys grouped per service.
                // The averages divide paused time by session depth and use 0 when the depth is 0.
                if(servicesMgr.collectBandwidthStats)
                {
                    if(servicesMgr.debug)
                        System.out.println("preparing to log bandwidth "+
                            "usage stats...");

                    servicesMgr.suiteMgr.showProgress((((++currentStep)*100)/
                        totalSteps),
                        servicesMgr.resourceBundle.getString(
                        "logoff.status.3rd.msg"));
                    bandwidthStats = new Vector(25);

                    bandwidthStats.add(servicesMgr.joinIntKeyValue(403,
                        servicesMgr.passwordValetProxy.
                        getTotalContentLengths()));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(303,
                        servicesMgr.passwordValetProxy.
                        getTotalRequestLengths()));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(703,
                        servicesMgr.passwordValetProxy.
                        getTotalTransactions()));
                    bandwidthStats.add(servicesMgr.joinLongKeyValue(3,
                        servicesMgr.passwordValetSessionDepth > 0 ?
                        (servicesMgr.passwordValetPausedMillis/
                        servicesMgr.passwordValetSessionDepth) : 0));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(203,
                        servicesMgr.passwordValetSessionDepth));
                    bandwidthStats.add(servicesMgr.joinLongKeyValue(103,
                        servicesMgr.passwordValetPausedMillis));

                    // The mail and global key proxy counters are summed into one mail entry.
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(401,
                        servicesMgr.vaultletMailProxy.
                        getTotalContentLengths() +
                        servicesMgr.globalKeyProxy.
                        getTotalContentLengths()));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(301,
                        servicesMgr.vaultletMailProxy.
                        getTotalRequestLengths() +
                        servicesMgr.globalKeyProxy.
                        getTotalRequestLengths()));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(701,
                        servicesMgr.vaultletMailProxy.
                        getTotalTransactions() +
                        servicesMgr.globalKeyProxy.
                        getTotalTransactions()));
                    bandwidthStats.add(servicesMgr.joinLongKeyValue(1,
                        servicesMgr.mailSessionDepth > 0 ?
                        (servicesMgr.mailPausedMillis/
                        servicesMgr.mailSessionDepth) : 0));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(201,
                        servicesMgr.mailSessionDepth));
                    bandwidthStats.add(servicesMgr.joinLongKeyValue(101,
                        servicesMgr.mailPausedMillis));

                    bandwidthStats.add(servicesMgr.joinIntKeyValue(405,
                        servicesMgr.vaultletSuiteProxy.
                        getTotalContentLengths()));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(305,
                        servicesMgr.vaultletSuiteProxy.
                        getTotalRequestLengths()));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(705,
                        servicesMgr.vaultletSuiteProxy.
                        getTotalTransactions()));

                    servicesMgr.totalSessionMillis =
                        (servicesMgr.userMgrProxy.
                        getCachedServerTime() - servicesMgr.
                        bandwidthSentBytes);
                    bandwidthStats.add(servicesMgr.joinLongKeyValue(5,
                        servicesMgr.totalSessionMillis));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(205,
                        servicesMgr.roleLevel));
                    bandwidthStats.add(servicesMgr.joinLongKeyValue(105,
                        servicesMgr.totalSessionMillis));

                    bandwidthStats.add(servicesMgr.joinIntKeyValue(400,
                        servicesMgr.userMgrProxy.getTotalContentLengths()));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(300,
                        servicesMgr.userMgrProxy.getTotalRequestLengths()));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(700,
                        servicesMgr.userMgrProxy.getTotalTransactions()));

                    servicesMgr.totalPauseMillis =
                        (servicesMgr.userMgrProxy.
                        getCachedServerTime() - servicesMgr.
                        bandwidthReceivedBytes);
                    bandwidthStats.add(servicesMgr.joinLongKeyValue(0,
                        servicesMgr.totalPauseMillis));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(200,
                        servicesMgr.gradeLevel));
                    bandwidthStats.add(servicesMgr.joinLongKeyValue(100,
                        servicesMgr.totalPauseMillis));

                    bandwidthStats.add(servicesMgr.joinLongKeyValue(2,
                        servicesMgr.filerSessionDepth > 0 ?
                        (servicesMgr.filerPausedMillis/
                        servicesMgr.filerSessionDepth) : 0));
                    bandwidthStats.add(servicesMgr.joinIntKeyValue(202,
                        servicesMgr.filerSessionDepth));
                    bandwidthStats.add(servicesMgr.joinLongKeyValue(102,
                        servicesMgr.filerPausedMillis));
                }//end if(servicesMgr.collectBandwidthStats)//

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

                // Failures while submitting stats are swallowed, so logoff carries on with
                // clearing state.
                try
                {
                    if(servicesMgr.collectMethodStats)
                    {
                        servicesMgr.suiteMgr.showProgress((((++currentStep)*100)/
                            totalSteps),
                            servicesMgr.resourceBundle.getString(
                            "logoff.status.4rd.msg"));
                        servicesMgr.vaultletSuiteProxy.submitMethodCallStats(methodStats);
                    }//end if(collectMethodStats)//

                    if(servicesMgr.collectBandwidthStats)
                    {
                        servicesMgr.suiteMgr.setProgressValue((((++currentStep)*100)/totalSteps));
                        servicesMgr.vaultletSuiteProxy.submitClientStats(bandwidthStats);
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

            // Sensitive state is cleared in this order: passphrase, properties and attributes,
            // keys, key caches, proxies, keypair data, then counters.
            if(servicesMgr.userMgrProxy.isUserAuthenticated())
            {
                servicesMgr.suiteMgr.showProgress(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.5th.msg"));

                    // clear local passphrase
                if(servicesMgr.passphrase != null)
                {
                    // The bytes are zeroed before the reference is dropped, so the passphrase does
                    // not remain in the array.
                    ArrayWiper.zeroArray(servicesMgr.passphrase);
                    servicesMgr.passphrase = null;
                }//end if(passphrase != null)//

                servicesMgr.vsProperties = null;
                // An empty attribute manager, not null, so attribute getters keep working after
                // logoff and return their defaults.
                servicesMgr.userAttributes = new UserAttributeMgr(new Hashtable());

                        // clear local privkey
                if(servicesMgr.privateKey != null)
                {
                    servicesMgr.privateKey.reset();
                    servicesMgr.privateKey = null;
                }//end if(servicesMgr.privateKey != null)//

                        // clear typical stored RSA public keys
                if(servicesMgr.publicKey != null)
                {
                    servicesMgr.publicKey.reset();
                    servicesMgr.publicKey = null;
                }//end if(publicKey != null)//

                servicesMgr.suiteMgr.showProgress(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.6th.msg"));

                // Both revoked-key caches are emptied and set to null; getRevokedPublicKey()
                // recreates its cache on demand.
                if(servicesMgr.revokedPrivateKeyCache != null)
                {
                    servicesMgr.revokedPrivateKeyCache.clear();
                    servicesMgr.revokedPrivateKeyCache = null;
                }//end if(revokedPrivateKeyCache != null)//

                if(servicesMgr.revokedPublicKeyCache != null)
                {
                    servicesMgr.revokedPublicKeyCache.clear();
                    servicesMgr.revokedPublicKeyCache = null;
                }//end if(revokedPublicKeyCache != null)//

                servicesMgr.suiteMgr.showProgress(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.7th.msg"));

                if(servicesMgr.userMgrProxy != null)
                {
                    // Each proxy is logged off where it supports that and then set to null.
                    // instantiateServiceProxies() later recreates all five because they are null.
                    servicesMgr.userMgrProxy.logoff();
                    servicesMgr.userMgrProxy = null;
                }//end if(userMgrProxy != null)//

                if(servicesMgr.vaultletSuiteProxy != null)
                {
                    servicesMgr.vaultletSuiteProxy.logoff();
                    servicesMgr.vaultletSuiteProxy = null;
                }//end if(vaultletSuiteProxy != null)//

                if(servicesMgr.vaultletMailProxy != null)
                {
                    servicesMgr.vaultletMailProxy.logoff();
                    servicesMgr.vaultletMailProxy = null;
                }//end if(vaultletMailProxy != null)//

                if(servicesMgr.globalKeyProxy != null)
                    servicesMgr.globalKeyProxy = null;

                if(servicesMgr.passwordValetProxy != null)
                {
                    servicesMgr.passwordValetProxy.logoff();
                    servicesMgr.passwordValetProxy = null;
                }//end if(passwordValetProxy != null)//

                servicesMgr.keyPairData = null;

                servicesMgr.suiteMgr.showProgress(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.8th.msg"));

                // Counters return to their initial values so the next login starts fresh
                // statistics.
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

                // Clears the static address book cache that is shared across logins.
                AddressBookDataManager.clearCache();

                servicesMgr.suiteMgr.showProgress(
                    ((++currentStep)*100)/totalSteps,
                    servicesMgr.resourceBundle.getString(
                    "logoff.status.9th.msg"));
            }//end if(servicesMgr.userMgrProxy.isUserAuthenticated())//
        }//end try
        catch(Exception ex)
        {
            if(servicesMgr.debug)
                System.out.println("Problems logging off: "+ex.getMessage());

            if(servicesMgr.verbose)
                ex.printStackTrace();

            // The warning appears at most once; setting errorShown also makes the finally block
            // exit the JVM.
            if(!errorShown)
            {
                servicesMgr.suiteMgr.showWarning(servicesMgr.resourceBundle.
                    getString("logoff.problems.msg"),
                    servicesMgr.resourceBundle.getString("logoff.problems.title"),
                    false);
                errorShown = true;
            }//end if(!errorShown)//
        }//end catch(Exception)//
        finally
        {
            // Flush and close are tried separately and each failure is swallowed. The nested
            // finally blocks make sure close is attempted even when flush throws.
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
                        servicesMgr.logStream = null;
                    }//end finally#2//
                }//end finally#1//
            }//end if(logStream != null)//

            // The log file is overwritten and deleted even when logoff failed. The overwrite
            // buffer is scaled to the file length.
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

                // Authenticated security-minded users get three overwrite passes; everyone else
                // gets one.
                if(servicesMgr.isUserAuthenticated() &&
                    servicesMgr.prioritizesSecurity())
                    singleDeleteWiper.setOverwritePasses(3);
                else
                    singleDeleteWiper.setOverwritePasses(1);

                // If the wipe fails, the deleteOnExit() mark set in createLogFile() remains as the
                // fallback.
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
                // The busy state is cleared whatever happened during the wipe.
                servicesMgr.suiteMgr.setBusy(false);
            }//end finally#2//

            servicesMgr.suiteMgr.setStatus(servicesMgr.resourceBundle.getString(
                "logoff.status.10th.msg"));

            // A cancellation from closeFrames() is ignored so the remaining logoff steps still
            // run.
            try { servicesMgr.suiteMgr.closeFrames(false); } catch (OperationCanceledException oce) {}
            servicesMgr.suiteMgr.dismiss();
            servicesMgr.suiteMgr.updateLoginState(false);

            // The exit path is taken for doLogoffAndExit2() or after a warned failure. Otherwise
            // the proxies are rebuilt so a new login can use them.
            if(errorShown)
            {
                System.exit(0);
            }//end if(errorShown)//
            else
            {
                BasicServicesMgr.instance.instantiateServiceProxies();
                servicesMgr.suiteMgr.updateLoginState(false);
                servicesMgr.suiteMgr.toFront();
            }//end else//
        }//end finally#1//
    }//end public void run()//
}//end static class ThreadedLogoff

/**
 * Sends the session log as an encrypted mail to the bugs address through the mail proxy.
 */
static class ThreadedSessionLogPoster extends Thread
{
    private BasicServicesMgr servicesMgr;
        // this should indicate the type of bug
    private String reportTag;
    /**
     * When true, the poster neither opens nor dismisses its own prompt;
     * postSessionLogToBugTracker() sets it when reusing the current progress dialog.
     */
    private boolean quiet;

    public ThreadedSessionLogPoster(BasicServicesMgr bsm, String tag, boolean intrusiveness)
    {
        super();
        servicesMgr = bsm;
        reportTag = tag;
        quiet = intrusiveness;
    }//end public ThreadedSessionLogPoster(BasicServicesMgr, String, boolean)//

    @Override
    public void run()
    {
        try
        {
            if(servicesMgr.debug)
                System.out.println("Entering ThreadedSessionLogPoster.run()...");

            if(!quiet)
                servicesMgr.suiteMgr.promptInput(servicesMgr.resourceBundle.getString(
                    "session.log.posting.status.title"),
                    servicesMgr.resourceBundle.getString(
                    "session.log.posting.status.1"),
                    0, false);

            servicesMgr.suiteMgr.setBusy(true);
            // A new mail object is filled much as in populateMail(), but with its own status id
            // and no To names.
            VaultletMailData mail = new VaultletMailFactory().createMailData();
            // The sender address and name come from the current user, so an authenticated session
            // is required.
            String[] emptyRecipients = new String[0],
                toArray =
                    {BasicServicesMgr.instance.getBugsAddress()},
                fromArray =
                    {BasicServicesMgr.instance.getUserMgrProxy().
                    getUserAccount()+
                    BasicServicesMgr.instance.getEmailDomain()},
                fromNameArray =
                {BasicServicesMgr.instance.
                getUserMgrProxy().getCurrentUser().getFirstName()+" "+
                BasicServicesMgr.instance.
                getUserMgrProxy().getCurrentUser().getLastName()};
            mail.setContentType("text/plain; charset=UTF-8;");
            mail.setCreationMillis(System.currentTimeMillis());
            // The subject is Base64 of the UTF-8 text holding the tag, the app version and the
            // build stamp.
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

            // The bugs address is also marked as a system recipient, as populateMail() does for a
            // single in-domain recipient.
            mail.setSystemRecipients(toArray);
            mail.setStatusId(101);
            mail.setTypeId(0);
            mail.setDestinationId(2L);

            // No signature is attached: the signing key id is 0 and the signature string is empty.
            mail.setSigningKeyPairId(0L);
            mail.setSigningKeySignature("");

                // public key of the bug report recipient
            RSAPublicKeyIF remoteRPKIF = BasicServicesMgr.instance.
                getPublicKeyByAccount(VaultletMailUtils.
                getLocalPart(BasicServicesMgr.instance.getBugsAddress()));
            // The key comes from getPublicKeyByAccount() with the local part of the address. Since
            // a bare account counts as local there, the key is also cached by id.
            mail.setEncryptingKeyPairId(remoteRPKIF.getId());
            mail.setEncryptingKeySignature(remoteRPKIF.getFingerprint());
            mail.setEncryptionVersionId(remoteRPKIF.getKeyVersion());
            // The log text is read, UTF-8 encoded and gzipped as the key's input. encrypt() then
            // yields the bytes stored as Base64 content.
            remoteRPKIF.setInput(GzipUtil.zip(servicesMgr.
                readLogText(BasicServicesMgr.instance.
                getLogFile()).getBytes("UTF-8")));

            mail.setContent(new String(Base64.encode(remoteRPKIF.encrypt()), "UTF8"));
            mail.setEncrypted(true);

            File logFile = null;

            // The Bbe field gets the log file's length in bytes on disk, or 0 when there is no
            // file.
            if((logFile = BasicServicesMgr.instance.getLogFile()) !=
                null && logFile.exists())
                mail.setBbe((int) logFile.length());
            else
                mail.setBbe(0);

            if(servicesMgr.debug)
                System.out.println("calling vaultletMailServiceProxy.queueMailForDelivery()...");

            servicesMgr.vaultletMailProxy.queueMailForDelivery2(mail);

            if(servicesMgr.debug)
                System.out.println("calling vaultletMailServiceProxy.queueMailForDelivery()... Done!");

            servicesMgr.suiteMgr.setBusy(false);
            servicesMgr.suiteMgr.showProgress(100, servicesMgr.resourceBundle.getString(
                "session.log.posting.status.2"));
            sleep(50L);

            if(!quiet)
                servicesMgr.suiteMgr.dismiss(); // CLOSE newly added StatusFrame

            // Success and failure messages appear only for users who prioritize security.
            if(servicesMgr.prioritizesSecurity())
                servicesMgr.suiteMgr.showMessage(servicesMgr.resourceBundle.
                    getString("session.log.posting.success.text"),
                    servicesMgr.resourceBundle.getString(
                    "session.log.posting.success.title"), false);
        }//end try
        catch(Exception ex)
        {
            if(servicesMgr.debug)
                System.out.println("Unable to post comments: "+ex.getMessage());

            ex.printStackTrace();

            // On failure the busy state is also cleared and the prompt dismissed, as on the
            // success path.
            servicesMgr.suiteMgr.setBusy(false);

            if(!quiet)
                servicesMgr.suiteMgr.dismiss();

            if(servicesMgr.prioritizesSecurity())
                servicesMgr.suiteMgr.showWarning(servicesMgr.resourceBundle.
                    getString("session.log.posting.failure.text")+
                    ex.getMessage(),
                    servicesMgr.resourceBundle.getString(
                    "session.log.posting.failure.title"), false);
        }//end catch(Exception)//
    }//end public void run()//
}//end static class ThreadedSessionLogPoster

	/**
	 * Settings read by the account dialogs. In strict mode a tell-a-friend send only notifies the
	 * payments manager and leaves the subscription expiry alone.
	 */
	public static boolean isShowSavingsEnabled() {
		return ( instance != null ) && new Boolean( instance.properties.getProperty( "show.savings.enabled", "false" )).booleanValue();
	}

	public static boolean isStrictMode() {
		// Defaults to strict both when no instance exists and when the property is absent.
		return ( instance == null ) || new Boolean( instance.properties.getProperty( "strict.mode", "true" )).booleanValue();
	}

	public final boolean isTopUpMode() {
		return new Boolean( properties.getProperty( "top.up.mode", "false" )).booleanValue();
	}

} // End of class BasicServicesMgr.
