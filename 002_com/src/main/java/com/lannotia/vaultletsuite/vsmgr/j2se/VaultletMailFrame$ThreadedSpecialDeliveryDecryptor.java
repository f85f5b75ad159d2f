package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.Adornos;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESDecryptor;
import com.lannotia.lib.xml.XMLEsque;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.MailExpiredException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.rpc.KSoapRetainedContentServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.BodyContentExtractor;
import com.lannotia.vaultletsuite.vaultletmail.ByteArraySplitter;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.IbeEntry;
import com.lannotia.vaultletsuite.vaultletmail.IbeMsgSerializer;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsgUtil;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.awt.Color;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Date;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.kxml.kdom.Document;
import org.kxml.parser.XmlParser;

public class VaultletMailFrame$ThreadedSpecialDeliveryDecryptor
	extends Thread
	{
	private VaultletMailFrame frame;
	private String xmlContent;
	private boolean scopeFlag;
	private boolean silent;

	private VaultletMailFrame ownerFrame = null;

	public VaultletMailFrame$ThreadedSpecialDeliveryDecryptor( VaultletMailFrame frame, String xmlContent, boolean scopeFlag, boolean silent, VaultletMailFrame ownerFrame )
		{
		this.frame = frame;

		this.xmlContent = xmlContent;

		this.scopeFlag = scopeFlag;

		this.silent = silent;

		this.ownerFrame = ownerFrame;
		}

	public void run()
		{
		if( this.frame.debug )
			{
			System.out.println("ThreadedSpecialDeliveryDecryptor.run() called...");

			if( !this.frame.servicesMgr.isProductionVersion() )
				System.out.println
					(
					"xmlContent [" + "\n" + xmlContent + "\n" + "]"
					);
			}

		try
			{
			if( !this.silent )
				{
				this.frame.showStatus
					(
					this.frame.bundle.getString("vm.special.delivery.status.title"),
					this.frame.bundle.getString("vm.special.delivery.status.label"),
					0,
					true
					);
				}
			this.frame.setBusy(false);

			this.frame.setProgress(6);

			IbeMsgSerializer.setDebug( this.frame.debug );

			XmlParser parser = new XmlParser( new StringReader( this.xmlContent ));
			Document document = new Document();
			document.parse( parser );

			this.frame.specialDeliveryMsg = IbeMsgSerializer.parseSpecialDeliveryMsg( document );

			boolean ibeMessageFound = false;
			for( int currentIbeMessageIndex = 0; currentIbeMessageIndex < this.frame.specialDeliveryMsg.ibeEntries.length; currentIbeMessageIndex++ )
				{
				if( this.frame.debug )
					System.out.println("Comparing specialDeliveryMsg.ibeEntries[" + currentIbeMessageIndex + "].address [" + this.frame.specialDeliveryMsg.ibeEntries[currentIbeMessageIndex].emailAddress + "] w/ [" + this.frame.ibeAddress + "]");

				if( this.frame.specialDeliveryMsg.ibeEntries[currentIbeMessageIndex].emailAddress.equalsIgnoreCase( this.frame.ibeAddress ))
					{
					if( this.frame.debug )
						System.out.println("MATCH: specialDeliveryMsg.ibeEntries[" + currentIbeMessageIndex + "].address [" + this.frame.specialDeliveryMsg.ibeEntries[currentIbeMessageIndex].emailAddress + "]");

					ibeMessageFound = true;

					this.frame.currentIbeRecipient = this.frame.specialDeliveryMsg.ibeEntries[currentIbeMessageIndex];

					break;
					}
				}

			this.frame.setProgress(13);

			if( !ibeMessageFound )
				{
				this.frame.showError
					(
					this.frame.bundle.getString("vm.special.delivery.addressing.problems.msg"),
					this.frame.bundle.getString("vm.unexpected.results.title")
					);

				return;
				}

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgress(20);
			IbeEntry currentIbeMessageRecipient = this.frame.currentIbeRecipient;

			VaultletMailFrame$ThreadedSpecialDeliveryDecryptor decryptor = this;
        	if( frame.debug )
            	System.out.println("getDecryptedTempKey(...) for '" + currentIbeMessageRecipient.emailAddress + "' called, w/ id of [" + currentIbeMessageRecipient.id + "]");
        	
        	RSAPrivateKeyIF decryptingKey = null;
            decryptingKey = decryptor.frame.servicesMgr.getPrivateKeyWithPassphrase();
			if( frame.debug )
            	System.out.println("privateKey.getId() [" + decryptingKey.getId() + "] currentIbeMessageRecipient.id [" + currentIbeMessageRecipient.id + "]");

			byte[] passphrase;
			if( decryptingKey.getId() == currentIbeMessageRecipient.id )
				{
				if( frame.debug )
					System.out.println("currentIbeMessageRecipient.encryptedKey.length [" + currentIbeMessageRecipient.keyData.length + "]");
				passphrase = decryptingKey.decryptRandomKey( currentIbeMessageRecipient.keyData );
				}
			else
				{
				if( frame.debug )
					System.out.println("Calling basicServicesMgr.getRevokedPrivateKey, because privateKey.getId() [" + decryptingKey.getId() + "] DOES NOT equal currentIbeMessageRecipient.id [" + currentIbeMessageRecipient.id + "]");

				RSAPrivateKeyIF oldKey = decryptor.frame.servicesMgr.getRevokedPrivateKey(decryptor.ownerFrame, currentIbeMessageRecipient.id) ;

				passphrase = oldKey.decryptRandomKey( currentIbeMessageRecipient.keyData );				
				}

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgress(26);

			if( this.frame.debug )
				System.out.println("verifying msg type...");

			PBEWithSHA256AndAESDecryptor decryptor2 = new PBEWithSHA256AndAESDecryptor( this.frame.servicesMgr.getSecureRandom() );

			if( this.frame.specialDeliveryMsg.messageId == 0 )
				{
				SpecialDeliveryMsgUtil.decryptBody
					(
					this.frame.specialDeliveryMsg,
					decryptor2,
					passphrase
					);

				decryptor2.setInput( Hex.decode( this.frame.specialDeliveryMsg.encryptedBody.getBytes( "UTF-8" )));

				if( this.frame.specialDeliveryMsg.retainedContentLocator.length() > 0 )
					{
					if( this.frame.debug && this.frame.debugSpecialDelivery )
						{
						System.out.println("ENCRYPTED unconstrained attachments detected!");

				   		System.out.println("DECRYPTED specialDeliveryMsg.retainedContentLocator [" + this.frame.specialDeliveryMsg.retainedContentLocator + "]");
						}

					this.frame.attachmentDownloaderUrl = XMLEsque.getTagValue
						(
	            		"radu",
	            		this.frame.specialDeliveryMsg.retainedContentLocator
						);

					this.frame.challengeToken = XMLEsque.getTagValue
						(
	            		"radc",
	        	    	this.frame.specialDeliveryMsg.retainedContentLocator
						);

					this.frame.attachmentPassphrase = XMLEsque.getTagValue
						(
						"rak",
	            		this.frame.specialDeliveryMsg.retainedContentLocator
						);

					if( this.frame.debug && this.frame.debugSpecialDelivery )
						{
						System.out.println("DECRYPTED specialDeliveryAttachmentDownloaderUrl [" + this.frame.attachmentDownloaderUrl + "]");
						System.out.println("DECRYPTED          specialDeliveryChallengeToken [" + this.frame.challengeToken + "]");
						System.out.println("DECRYPTED    specialDeliveryAttachmentPassphrase [" + this.frame.attachmentPassphrase + "]");
						}
					}
				else
				if( this.frame.debug )
					System.out.println("No encrypted attachments accompanying this unrestricted SD msg");
				}
			else
				{
				try
					{
					if( this.frame.specialDeliveryMsg.senderDomain.endsWith( this.frame.servicesMgr.getEmailDomain() ))
						{
						if( this.frame.debug )
							System.out.println("getting retained SpecialDelivery content from DEFAULT server...");

						decryptor2.setInput
							(
							ByteArraySplitter.interleaveHex
								(
	                			this.frame.serverProxy.fetchRetainedContent( this.frame.specialDeliveryMsg.messageId ),
	                			this.frame.specialDeliveryMsg.encryptedBody,
	                			"UTF-8"
	                			)
	                			);	
						if( this.frame.debug )
        	            	System.out.println("getting retained SpecialDelivery content from DEFAULT server... Done!");
						}
					else
						{
	               		SpecialDeliveryMsgUtil.decryptBody
							(
	               			this.frame.specialDeliveryMsg,
	               			decryptor2,
	               			passphrase
	               			);

						if( this.frame.debug && ( !this.frame.servicesMgr.isProductionVersion() ))
							{
	               			System.out.println("DECRYPTED retainedContentLocator            [" + this.frame.specialDeliveryMsg.retainedContentLocator + "]");
	               			System.out.println("DECRYPTED retainedContentLocator.length()   [" + this.frame.specialDeliveryMsg.retainedContentLocator.length() + "]");
	       					}

	           			String specialDeliveryServiceName = XMLEsque.getTagValue
	               			(
	               			"rcsn",
	               			this.frame.specialDeliveryMsg.retainedContentLocator
	               			);

	 					String specialDeliveryServiceUrl = XMLEsque.getTagValue
	               			(
	               			"rcsu",
	               			this.frame.specialDeliveryMsg.retainedContentLocator
 	              			);

	               		this.frame.challengeToken = XMLEsque.getTagValue
	               			(
	               			"rcc",
	               			this.frame. specialDeliveryMsg.retainedContentLocator
	               			);

						if( this.frame.debug && ( !this.frame.servicesMgr.isProductionVersion() ))
							{
	               			System.out.println("DECRYPTED serviceName   [" + specialDeliveryServiceName + "]");
	               			System.out.println("DECRYPTED serviceUrl    [" + specialDeliveryServiceUrl + "]");
	      					}

						if( this.frame.debug )
							System.out.println("getting retained SpecialDelivery content from SENDER's server...");

	               		KSoapRetainedContentServiceProxy retainedContentServiceProxy =
	               			new KSoapRetainedContentServiceProxy
								(
	                			specialDeliveryServiceName,
	                			specialDeliveryServiceUrl,
	                			this.frame.servicesMgr.getSecureRandom(),
	                			this.frame.servicesMgr.getEmailDomain()
	                			);

	                	retainedContentServiceProxy.setDebug( this.frame.debug );
	                	retainedContentServiceProxy.setLogging(this.frame.servicesMgr.isLoggingEnabled());
	                	retainedContentServiceProxy.setVerbose(this.frame.servicesMgr.isVerbose());

	 					decryptor2.setInput
							(
							ByteArraySplitter.interleaveHex
	                			(
	                			retainedContentServiceProxy.retrieveRetainedContent
						   			(
									this.frame.specialDeliveryMsg.messageId,
									this.frame.challengeToken
									),
				    			this.frame.specialDeliveryMsg.encryptedBody,
				    			"UTF-8"
				    			)
				    			);	
						if( this.frame.debug )
        	            	System.out.println("getting retained SpecialDelivery content from SENDER's server... Done!");
        	        	}
					}
				catch( MailExpiredException me )
					{
					this.frame.hideStatus();

					this.frame.showError
						(
						this.frame.bundle.getString("vm.special.delivery.message.expired.msg"),
						this.frame.bundle.getString("vm.unexpected.results.title")
						);

					return;
					}
				}

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgress(33);

           	if( this.frame.debug )
               	System.out.println("decrypting innermsg...");

			decryptor2.setPassphrase( passphrase );
			byte[] innermsg = decryptor2.doDecryption();

           	if( this.frame.debug )
               	System.out.println("decrypting innermsg... done!");

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgress(40);

           	if( this.frame.debug )
               	System.out.println("unzipping innermsg...");

			byte[] unzippedMsg = GzipUtil.unzip( innermsg );

           	if( this.frame.debug )
               	System.out.println("unzipping innermsg... done!");

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgress(46);

			VaultletMailData innerVaultletMailMsg = VaultletMailSerializer.deserialize( unzippedMsg );
			innerVaultletMailMsg.setId( this.frame.specialDeliveryMsg.messageId );
			byte[] decodedContent = Base64.decode( innerVaultletMailMsg.getContent().getBytes( "UTF-8" ));
			String rawDecodedContent = new String( decodedContent, "UTF-8" );

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgress(53);

			StringBuffer buf = null;

			boolean linifyRequired = false;

			if
				(
				this.frame.rawContentCheck.isSelected()
					||
				this.frame.servicesMgr.hasSpecialDeliveryDomain(innerVaultletMailMsg.getFroms()[0])
				)
				{
				buf = new StringBuffer( rawDecodedContent );
				}
			else
				{
				if( this.frame.htmlModeCheck.isSelected() )
					{
					buf = new StringBuffer( ContentFormatter.escapeImagesAndLinks( rawDecodedContent ));
					}
				else
				if( this.frame.textModeCheck.isSelected() )
					{
					buf = new StringBuffer( ContentFormatter.stripHtml( rawDecodedContent ));

					linifyRequired = true;
					}
				else
					{
					buf = new StringBuffer( ContentFormatter.escapeAngleBrackets( rawDecodedContent ) );

					linifyRequired = true;
					}
				}

			if( VaultletMailUtils.isTextPlain( innerVaultletMailMsg ))
				{
				linifyRequired = true;
				}

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgress(60);

			if( linifyRequired )
				{
				buf = new StringBuffer
					(
					this.frame.contentFormatter.toHtmlLineBreaks
						(
						buf.toString()
						)
					);
				}

           	String originalMsgContentType = VaultletMailFrame.detectContentType(this.frame,innerVaultletMailMsg);

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgress(66);

           	if( originalMsgContentType.equals("text/html") )
	           	{
	           	BodyContentExtractor bobtheextractor = new BodyContentExtractor( buf.toString() );
	           	bobtheextractor.enableDebug(true);
	           	buf = new StringBuffer( bobtheextractor.extractBody() );
	           	}

			boolean	constrained = false;
			if( innerVaultletMailMsg.getTypeId() == 0 )
				{
				if( VaultletMailMetaData2.hasScopeConstraints(innerVaultletMailMsg) )
					constrained = true;
				}

			StringBuffer headerPart2 = new StringBuffer(this.xmlContent.length()<<1);

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgress(73);

			String headerS = VaultletMailFrame.buildHeaderText(this.frame,innerVaultletMailMsg, decodedContent, true);

			// Set who the message was encrypted with for future retrieval...
			IbeEntry currentIbeMessageRecipient2 = this.frame.currentIbeRecipient;
			VaultletMailFrame$ThreadedSpecialDeliveryDecryptor decryptor3 = this;
        	if( frame.debug )
            	System.out.println("getPublicKeyUsedToEncryptForThisRecipient(...) for '" + currentIbeMessageRecipient2.emailAddress + "' called, w/ id of [" + currentIbeMessageRecipient2.id + "]");
        	
        	RSAPublicKeyIF encryptingKey = null;
        	encryptingKey = decryptor3.frame.servicesMgr.getPublicKey();
			if( frame.debug )
	            System.out.println("publicKey.getId() [" + encryptingKey.getId() + "] currentIbeMessageRecipient.id [" + currentIbeMessageRecipient2.id + "]");

			if( encryptingKey.getId() != currentIbeMessageRecipient2.id )
				{
				if( frame.debug )
					System.out.println("Calling basicServicesMgr.getRevokedPublicKey, because privateKey.getId() [" + encryptingKey.getId() + "] DOES NOT equal currentIbeMessageRecipient.id [" + currentIbeMessageRecipient2.id + "]");
                encryptingKey = decryptor3.frame.servicesMgr.getRevokedPublicKey(decryptor3.ownerFrame, currentIbeMessageRecipient2.id,false);
				}

			innerVaultletMailMsg.setEncryptingKeyPairId( encryptingKey.getId() );
			innerVaultletMailMsg.setEncryptingKeySignature( encryptingKey.getFingerprint() );

			if( frame.debug )
				System.out.println("innerVaultletMailMsg.getEncryptingKeyPairId() [" + innerVaultletMailMsg.getEncryptingKeyPairId() + "] innerVaultletMailMsg.getEncryptingKeySignature() [" + innerVaultletMailMsg.getEncryptingKeySignature() + "]");

			if( BasicServicesMgr.isRightToLeftLanguage() )
				{
				headerPart2 = this.frame.contentFormatter.formatHtml
					(
					innerVaultletMailMsg,
					VaultletMailUtils.unwrapSubject2(innerVaultletMailMsg),
					buf.toString(),
					headerS,
					this.frame.serverProxy.getCachedServerTime( false ),
					this.frame.includeAttachmentsCheck.isSelected(),
					constrained,
					true,
					this.frame.dateFormat,
					this.frame.timeFormat,
					scopeFlag
					);
				}
			else
				{
				headerPart2 = this.frame.contentFormatter.formatHtmlColumns
					(
					innerVaultletMailMsg,
					VaultletMailUtils.unwrapSubject2(innerVaultletMailMsg),
					buf.toString(),
					headerS,
					this.frame.serverProxy.getCachedServerTime( false ),
					this.frame.includeAttachmentsCheck.isSelected(),
					constrained,
					true,
					this.frame.dateFormat,
					this.frame.timeFormat,
					scopeFlag
					);
				}

			if( VaultletMailMetaData2.hasScopeConstraints( innerVaultletMailMsg ))
				{
				if( this.frame.debug )
					System.out.println("ScopeControl for current SpecialDelivery is ON");

				VaultletMailFrame.setActionsEnabled(this.frame,false);
				this.frame.secureActionButton.setEnabled(true);

				VaultletMailFrame.setAttachmentsEnabled(this.frame,false);

				this.frame.setReplyButtonsEnabled(false);

				VaultletMailFrame.setSecondaryActionsEnabled(this.frame,false);

				this.frame.bodyPane.setEditable(false);
				this.frame.bodyPane.setEnabled(false);
				this.frame.bodyScrollPane.getViewport().setBackground(VaultletSuiteVars.colorIvory);
				this.frame.bodyPane.setBorder(this.frame.scopeBorder);

				if
					(
					innerVaultletMailMsg.getScopeControl()
						&&
					innerVaultletMailMsg.getMaxViews() != 0
						&&
					innerVaultletMailMsg.getExpirationMillis() != 0
					)
					{
					this.frame.scopeLabel.setText
						(
						""
						);
					}

				if( innerVaultletMailMsg.getScopeControl() )
					{
					this.frame.scopeLabel.setVisible(true);

					this.frame.scopeWarningLabel.setVisible(true);

					Adornos a = new Adornos();
					a.beginThreadedLabelFlasher
						(
						this.frame.scopeLabel,
						VaultletSuiteVars.colorOrange
						);
					}
				}
			else
				{
				if(( innerVaultletMailMsg.getBodyParts() != null ) &&
					(innerVaultletMailMsg.getBodyParts().size() > 0 ))
					{
					this.frame.scopeWarningLabel.setVisible(true);

					this.frame.attachmentWarningLabel.setVisible(true);

					// attachments expire 31 days after the message was created
					String maxEndTimeString = new Date( innerVaultletMailMsg.getCreationMillis() + 2678400000L ).toString();

					if( this.frame.debug )
						System.out.println("Current msg has unconstrained msgs, advising as to attachment expiration [" + maxEndTimeString + "]");

					Object[] param = { maxEndTimeString };

					this.frame.attachmentWarningLabel.setText( MessageFormat.format( this.frame.bundle.getString("sd.msg.attachments.will.expire.msg"), param ) );

					Adornos a = new Adornos();
					a.beginThreadedLabelFlasher
						(
						this.frame.attachmentWarningLabel,
						VaultletSuiteVars.colorOrange
						);

					Adornos b = new Adornos();
					b.beginThreadedComponentFlasher
						(
						this.frame.attachmentWarningPanel,
						VaultletSuiteVars.colorOrange
						);
					}

				if( this.frame.debug )
					System.out.println("ScopeControl for SpecialDelivery is OFF");

				this.frame.bodyPane.setEditable(false);
				this.frame.bodyPane.setEnabled(true);
				this.frame.bodyScrollPane.getViewport().setBackground(Color.WHITE);
				this.frame.bodyPane.setBorder(this.frame.normalBorder);
				}

			innerVaultletMailMsg.setEncrypted(false);
			this.frame.currentMail = innerVaultletMailMsg;

			this.frame.updateMailView();

			VaultletMailFrame.setMailControlsEnabled(this.frame,true);
			VaultletMailFrame.setToolbarEnabled(this.frame,true);
			this.frame.updateButtons();

			this.frame.bodyPane.setText( headerPart2.toString() );

			VaultletMailFrame.displayMail( this.frame, this.frame.currentMail, this.frame.currentFolder );

			this.frame.replyButton.setEnabled(false);
			}
		catch( OperationCanceledException oce )
			{
			}
		catch( Exception e )
			{
			Object[] params = { e.getMessage() };

			this.frame.hideStatus();

			this.frame.showError
				(
				MessageFormat.format( this.frame.bundle.getString("vm.specialdelivery.problems.msg"), params ),
				this.frame.bundle.getString("vm.unexpected.results.title")
				);

			e.printStackTrace();
			}
		finally
			{
			this.frame.hideStatus();
			}
		}
	}
