package com.lannotia.vaultletsuite;

import java.awt.Color;

/**
 * This contains the names and colors used throughout the application.
 */
public class VaultletSuiteVars {

	// Colors for UI things
	public static final Color colorBeige = new Color ( 0xFE, 0xEA, 0xC5 );

	public static final Color colorCream = new Color ( 0xFE, 0xEC, 0xD6 );

	public static final Color colorIvory = new Color ( 0xFF, 0xFC, 0xF7 );

	public static final Color colorOrange = new Color ( 0xFF, 0x86, 0x01 );

	public static final Color colorNavy = new Color ( 0x1B, 0x42, 0x9A );

	public static final Color colorPaleBlue = new Color ( 0xE1, 0xF1, 0xFB );

	public static final Color colorIceBlue = new Color ( 0xEB, 0xF6, 0xFC );

	public static final Color colorGrey = new Color ( 0x66, 0x66, 0x66 );

	public static final Color colorLightGrey = new Color ( 0xE4, 0xE4, 0xE4 );

	// Markers
	public static String noneMarker = "none";

	// Application subdirectories
	public static String mailAppDir = "vaultletmail";

	/**
	 * These Strings are not final, so assigning one at runtime changes paths built from it
	 * afterwards. getSuiteHomeDirectory, for example, reads suiteDirName on every call.
	 */
	public static String valetAppDir = "passwordvalet";

	public static String filerAppDir = "vaultletfiler";

	// suite directory
	public static String suiteDirName = "vaultletsuite";
	public static String KEYS_DIR = "keys";

	
	// vaultletmail dir
	public static String VAULTLET_MAIL_DIR = mailAppDir;
		public static String OUTBOX_DIR = "attachments";
		
		public static String CACHE_DIR = "cache";
			public static String cacheCfsDirName = "cache-cfs";

		// cfs directories, inbox, etc.
		public static String cfsInboxDirName = "cfs-inbox";	
		public static String cfsSentDirName = "cfs-sent";	
		public static String cfsTrashDirName = "cfs-trash";	
		public static String cfsQueuedDirName = "cfs-queued";	
		public static String cfsReceiptsDirName = "cfs-receipts";	
		public static String cfsUnknownSenderDirName = "cfs-unknown-sender";

		// For local file storage representing CFS messages
		public static String ARCHIVE_DIR = "archived";
		public static String receiptsDirName = "receipts";
		public static String trashDirName = "trash";
		public static String sentDirName = "sent";
		public static String tempDirName = "temp";
		
		/**
		 * This copies valetAppDir once, at class initialization; a later assignment to valetAppDir
		 * does not change PASSWORD_VALET_DIR, and the same holds for VAULTLET_MAIL_DIR and VAULTLET_FILER_DIR.
		 */
		public static String PASSWORD_VALET_DIR = valetAppDir;
			
		public static String VAULTLET_FILER_DIR = filerAppDir;
			public static String ENCRYPTED_DIR = "encrypted";
			public static String UNENCRYPTED_DIR = "unencrypted";

		/**
		 * This holds the same value as tempDirName.
		 */
		public static String TEMP_DIR = "temp"; // for temp files from whatever application requires it

		public static String DATA_DIR = "data";
		public static String CONTACTS_DIR = "contacts";
		public static String USER_DIR = "user";
		public static String SECURE_DIR = "secure";
		public static String BACKUP_DIR = "backup";

	/**
	 * Constants holder only; no instances.
	 */
	private VaultletSuiteVars() {}

	// Hover and highlight colours of the clickable labels in the account dialogs
	public static final Color HOVER_COLOR = colorOrange;
	public static final Color labelHighlightColor = colorNavy;
}
