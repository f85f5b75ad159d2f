package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;

import org.bouncycastle.util.encoders.Base64;

public class TellAFriendJDialog$ThreadTellAFriendSender
extends Thread
{
	private String subject;
	private String body;
	private String summary;
	private String[] recipients;
	private String senderEmail;
	private String senderName;
	private long expirationDate;

	private TellAFriendJDialog owner;

	public TellAFriendJDialog$ThreadTellAFriendSender
	(TellAFriendJDialog owner, String subject, String body, String summary,
			String[] recipients, String senderEmail, String senderName,
			long expirationDate)
	{
		super();

		this.owner = owner;

		this.subject = subject;
		this.body = body;
		this.summary = summary;
		this.recipients = recipients;
		this.senderEmail = senderEmail;
		this.senderName = senderName;
		this.expirationDate = expirationDate;
	}

	@Override
	public void run()
	{
		byte[] summaryBytes = new byte[0];
		byte[] summaryBytesCompressed = new byte[0];

		try
		{
			TellAFriendJDialog.showSendProgress(this.owner, this.owner.bundle.getString(
					"tell.a.friend.progress.title"), this.owner.bundle.
					getString("tell.a.friend.progress.caption"), 0, true);
			TellAFriendJDialog.setSendProgressIndeterminate(this.owner, true);

			new VaultletMailFactory();
			VaultletMailData mail2 = VaultletMailFactory.createMailData();

			if(this.owner.isProgressDone())
			{
				throw new OperationCanceledException();
			}

			// get the payments account's public key
			RSAPublicKeyIF paymentsPubKey = this.owner.userMgrProxy.
				getPublicKeyByEmail(this.owner.servicesMgr.
					getPaymentsAddress());

			// build up a very simple mail for the paymentsAddress
			String[] paymentsAddress = {this.owner.servicesMgr.
				getPaymentsAddress()};

			this.owner.servicesMgr.populateMail(mail2, "UTF-8", 
				"Tell a Friend Message Sent by [" + 
				VaultletMailUtils.getLocalPart(this.senderEmail) + "]",
				paymentsAddress, this.senderEmail,
				this.senderName,
				this.owner.servicesMgr.getUserMgrProxy().getCachedServerTime());

			mail2.setRecipientId(paymentsPubKey.getUserId());

			if(this.owner.isProgressDone())
			{
				throw new OperationCanceledException();
			}

			// don't need to sign it
			mail2.setSigningKeyPairId(0L);

			mail2.setEncryptingKeyPairId(paymentsPubKey.getId());
			mail2.setEncryptionVersionId(paymentsPubKey.getKeyVersion());
			mail2.setSignatureVersionId(-2);
			mail2.setSigningKeySignature("");

			mail2.setEncryptingKeySignature(paymentsPubKey.getFingerprint());
			// now get the summary and shove it in the mail
			summaryBytes = this.summary.getBytes("UTF-8");

			summaryBytesCompressed = GzipUtil.zip(summaryBytes);

			paymentsPubKey.setInput(summaryBytesCompressed);
			byte[] cipherText1 = paymentsPubKey.encrypt();

			mail2.setContent(new String(Base64.encode(cipherText1), "UTF-8"));
			mail2.setEncrypted(true);

			if(this.owner.isProgressDone())
			{
				throw new OperationCanceledException();
			}

			// drop off mail
			if(this.owner.debugEnabled)
			{
				System.out.println("Sending summary to payments mgr...");
			}

			int resultCode = this.owner.servicesMgr.getVaultletMailProxy().
				dropOffMail(mail2);

			if(this.owner.debugEnabled)
			{
				System.out.println("returnCode [" + resultCode + "]");
			}

			if(resultCode != 0)
			{
				throw new Exception("Generic server error sending " +
					"notification to Payments Mgr, returnCode != DROPBOX_" +
					"RETURN_CODE_SUCCESS");
			}

			// otherwise, it was a successful drop off
			if(this.owner.debugEnabled)
			{
				System.out.println(
					"Sending summary to payments mgr... Done!");
			}

			if(this.owner.debugEnabled)
			{
				for(int i=0; i < this.recipients.length; i++)
				{
					System.out.println(
						"Sending 'Tell a Friend' message to [" +
						this.recipients[i] + "]");
				}
			}

			// one mail for all the recipients
			VaultletMailData mail3 = VaultletMailFactory.createMailData();

			this.owner.servicesMgr.populateMail
				(mail3, "UTF-8", this.subject, this.recipients,
				 this.senderEmail, this.senderName,
				 this.owner.servicesMgr.getUserMgrProxy().
				 getCachedServerTime());

			// now set the body
			summaryBytes = this.body.getBytes("UTF-8");

			mail3.setContent(new String(Base64.encode(summaryBytes), "UTF-8"));

			mail3.setDestinationId(1L);
			mail3.setStatusId(400);

			// no ccs
			String[] ccs = {};
			mail3.setCcs(ccs);
			mail3.setCcNames(ccs);

			// no bccs
			String[] bccs = {};
			mail3.setBccs(bccs);
			mail3.setBccNames(bccs);

			// no replyTos
			String[] replyTos = {};
			mail3.setReplyToNames(replyTos);
			mail3.setReplyTos(replyTos);

			if(this.owner.debugEnabled)
			{
				System.out.println("Sending 'Tell a Friend' " +
								   " message...");
			}

			this.owner.servicesMgr.getVaultletMailProxy().sendExternalMail(mail3);

			if(this.owner.debugEnabled)
			{
				System.out.println("Sending 'Tell a Friend' " +
								   " message... Done!");
			}

			boolean expirationDateChangeWorked = true;

			if(!BasicServicesMgr.isStrictMode())
			{
				this.owner.sending = true;

				try
				{
					this.owner.servicesMgr.
						setLongPreference(201, 6, this.expirationDate);

					expirationDateChangeWorked = true;
				}
				catch(Exception ere)
				{
					this.owner.servicesMgr.logException(
						"Unable to update user's subscription expiration " +
						"date (in real time) in CreditCardJDialog", ere);
					expirationDateChangeWorked = false;

					// store it so it can be retried later
					this.owner.servicesMgr.storeLongPreference
						(201, 6, this.expirationDate);
				}

				TellAFriendJDialog.setSendProgressIndeterminate(this.owner, false);
				TellAFriendJDialog.updateSendProgress(this.owner, 100, this.owner.bundle.
					getString("tell.a.friend.progress.finished.caption"));

				try
				{
					// sleep for a second
					sleep(1000);
				}
				catch(InterruptedException ire)
				{
				}

				this.owner.closeProgress();

				if(expirationDateChangeWorked)
				{
					this.owner.showInfoMessage(this.owner.
						bundle.getString("tell.a.friend.success" +
						".msg"), this.owner.bundle.getString("tell.a.fri" +
						"end.success.title"));
				}
				else
				{
					this.owner.showInfoMessage(this.owner.
						bundle.getString("tell.a.friend.subscription.up" +
						"date.unsuccessful.msg"), this.owner.bundle.
						getString("tell.a.friend.success.title"));
				}
			}
			else
			{
				TellAFriendJDialog.setSendProgressIndeterminate(this.owner, false);
				TellAFriendJDialog.updateSendProgress(this.owner, 100, this.owner.bundle.
					getString("tell.a.friend.progress.finished.caption"));

				try
				{
					// sleep for a second
					sleep(1000);
				}
				catch(InterruptedException ire)
				{
				}

				this.owner.closeProgress();

				this.owner.showInfoMessage(this.owner.
					bundle.getString("strict.tell.a.friend.success"
					+ ".msg"), this.owner.bundle.getString("tell.a.fri" +
					"end.success.title"));
			}

			this.owner.close(false);
		}
		catch(OperationCanceledException oce)
		{
			System.out.println(
				"OperationCanceledException in threaded 'Tell a Friend' " +
				"run()");
		}
		catch(Exception e)
		{
			this.owner.
				servicesMgr.logException("Unable to 'Tell a Friend'", e);

			this.owner.closeProgress();

			this.owner.showErrorMessageDefault(this.owner.bundle.
				getString("tell.a.friend.error.msg"), this.owner.bundle.
				getString("tell.a.friend.error.title"));
		}
		finally
		{
			ArrayWiper.zeroArray(summaryBytes);
			ArrayWiper.zeroArray(summaryBytesCompressed);

			this.owner.closeProgress();
		}
	}
}
