/*
 * Renders one VaultletMailData message as a readable report, either as plain text or as an HTML
 * table in two layouts, taking every label and message pattern from the ResourceBundle given to
 * the constructor. All three format methods follow the same order: an optional block of technical
 * details, the creation date, sender and recipient lists, subject, signature result, message body
 * and attachments. The HTML layouts also put an optional respond row first. The viewer's user id
 * and key pair id are set once in the constructor and shared by every format method, which
 * compares them with the message to choose recipient wording and to add a key pair marker. The
 * static helpers escape or strip markup: stripHtml cleans the body for the text report, and
 * escapeHtmlText protects headers, names and addresses in the HTML ones.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides the constructor values, the only instance state is the two HTML fragments respondText
 * and attachmentList, which only the HTML layouts read. Each format call builds and returns a new
 * StringBuffer that belongs to the caller.
 */
public class ContentFormatter {
	/**
	 * Source of every label and pattern; ResourceBundle.getString throws MissingResourceException
	 * for an absent key, so every key used below must exist in the bundle.
	 */
	private ResourceBundle bundle;
	/**
	 * Id of the viewing user. When it equals the message's recipient id, the report uses recipient
	 * wording for view limits and expiry and checks the key pair marker.
	 */
	private long currentUserId;
	/**
	 * Key pair id of the viewing user. If the viewer is the recipient and the message's encrypting
	 * key pair id is neither this value nor 0, the bundle's keypair.expired text is added.
	 * Example: current 7 and encrypting 5 adds it; encrypting 0 or 7 does not.
	 */
	private long currentKeyPairId;
	
	/**
	 * HTML fragment for a leading row in both HTML layouts. It is written only when non-null and
	 * non-empty, and it is inserted without escaping.
	 */
	private String respondText = "";
	/**
	 * HTML fragment written under the attachments label in both HTML layouts when non-null and
	 * non-empty, also inserted as is; formatText lists the message's body parts instead.
	 */
	private String attachmentList = "";
	
	/**
	 * Stores the bundle and viewer identity without checks, so a null bundle surfaces as a
	 * NullPointerException at the first label lookup of any format call.
	 */
	public ContentFormatter(ResourceBundle bundle, long currentUserId, long currentKeyPairId) {
		this.bundle = bundle;
		this.currentUserId = currentUserId;
		this.currentKeyPairId = currentKeyPairId;
	}

	/**
	 * Builds the plain-text report as "label: value" lines ended by IOUtil.NEWLINE and returns the
	 * filled buffer. showVMDetails adds the technical block before the date. escapeSender masks
	 * key and signature details but not the From addresses. recipientUserId is read only as the
	 * base added to a self-destruct delay when no expiration is set.
	 */
	public final StringBuffer formatText(	VaultletMailData vmd, 
											String displaySubject, 
											String displayMessage, 
											String signatureValidation, 
											long recipientUserId, 
											boolean escapeSender, 
											boolean showVMDetails)
	{
		// Doubles the payload size for the initial capacity, e.g. 4000 gives 8000 chars. It is
		// only a starting size because StringBuffer grows as needed, but a negative payload size
		// makes the constructor throw NegativeArraySizeException.
		int buflen = (vmd.getPayloadSize() << 1);
		StringBuffer output = new StringBuffer(buflen);


		// Rows from message type down to expiry sit outside the header check below, so they still
		// appear for a message without headers; only the header dump and the id, key and signature
		// lines need headers.
		if (showVMDetails) {			
			String[] tmp = vmd.getHeaders();
			
			// the technical details are only listed when the message carries headers
			if (tmp != null && tmp.length > 0) {
				output.append(bundle.getString("vm.rendering.header.label")).append(IOUtil.NEWLINE);
				
				// Each raw header is copied unchanged onto its own line.
				for (int i=0; i < tmp.length; i++) {
					output.append(tmp[i]).append(IOUtil.NEWLINE);
				}
				
				output.append(bundle.getString("vm.rendering.vm.version.label")).append(": ").append(vmd.getVersion()).append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.content.type.label")).append(": ").append(vmd.getContentType()).append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.msg.status.label")).append(": ").append(vmd.getStatusId()).append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.msg.id.label")).append(": ").append(vmd.getId()).append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.msg.refers.to.label")).append(": ").append(vmd.getRefersToId()).append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.recipient.id.label")).append(": ").append(vmd.getRecipientId()).append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.origin.label")).append(": ");
				// Origin id 1 and origin id 0 each pick their own bundle text; any other value
				// prints the unknown-origin text.
				if (vmd.getOriginId() == 1L) {
					output.append(bundle.getString("vm.rendering.origin.internally.generated"));
				} else if (vmd.getOriginId() == 0L) {
					output.append(bundle.getString("vm.rendering.origin.externally.generated"));
				} else {
					output.append(bundle.getString("vm.rendering.origin.unknown"));
				}
				output.append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.distination.label")).append(": ");
				// Destination ids 2, 3, 0, 1 and 4 each map to a bundle text. Any other id leaves
				// nothing after the label because this chain, unlike origin, has no final else.
				if (vmd.getDestinationId() == 2L) {
					output.append(bundle.getString("vm.rendering.distination.internal"));
				} else if (vmd.getDestinationId() == 3L) {
					output.append(bundle.getString("vm.rendering.distination.multiple.internal"));
				} else if (vmd.getDestinationId() == 0L) {
					output.append(bundle.getString("vm.rendering.distination.external"));
				} else if (vmd.getDestinationId() == 1L) {
					output.append(bundle.getString("vm.rendering.distination.multiple.external"));
				} else if (vmd.getDestinationId() == 4L) {
					output.append(bundle.getString("vm.rendering.distination.mixed"));
				}
				output.append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.signing.keypair.id.label")).append(": ");
				// With escapeSender, the signing key pair id, its fingerprint and the message
				// signature are each replaced by the same tip text, so these lines do not show
				// them.
				if (escapeSender) {
					output.append(bundle.getString("vm.view.sender.information.tip.text"));
				} else {
					output.append(vmd.getSigningKeyPairId());
				}
				output.append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.signing.keypair.fingerprint.label")).append(": ");
				if (escapeSender) {
					output.append(bundle.getString("vm.view.sender.information.tip.text"));
				} else {
					output.append(vmd.getSigningKeySignature());
				}
				output.append(IOUtil.NEWLINE);			
				output.append(bundle.getString("vm.rendering.encrypting.keypair.id.label")).append(": ").append(vmd.getEncryptingKeyPairId());
				// The marker is tested only when the viewer is the recipient, so a viewer who is
				// not the recipient never sees it.
				if (vmd.getRecipientId() == currentUserId) { 
				    if (vmd.getEncryptingKeyPairId() != currentKeyPairId && vmd.getEncryptingKeyPairId() != 0L) {			    
				        output.append(", ").append(bundle.getString("vm.rendering.keypair.expired"));
				    } 
				}
				output.append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.encrypting.key.fingerprint.label")).append(": ").append(vmd.getEncryptingKeySignature());
				output.append(IOUtil.NEWLINE);
				output.append(bundle.getString("vm.rendering.message.signature.label")).append(": ");
				// Message type 2 or a sender id of 0 prints the no-signature text and ignores
				// escapeSender. Otherwise the stored signature is printed, or the tip text when
				// escapeSender is set.
				if (vmd.getTypeId() == 2 || vmd.getSenderId() == 0L) {
	                output.append(bundle.getString("vm.rendering.no.message.signature"));
	            } else {
	                if (escapeSender) {
	                    output.append(bundle.getString("vm.view.sender.information.tip.text"));
	                } else {
	                    output.append(vmd.getSignature());
	                }                              
	            }
				output.append(IOUtil.NEWLINE);
			}
			output.append(bundle.getString("vm.rendering.message.type.label")).append(": "); 
			// Type ids are tested in the order 5, 7 or 8, 2, 0, 10, 9, and anything else falls to
			// the unknown-type text. Both HTML layouts repeat this table and must be kept in step
			// with it.
			if (vmd.getTypeId() == 5) {
			    output.append(bundle.getString("vm.rendering.copy.for.sender"));
			} else if (vmd.getTypeId() == 7 || vmd.getTypeId() == 8) {
                output.append(bundle.getString("vm.rendering.system.message"));
            } else if (vmd.getTypeId() == 2) {
                output.append(bundle.getString("vm.rendering.receipt.for.sender"));
            } else if (vmd.getTypeId() == 0) {
                output.append(bundle.getString("vm.rendering.std.vaultletmail"));
            } else if (vmd.getTypeId() == 10) {
                output.append(bundle.getString("vm.rendering.specialdelivery.unrestricted"));
            } else if (vmd.getTypeId() == 9) {
                output.append(bundle.getString("vm.rendering.specialdelivery.restricted"));
            } else {
                output.append(bundle.getString("vm.rendering.unknown.message.type"));
            }
			output.append(IOUtil.NEWLINE);			
			output.append(bundle.getString("vm.rendering.delivery.notification.request.label")).append(": ");
			// Receipt and scope flags are booleans, so each line always gets one of its two bundle
			// texts.
			if (vmd.getReceiptRequested()) {
				output.append(bundle.getString("vm.rendering.delivery.notification.requested"));				
			} else {
				output.append(bundle.getString("vm.rendering.delivery.no.notification.requested"));				
			}			
			output.append(IOUtil.NEWLINE);
			output.append(bundle.getString("vm.rendering.scope.control.label")).append(": ");
			if (vmd.getScopeControl()) {
			    output.append(bundle.getString("vm.rendering.scope.control.on"));				
			} else {
			    output.append(bundle.getString("vm.rendering.scope.control.off"));				
			}

            output.append(IOUtil.NEWLINE);
            output.append(bundle.getString("vm.rendering.maximum.views.label")).append(": ");
            // A maximum of 0 means unlimited. Otherwise the pattern gets {0} = views so far and
            // {1} = the maximum, e.g. 2 and 5. The recipient pattern is used only for a type 0
            // message addressed to the viewer.
            if (vmd.getMaxViews() == 0) {                
                output.append(bundle.getString("vm.rendering.maximum.views.unlimited"));              
            } else {
                // MessageFormat formats these numbers with the default locale, so a plain {1}
                // placeholder shows 1500 as 1,500 in an English locale.
                Object[] objects = {new Integer(vmd.getViews()), new Integer(vmd.getMaxViews())};
                if (vmd.getTypeId() == 0 && vmd.getRecipientId() == currentUserId) {
                    output.append(MessageFormat.format(bundle.getString("vm.rendering.max.views.for.recipient.label"), objects));                                  
                } else {
                    output.append(MessageFormat.format(bundle.getString("vm.rendering.max.views.for.sender.label"), objects));                
                }                
            }

            output.append(IOUtil.NEWLINE);
            output.append(bundle.getString("vm.rendering.expiration.date.label")).append(": ");
			// The "never" text appears only when both expiration and self-destruct are 0. If
			// either is set, one of four patterns is chosen by viewer role (type 0 and viewer is
			// recipient) and by whether a self-destruct delay exists.
			if (vmd.getExpirationMillis() == 0L && vmd.getSelfDestructMillis() == 0L) {
				output.append(bundle.getString("vm.rendering.expiration.date.never"));
			} else {
			    if (vmd.getTypeId() == 0 && vmd.getRecipientId() == currentUserId) {
			        if (vmd.getSelfDestructMillis() > 0) {
			            long maxDuration = 0L;
			            // without an expiration date the self-destruct delay counts from the passed time
			            if (vmd.getExpirationMillis() == 0L) {
			                // recipientUserId is used here as a millisecond base: with 1,000,000
			                // and a 60,000 ms delay, the date shown is new Date(1,060,000).
			                maxDuration = recipientUserId + vmd.getSelfDestructMillis();
			            } else {
			                maxDuration = vmd.getExpirationMillis();
			            }
			            // {0} is Date.toString() of the computed deadline and {1} is the delay in
			            // whole seconds, truncated by integer division: 90,500 ms gives 90.
			            Object[] objects = {new Date(maxDuration).toString(), new Long(vmd.getSelfDestructMillis() / 1000L)};
			            output.append(MessageFormat.format(bundle.getString("vm.rendering.recipients.self.destruct.after.opening.date.0"), objects));
			        } else {
			            // A recipient message with only an expiration gets that date alone; no
			            // delay argument is passed.
			            Object[] objects = {new Date(vmd.getExpirationMillis()).toString()};
			            output.append(MessageFormat.format(bundle.getString("vm.rendering.recipients.self.destruct.after.sending.date"), objects));			            
			        }
                }
			    else {
			        if (vmd.getSelfDestructMillis() > 0) {
			            // In the sender wording the self-destruct case passes only the delay in
			            // seconds and no date; the expiration is not shown even if set.
			            Object[] objects = {new Long(vmd.getSelfDestructMillis() / 1000L)};
			            output.append(MessageFormat.format(bundle.getString("vm.rendering.senders.self.destruct.after.opening.date"), objects));			            
			        } else {
			            Object[] objects = {new Date(vmd.getExpirationMillis()).toString()};
			            output.append(MessageFormat.format(bundle.getString("vm.rendering.senders.self.destruct.after.sending.date"), objects));			             
			        }
			    }
			}			
			// The extra empty line separates the details block from the envelope lines that
			// follow.
			output.append(IOUtil.NEWLINE).append(IOUtil.NEWLINE);
		}
		
		
		
		// The creation date is always printed, using Date.toString()'s fixed English pattern in
		// the JVM default time zone.
		output.append(bundle.getString("vm.rendering.date.label")).append(": ").append(new Date(vmd.getCreationMillis()).toString()).append(IOUtil.NEWLINE);

		// Charset chosen for this message by VaultletMailUtils.getWorkingCharset, passed to each
		// of the four name lookups below.
		String charset = VaultletMailUtils.getWorkingCharset(vmd);
		
		output.append(bundle.getString("vm.rendering.from.label")).append(": ");
		
		// Names and addresses are parallel arrays matched by index. A null or shorter name array,
		// or a null entry, leaves just the bracketed address. Example: addresses [a@x, b@y] with
		// names [Ann, null] give "Ann <a@x>, <b@y>".
		String[] dispnames = VaultletMailUtils.getFromNames(vmd, charset);
		String[] emails = vmd.getFroms();
		if (emails != null) {
			int len = emails.length;
			
			for (int i = 0; i < len; i++) {
				// A comma goes before every entry except the first, so the list never ends in a
				// separator.
				if (i > 0 && i < len) output.append(", ");
				
			    boolean hasPersonalName = (dispnames != null && i < dispnames.length && dispnames[i] != null);

				if (hasPersonalName) {			    
				    output.append(dispnames[i]).append(" ");
				}

				output.append("<").append(emails[i]).append(">");
			}
		}
		
		output.append(IOUtil.NEWLINE);
		
        dispnames = VaultletMailUtils.getToPersonalNames(vmd, charset);
		emails = vmd.getTos();
		
		// A separate recipient line is added only for two or more To addresses; a single-address
		// message shows just the To line.
		if (emails != null && emails.length > 1) {
			output.append(bundle.getString("vm.rendering.recipient.label")).append(": ").append(vmd.getRecipient()).append(IOUtil.NEWLINE);
		}

		// The To label is always printed, even with no To addresses, whereas the Cc and Bcc lines
		// below are left out entirely when empty.
		output.append(bundle.getString("vm.rendering.to.label")).append(": ");
		if (emails != null) {
			int len = emails.length;
			for (int i = 0; i < len; i++) {
				if (i > 0 && i < len) output.append(", ");
				if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
					output.append(dispnames[i]).append(" ");
				}
				output.append("<").append(emails[i]).append(">");
				
			}
		}
		output.append(IOUtil.NEWLINE);
	
		dispnames = VaultletMailUtils.getCcPersonalNames(vmd, charset);
		emails = vmd.getCcs();
		
		if (emails != null && emails.length != 0) {
			output.append(bundle.getString("vm.rendering.cc.label")).append(": ");
			int len = emails.length;
			for (int i = 0; i < len; i++) {
				if (i > 0 && i < len) output.append(", ");
				if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
					output.append(dispnames[i]).append(" ");
				}
				output.append("<").append(emails[i]).append(">");
				
			}
			output.append(IOUtil.NEWLINE);
		}
		
		
		dispnames = VaultletMailUtils.getBccPersonalNames(vmd, charset);
		emails = vmd.getBccs();
		
		if (emails != null && emails.length != 0) {
			output.append(bundle.getString("vm.rendering.bcc.label")).append(": ");
			int len = emails.length;
			for (int i = 0; i < len; i++) {
				if (i > 0 && i < len) output.append(", ");
				if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
					output.append(dispnames[i]).append(" ");
				}
				output.append("<").append(emails[i]).append(">");				
			}
			output.append(IOUtil.NEWLINE);
		}
		// Subject and signature result are printed exactly as the caller passes them. For the
		// recipient, the key pair marker is repeated after " :: " even when the details block
		// already showed it.
		output.append(bundle.getString("vm.rendering.subject.label")).append(": ").append(displaySubject).append(IOUtil.NEWLINE);
		output.append(bundle.getString("vm.rendering.message.signature.label")).append(": ").append(signatureValidation);
		if (vmd.getRecipientId() == currentUserId) { // expired checks are only relevant for recipients                        
            if (vmd.getEncryptingKeyPairId() != currentKeyPairId && vmd.getEncryptingKeyPairId() != 0L) {
                output.append(" :: ").append(bundle.getString("vm.rendering.keypair.expired"));
            }                
        }		
		output.append(IOUtil.NEWLINE).append(IOUtil.NEWLINE);
		
			
		output.append(bundle.getString("vm.rendering.message.label")).append(": ").append(IOUtil.NEWLINE).append(IOUtil.NEWLINE);
		// The caller's message may contain markup; stripHtml drops script blocks and tags so only
		// the text reaches the report.
		output.append(stripHtml(displayMessage)).append(IOUtil.NEWLINE).append(IOUtil.NEWLINE);
		
		// Body parts arrive as a raw list whose elements are cast to Attachment, so any other
		// element type throws ClassCastException. Numbering starts at 1; two parts give "1) " and
		// "2) " lines that show only the content type.
		ArrayList parts = vmd.getBodyParts();
		if (parts != null && parts.size() > 0) {
			output.append(bundle.getString("vm.rendering.attachments.label")).append(IOUtil.NEWLINE);
			
			for (int i = 0; i < parts.size(); i++) {
				output.append(IOUtil.NEWLINE).append(i+1).append(") ").append(bundle.getString("vm.rendering.attachments.metadata.label"));
				
				Attachment bp = (Attachment) parts.get(i);
				output.append(bp.getAttachmentContentType());
			}
		} else {
			// A null or empty list prints the no-attachments text instead of a list.
			output.append(bundle.getString("vm.rendering.no.attachments.label"));
		}
		
		return output; 
		
	}
	
	
	/**
	 * Builds a two-column HTML table: most rows put the value in a right-aligned first cell and
	 * the bold label in the second. The table is wrapped in html and body tags with an inline
	 * charset meta. df and tf format the creation date and time. overrideMargins left-aligns the
	 * message cell. Here escapeSender also hides the From list.
	 */
	public final StringBuffer formatHtml(	VaultletMailData vmd, 
							String displaySubject, 
							String displayMessage, 
							String signatureValidation, 
							long recipientUserId, 
							boolean showVMDetails, 
							boolean escapeSender,                             							
							boolean noStyle, 
							DateFormat df, 
							DateFormat tf, 
							boolean overrideMargins)
	{
		// Triples the payload size for the initial capacity to allow for markup; as in formatText,
		// this is only a starting size.
		int buflen = (vmd.getPayloadSize() * 3);
		StringBuffer output = new StringBuffer(buflen);
		
		output.append("<html><meta content=\"text/html\"; charset=\"UTF-8\"><body>");		
		output.append("<table>");
		
		// Leading row for the respondText fragment, followed by a spacer row of non-breaking
		// spaces.
		if (respondText != null && respondText.length() > 0) {
		    output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(respondText);
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.sd.respond.label"));
			output.append("</font>");
			output.append("</b></td></tr>");
			output.append("<tr><td align='right' valign='top'> &nbsp; </td><td align='left' valign='top'> &nbsp; </td></tr>");
		}
		
		
		// Only the header row depends on headers being present; every other detail row is written
		// whenever showVMDetails is set, a different grouping from formatText.
		if (showVMDetails) {			
			String[] tmp = vmd.getHeaders();
			
			if (tmp != null && tmp.length > 0) {
				output.append("<tr><td align='right' valign='top'>");
				output.append("<font size='-1' face='Verdana, Arial, Helvetica, sans-serif'>");
				for (int i=0; i < tmp.length; i++) {
				    // Headers go through escapeHtmlText and are joined by <br>, so a header
				    // holding '<' or '&' shows as text instead of becoming markup.
				    output.append(escapeHtmlText(tmp[i])).append("<br>");
				}
				output.append("</font>");			
				output.append("</td><td align='left' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.header.label"));
				output.append("</font>");
			    output.append("</b></td></tr>");
			
			}			
			
			output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(vmd.getVersion());
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.vm.version.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");
		
			output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(vmd.getContentType());
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.content.type.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");

			output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(vmd.getStatusId());			
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.msg.status.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");

		    output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(vmd.getId());			
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.msg.id.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");

		    output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(vmd.getRefersToId());			
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.msg.refers.to.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");

		    output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(vmd.getRecipientId());			
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.recipient.id.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");

		    output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
            // Same origin mapping as formatText: 1 and 0 have texts and other values fall to
            // unknown.
            if (vmd.getOriginId() == 1L) {
                output.append(bundle.getString("vm.rendering.origin.internally.generated"));
            } else if (vmd.getOriginId() == 0L) {
                output.append(bundle.getString("vm.rendering.origin.externally.generated"));
            } else {
                output.append(bundle.getString("vm.rendering.origin.unknown"));
            }			
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.origin.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");
		    
		    output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			// Same destination table as formatText; an unlisted id leaves the value cell empty.
			if (vmd.getDestinationId() == 2L) {
				output.append(bundle.getString("vm.rendering.distination.internal"));
			} else if (vmd.getDestinationId() == 3L) {
				output.append(bundle.getString("vm.rendering.distination.multiple.internal"));
			} else if (vmd.getDestinationId() == 0L) {
				output.append(bundle.getString("vm.rendering.distination.external"));
			} else if (vmd.getDestinationId() == 1L) {
				output.append(bundle.getString("vm.rendering.distination.multiple.external"));
			} else if (vmd.getDestinationId() == 4L) {
				output.append(bundle.getString("vm.rendering.distination.mixed"));
			}
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.distination.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");

		    output.append("<tr><td align='right' valign='top'>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    // escapeSender masks the signing key pair id, and the next row masks its fingerprint.
		    if (escapeSender) {
                output.append(bundle.getString("vm.view.sender.information.tip.text"));
            } else {
                output.append(vmd.getSigningKeyPairId());
            }
		    output.append("</font>");
		    output.append("</td><td align='left' valign='top'><b>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    output.append(bundle.getString("vm.rendering.signing.keypair.id.label"));
		    output.append("</font>");
		    output.append("</b></td></tr>");
		    
		    output.append("<tr><td align='right' valign='top'>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    if (escapeSender) {
                output.append(bundle.getString("vm.view.sender.information.tip.text"));
            } else {
                output.append(vmd.getSigningKeySignature());
            }
		    output.append("</font>");
		    output.append("</td><td align='left' valign='top'><b>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    output.append(bundle.getString("vm.rendering.signing.keypair.fingerprint.label"));
		    output.append("</font>");
		    output.append("</b></td></tr>");
		    
		    output.append("<tr><td align='right' valign='top'>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    output.append(vmd.getEncryptingKeyPairId());		    
		    // Same marker rule as formatText; here the marker sits in its own highlight-colored
		    // font span after a space.
		    if (vmd.getRecipientId() == currentUserId) { 
		        if (vmd.getEncryptingKeyPairId() != currentKeyPairId && vmd.getEncryptingKeyPairId() != 0L) {
		            output.append(" ").append("<font color='#F89828'>").append(bundle.getString("vm.rendering.keypair.expired")).append("</font>");
		        }
		    }
		    output.append("</font>");
		    output.append("</td><td align='left' valign='top'><b>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    output.append(bundle.getString("vm.rendering.encrypting.keypair.id.label"));
		    output.append("</font>");
		    output.append("</b></td></tr>");
		    
		    output.append("<tr><td align='right' valign='top'>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    output.append(vmd.getEncryptingKeySignature());
		    output.append("</font>");
		    output.append("</td><td align='left' valign='top'><b>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");		    
		    output.append(bundle.getString("vm.rendering.encrypting.key.fingerprint.label"));
		    output.append("</font>");		    
		    output.append("</b></td></tr>");
		    
		    output.append("<tr><td align='right' valign='top'>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    
		    // Same rule as formatText; the no-signature text is wrapped in the highlight color.
		    if (vmd.getTypeId() == 2 || vmd.getSenderId() == 0L) {
		        output.append("<font color='#F89828'>").append(bundle.getString("vm.rendering.no.message.signature")).append("</font>");
		    } else {		        
    		    if (escapeSender) {
                    output.append(bundle.getString("vm.view.sender.information.tip.text"));
                } else {
                    output.append(vmd.getSignature());
                }
		    }
		    output.append("</font>");
            output.append("</td><td align='left' valign='top'><b>");
            output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");		            
            output.append(bundle.getString("vm.rendering.message.signature.label"));
            output.append("</font>");
            output.append("</b></td></tr>");
            
		    		    
			output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			// Same type table as formatText; a change to one must be repeated in all three
			// methods.
			if (vmd.getTypeId() == 5) {
			    output.append(bundle.getString("vm.rendering.copy.for.sender"));
			} else if (vmd.getTypeId() == 7 || vmd.getTypeId() == 8) {
                output.append(bundle.getString("vm.rendering.system.message"));
            } else if (vmd.getTypeId() == 2) {
                output.append(bundle.getString("vm.rendering.receipt.for.sender"));
            } else if (vmd.getTypeId() == 0) {
                output.append(bundle.getString("vm.rendering.std.vaultletmail"));
            } else if (vmd.getTypeId() == 10) {
                output.append(bundle.getString("vm.rendering.specialdelivery.unrestricted"));
            } else if (vmd.getTypeId() == 9) {
                output.append(bundle.getString("vm.rendering.specialdelivery.restricted"));
            } else {
                output.append(bundle.getString("vm.rendering.unknown.message.type"));
            }
			output.append("</font>");
			output.append("</b></td><td align='left'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.message.type.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");
		    
		    output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			// Receipt, scope, view and expiry rows use one font color for the active setting and
			// another for the inactive one.
			if (vmd.getReceiptRequested()) {
			    output.append("<font color='#F89828'>").append(bundle.getString("vm.rendering.delivery.notification.requested")).append("</font>");
			} else {
				output.append("<font color='#1B429A'>").append(bundle.getString("vm.rendering.delivery.no.notification.requested")).append("</font>");
			}
			output.append("</font>");
			output.append("</b></td><td align='left'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.delivery.notification.request.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");

		    output.append("<tr><td align='right' valign='top'>");
            output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
            if (vmd.getScopeControl()) {
                output.append("<font color='#F89828'>").append(bundle.getString("vm.rendering.scope.control.on")).append("</font>");
            } else {
                output.append("<font color='#1B429A'>").append(bundle.getString("vm.rendering.scope.control.off")).append("</font>");
            }
            output.append("</font>");
            output.append("</td><td align='left' valign='top'><b>");
            output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
            output.append(bundle.getString("vm.rendering.scope.control.label"));
            output.append("</font>");
            output.append("</b></td></tr>");
		    
            output.append("<tr><td align='right' valign='top'>");
            output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
            // Same view-limit rule as formatText, with the formatted text inside a highlight span.
            if (vmd.getMaxViews() == 0) {
                output.append("<font color='#1B429A'>").append(bundle.getString("vm.rendering.maximum.views.unlimited")).append("</font>");
            } else {
                output.append("<font color='#F89828'>");
                Object[] objects = {new Integer(vmd.getViews()), new Integer(vmd.getMaxViews())};
                if (vmd.getTypeId() == 0 && vmd.getRecipientId() == currentUserId) {
                    output.append(MessageFormat.format(bundle.getString("vm.rendering.max.views.for.recipient.label"), objects));                
                } else {
                    output.append(MessageFormat.format(bundle.getString("vm.rendering.max.views.for.sender.label"), objects));     
                }
                output.append("</font>");			
                
            }
            output.append("</font>");
            output.append("</td><td align='left' valign='top'><b>");
            output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
            output.append(bundle.getString("vm.rendering.maximum.views.label"));
            output.append("</font>");
            output.append("</b></td></tr>");
            
		    		    
		    output.append("<tr><td align='right' valign='top'>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    // Each branch opens exactly one colored font span. The two closing tags after this
		    // if/else close that span and then the outer face span, so the span counts must stay
		    // matched.
		    if (vmd.getExpirationMillis() == 0L && vmd.getSelfDestructMillis() == 0L) {
            	output.append("<font color='#1B429A'>");
            	output.append(bundle.getString("vm.rendering.expiration.date.never"));            	
            } else {
                output.append("<font color='#F89828'>");
                if (vmd.getTypeId() == 0 && vmd.getRecipientId() == currentUserId) {
                    if (vmd.getSelfDestructMillis() > 0) {
                        long maxDuration = 0L;
                        if (vmd.getExpirationMillis() == 0L) {
                            // Same millisecond-base arithmetic as in formatText: the base plus the
                            // delay gives the deadline shown when no expiration is set.
                            maxDuration = recipientUserId + vmd.getSelfDestructMillis();
                        } else {
                            maxDuration = vmd.getExpirationMillis();
                        }
                        Object[] objects = {new Date(maxDuration).toString(), new Long(vmd.getSelfDestructMillis() / 1000L)};
                        output.append(MessageFormat.format(bundle.getString("vm.rendering.recipients.self.destruct.after.opening.date.0"), objects));
                    } else {
                        Object[] objects = {new Date(vmd.getExpirationMillis()).toString()};
                        output.append(MessageFormat.format(bundle.getString("vm.rendering.recipients.self.destruct.after.sending.date"), objects));                        
                    }
                }
                else {
                    if (vmd.getSelfDestructMillis() > 0) {
                        Object[] objects = {new Long(vmd.getSelfDestructMillis() / 1000L)};
                        output.append(MessageFormat.format(bundle.getString("vm.rendering.senders.self.destruct.after.opening.date"), objects));
                    } else {
                        Object[] objects = {new Date(vmd.getExpirationMillis()).toString()};
                        output.append(MessageFormat.format(bundle.getString("vm.rendering.senders.self.destruct.after.sending.date"), objects));
                    }
                }
            }
		    output.append("</font>");
            output.append("</font>");
		    output.append("</td><td align='left' valign='top'><b>");
		    output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    output.append(bundle.getString("vm.rendering.expiration.date.label"));
		    output.append("</font>");
		    output.append("</b></td></tr>");			
		}
						
		
		
		
		
		output.append("<td align='right' valign='top'>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
	    // The creation date is written as df's date text, a space, then tf's time text; both
	    // formatters are used without a null check.
	    Date dd = new Date(vmd.getCreationMillis());
        output.append(df.format(dd));
		output.append(" ");
	    output.append(tf.format(dd));
		output.append("</font>");
		output.append("</td><td align='left' valign='top'><b>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		output.append(bundle.getString("vm.rendering.date.label"));
		output.append("</font>");
	    output.append("</b></td></tr>");

		
		
		
		String charset = VaultletMailUtils.getWorkingCharset(vmd);
		
		output.append("<td align='right' valign='top'>");
		
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
	    // With escapeSender the whole From list becomes the tip text. Otherwise names and
	    // addresses are escaped, and the angle brackets are written as the &lt; and &gt; entities
	    // so they display as text.
	    if (escapeSender) {
	        output.append(bundle.getString("vm.view.sender.information.tip.text"));
	    } else {
	        String[] dispnames = VaultletMailUtils.getFromNames(vmd, charset);
			String[] emails = vmd.getFroms();
			if (emails != null) {
				int len = emails.length;
				for (int i = 0; i < len; i++) {
					if (i > 0 && i < len) output.append(", ");
					if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
						output.append(escapeHtmlText(dispnames[i])).append(" ");
					}
					output.append("&lt;").append(escapeHtmlText(emails[i])).append("&gt;");
				}
			}
	    }
		output.append("</font>");
		output.append("</td><td align='left' valign='top'><b>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		output.append(bundle.getString("vm.rendering.from.label"));		
		output.append("</font>");
	    output.append("</b></td></tr>");
		
		
		String[] dispnames = VaultletMailUtils.getToPersonalNames(vmd, charset);
		String[] emails = vmd.getTos();
		
		// For two or more To addresses, String.valueOf turns the recipient value into text before
		// escaping. In this row the label is in the first cell and the value in the bold second
		// cell, the reverse of the surrounding rows.
		if (emails != null && emails.length > 1) {
		    output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.recipient.label"));
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(escapeHtmlText(String.valueOf(vmd.getRecipient())));
			output.append("</font>");
			output.append("</b></td></tr>");			
		}
		
		output.append("<tr><td align='right' valign='top'>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				
		// The To row is always emitted; a null To array only leaves its value cell empty.
		if (emails != null) {
			int len = emails.length;
			for (int i = 0; i < len; i++) {
				if (i > 0 && i < len) output.append(", "); 
				if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
				    output.append(escapeHtmlText(dispnames[i])).append(" ");
				}
				output.append("&lt;").append(escapeHtmlText(emails[i])).append("&gt;");
			}
		}
		output.append("</font>");
		output.append("</td><td align='left' valign='top'><b>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		output.append(bundle.getString("vm.rendering.to.label"));
		output.append("</font>");
	    output.append("</b></td></tr>");
	    
	    
	    dispnames = VaultletMailUtils.getCcPersonalNames(vmd, charset);
		emails = vmd.getCcs();
		
		// The Cc row, and the Bcc row below, are skipped when their arrays are null or empty.
		if (emails != null && emails.length != 0) {			
		    output.append("<td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			int len = emails.length;
			for (int i = 0; i < len; i++) {
				if (i > 0 && i < len) output.append(", ");
				if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
				    output.append(escapeHtmlText(dispnames[i])).append(" ");
				}
				output.append("&lt;").append(escapeHtmlText(emails[i])).append("&gt;");				
			}
			
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.cc.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");
		}
		
	    dispnames = VaultletMailUtils.getBccPersonalNames(vmd, charset);
		emails = vmd.getBccs();
		
		if (emails != null && emails.length != 0) {
		    output.append("<td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			int len = emails.length;
			for (int i = 0; i < len; i++) {
				if (i > 0 && i < len) {				    
				    output.append(", ");
				}
				if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
				    output.append(escapeHtmlText(dispnames[i])).append(" ");
				}
				output.append("&lt;").append(escapeHtmlText(emails[i])).append("&gt;");				
			}
			
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.bcc.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");
		}
	    
		// signatureValidation is inserted verbatim, so the caller supplies it as HTML-ready text;
		// for the recipient the key pair marker follows after " :: ".
		output.append("<td align='right' valign='top'>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");			
		output.append(signatureValidation);
		if (vmd.getRecipientId() == currentUserId) { 
		    if (vmd.getEncryptingKeyPairId() != currentKeyPairId && vmd.getEncryptingKeyPairId() != 0L) {			    
		        output.append(" :: ").append(" <font color='#F89828'>").append(bundle.getString("vm.rendering.keypair.expired")).append("</font>");
		    }
		}
		output.append("</font>");
		output.append("</td><td align='left' valign='top'><b>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		output.append(bundle.getString("vm.rendering.message.signature.label"));
		output.append("</font>");
	    output.append("</b></td></tr>");

		output.append("<tr><td align='right' valign='top'>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");		
		// The subject is inserted verbatim, unlike the escaped names and addresses, so it must
		// already be HTML-ready.
		output.append(displaySubject);
		output.append("</font>");
		output.append("</td><td align='left' valign='top'><b>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		output.append(bundle.getString("vm.rendering.subject.label"));
		output.append("</font>");
		output.append("</b></td></tr>");
				
		
		// overrideMargins left-aligns the message cell; otherwise it is right-aligned like the
		// other value cells.
		if (overrideMargins) {
		    output.append("<tr><td align='left' valign='top'>");
		} else {
		    output.append("<tr><td align='right' valign='top'>");		            
		}
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");		
		// displayMessage goes into the cell unchanged, so any markup in it is rendered.
		output.append(displayMessage);
		output.append("</font>");
		output.append("</td><td align='left' valign='top'><b>");
		output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		output.append(bundle.getString("vm.rendering.message.label"));
		output.append("</font>");
	    output.append("</b></td></tr>");
		
		
		// The attachments row, preceded by a spacer row, appears only when attachmentList has
		// content.
		if (attachmentList != null && attachmentList.length() > 0) {
			output.append("<tr><td align='right' valign='top'> &nbsp; </td><td align='left' valign='top'> &nbsp; </td></tr>");
			output.append("<tr><td align='right' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");			
			output.append(attachmentList);
			output.append("</font>");
			output.append("</td><td align='left' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.attachments.label"));
			output.append("</font>");
		    output.append("</b></td></tr>");
		}
	
		output.append("</table>");	
		output.append("</body></html>");
		
		return output; 		
	}

	
	
	/**
	 * Produces the same content as formatHtml but with the bold label in a right-aligned first
	 * cell and the value in a left-aligned second cell for every row. overrideMargins here
	 * right-aligns the message cell, the opposite direction from formatHtml. Header text appears
	 * in a smaller font in the value cell.
	 */
	public final StringBuffer formatHtmlColumns( VaultletMailData vmd, 
								    String displaySubject, 
								    String displayMessage, 
								    String signatureValidation, 
								    long recipientUserId, 
								    boolean showVMDetails, 
								    boolean escapeSender, 
								    boolean noStyle, 
								    DateFormat df, 
								    DateFormat tf, 
								    boolean overrideMargins)
	{
			// Triples the payload size for the initial capacity, as in formatHtml.
			int buflen = (vmd.getPayloadSize() * 3);		
			StringBuffer output = new StringBuffer(buflen);
			
			output.append("<html><meta content=\"text/html\"; charset=\"UTF-8\"><body>");
			
			output.append("<table>");
			
			// The respond row shows the label first, then the unescaped respondText fragment, then
			// a spacer row.
			if (respondText != null && respondText.length() > 0) {
			    output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.sd.respond.label"));
				output.append("</font>");
				output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(respondText);
				output.append("</font>");
				output.append("</td></tr>");
				output.append("<tr><td align='right' valign='top'> &nbsp; </td><td> &nbsp; </td></tr>");
			}			
			
			if (showVMDetails) {
				String[] tmp = vmd.getHeaders();
				
				// Headers are escaped and joined by <br> in the value cell, in a smaller font than
				// the other values.
				if (tmp != null && tmp.length > 0) {
					output.append("<tr><td align='right' valign='top'>");
					output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
					output.append(bundle.getString("vm.rendering.header.label"));
					output.append("</font>");
				    output.append("</b></td><td align='left' valign='top'>");
					output.append("<font size='-1' face='Verdana, Arial, Helvetica, sans-serif'>");
					for (int i=0; i < tmp.length; i++) {
					    output.append(escapeHtmlText(tmp[i])).append("<br>");
					}
					output.append("</font>");							
				    output.append("</td></tr>");
				
				}
				
				output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.vm.version.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(vmd.getVersion());   
				output.append("</font>");                 
				output.append("</td></tr>");
				
				
				output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.content.type.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(vmd.getContentType());
				output.append("</font>");
				output.append("</td></tr>");
	
				output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.msg.status.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");						
				output.append(vmd.getStatusId());
				output.append("</font>");
				output.append("</td></tr>");
	
			    output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.msg.id.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");						
				output.append(vmd.getId());
				output.append("</font>");
				output.append("</td></tr>");
	
			    output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.msg.refers.to.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");						
				output.append(vmd.getRefersToId());
				output.append("</font>");
				output.append("</td></tr>");
	
			    output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.recipient.id.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");										
				output.append(vmd.getRecipientId());
				output.append("</font>");
				output.append("</td></tr>");
							
			    output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.origin.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
	            // Origin and destination use the same mappings as the other two methods, including
	            // the empty value for an unlisted destination id.
	            if (vmd.getOriginId() == 1L) {
                    output.append(bundle.getString("vm.rendering.origin.internally.generated"));
                } else if (vmd.getOriginId() == 0L) {
                    output.append(bundle.getString("vm.rendering.origin.externally.generated"));
                } else {
                    output.append(bundle.getString("vm.rendering.origin.unknown"));
                }				
				output.append("</font>");
				output.append("</td></tr>");
				
			    output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.distination.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				if (vmd.getDestinationId() == 2L) {
				    output.append(bundle.getString("vm.rendering.distination.internal"));
                } else if (vmd.getDestinationId() == 3L) {
                    output.append(bundle.getString("vm.rendering.distination.multiple.internal"));
                } else if (vmd.getDestinationId() == 0L) {
                    output.append(bundle.getString("vm.rendering.distination.external"));
                } else if (vmd.getDestinationId() == 1L) {
                    output.append(bundle.getString("vm.rendering.distination.multiple.external"));
                } else if (vmd.getDestinationId() == 4L) {
                    output.append(bundle.getString("vm.rendering.distination.mixed"));
                }				
				output.append("</font>");
				output.append("</td></tr>");
				
	            output.append("<tr><td align='right' valign='top'><b>");
	            output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
	            output.append(bundle.getString("vm.rendering.signing.keypair.id.label"));
	            output.append("</font>");
	            output.append("</b></td><td align='left' valign='top'>");
	            output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
	            // escapeSender replaces the signing key pair id here and its fingerprint in the
	            // next row with the tip text.
	            if (escapeSender) {
	                output.append(bundle.getString("vm.view.sender.information.tip.text"));
	            } else {
	                output.append(vmd.getSigningKeyPairId());
	            }
	            output.append("</font>");
	            output.append("</td></tr>");
	            
	            
                output.append("<tr><td align='right' valign='top'><b>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                output.append(bundle.getString("vm.rendering.signing.keypair.fingerprint.label"));
                output.append("</font>");
                output.append("</b></td><td align='left' valign='top'>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                if (escapeSender) {
                    output.append(bundle.getString("vm.view.sender.information.tip.text"));
                } else {
                    output.append(vmd.getSigningKeySignature());
                }
                output.append("</font>");
                output.append("</td></tr>");
                
                
                output.append("<tr><td align='right' valign='top'><b>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                output.append(bundle.getString("vm.rendering.encrypting.keypair.id.label"));
                output.append("</font>");
                output.append("</b></td><td align='left' valign='top'>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                output.append(vmd.getEncryptingKeyPairId());		    
                // The key pair marker is added only when the viewer is the recipient and the
                // encrypting key pair id is neither the viewer's nor 0.
                if (vmd.getRecipientId() == currentUserId) { 
                    if (vmd.getEncryptingKeyPairId() != currentKeyPairId && vmd.getEncryptingKeyPairId() != 0L) {
                        output.append(" ").append("<font color='#F89828'>").append(bundle.getString("vm.rendering.keypair.expired")).append("</font>");
                    }                
                }
                output.append("</font>");
                output.append("</td></tr>");
                
                
                output.append("<tr><td align='right' valign='top'><b>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                output.append(bundle.getString("vm.rendering.encrypting.key.fingerprint.label"));
                output.append("</font>");		    
                output.append("</b></td><td align='left' valign='top'>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                output.append(vmd.getEncryptingKeySignature());
                output.append("</font>");
                output.append("</td></tr>");
                
                
                output.append("<tr><td align='right' valign='top'><b>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");		            
                output.append(bundle.getString("vm.rendering.message.signature.label"));
                output.append("</font>");
                output.append("</b></td><td align='left' valign='top'>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                // A type 2 message or a sender id of 0 gets the highlighted no-signature text
                // regardless of escapeSender.
                if (vmd.getTypeId() == 2 || vmd.getSenderId() == 0L) {
                    output.append("<font color='#F89828'>").append(bundle.getString("vm.rendering.no.message.signature")).append("</font>");
                } else {
                    if (escapeSender) {
                        output.append(bundle.getString("vm.view.sender.information.tip.text"));
                    } else {
                        output.append(vmd.getSignature());
                    }                                            
                }
                output.append("</font>");
                output.append("</td></tr>");
	            
	            
	            
	            
			    output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.message.type.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				// This is the third copy of the type table; keep the id order and bundle keys
				// identical to the other two.
				if (vmd.getTypeId() == 5) {
	                output.append(bundle.getString("vm.rendering.copy.for.sender"));
	            } else if (vmd.getTypeId() == 7 || vmd.getTypeId() == 8) {
	                output.append(bundle.getString("vm.rendering.system.message"));
	            } else if (vmd.getTypeId() == 2) {
	                output.append(bundle.getString("vm.rendering.receipt.for.sender"));
	            } else if (vmd.getTypeId() == 0) {
	                output.append(bundle.getString("vm.rendering.std.vaultletmail"));
	            } else if (vmd.getTypeId() == 10) {
	                output.append(bundle.getString("vm.rendering.specialdelivery.unrestricted"));
	            } else if (vmd.getTypeId() == 9) {
	                output.append(bundle.getString("vm.rendering.specialdelivery.restricted"));
	            } else {
	                output.append(bundle.getString("vm.rendering.unknown.message.type"));
	            }				
				output.append("</font>");
				output.append("</td></tr>");
				
			    output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.delivery.notification.request.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				if (vmd.getReceiptRequested()) {
				    output.append("<font color='#F89828'>").append(bundle.getString("vm.rendering.delivery.notification.requested")).append("</font>");
				} else {
					output.append("<font color='#1B429A'>").append(bundle.getString("vm.rendering.delivery.no.notification.requested")).append("</font>");
				}				
				output.append("</font>");
				output.append("</td></tr>");

				
                output.append("<tr><td align='right' valign='top'><b>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                output.append(bundle.getString("vm.rendering.scope.control.label"));
                output.append("</font>");
                output.append("</b></td><td align='left' valign='top'>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                if (vmd.getScopeControl()) {
                    output.append("<font color='#F89828'>").append(bundle.getString("vm.rendering.scope.control.on")).append("</font>");
                } else {
                    output.append("<font color='#1B429A'>").append(bundle.getString("vm.rendering.scope.control.off")).append("</font>");
                }                               
                output.append("</font>");
                output.append("</td></tr>");				
                
                output.append("<tr><td align='right' valign='top'><b>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                output.append(bundle.getString("vm.rendering.maximum.views.label"));
                output.append("</font>");
                output.append("</b></td><td align='left' valign='top'>");
                output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
                                
                // View limit: 0 shows the unlimited text; otherwise the recipient or sender
                // pattern receives views and maximum as {0} and {1}.
                if (vmd.getMaxViews() == 0) {
                    output.append("<font color='#1B429A'>").append(bundle.getString("vm.rendering.maximum.views.unlimited")).append("</font>");
                } else {
                    output.append("<font color='#F89828'>");
                    Object[] objects = {new Integer(vmd.getViews()), new Integer(vmd.getMaxViews())};
                    if (vmd.getTypeId() == 0 && vmd.getRecipientId() == currentUserId) {
                        output.append(MessageFormat.format(bundle.getString("vm.rendering.max.views.for.recipient.label"), objects));                    
                    } else {
                        output.append(MessageFormat.format(bundle.getString("vm.rendering.max.views.for.sender.label"), objects));
                    }
                    output.append("</font>");			
                    
                }
                output.append("</font>");
                output.append("</td></tr>");
                
			    output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.expiration.date.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				// As in formatHtml, each branch opens one colored span, and both spans are closed
				// by the two tags after the if/else.
				if (vmd.getExpirationMillis() == 0L && vmd.getSelfDestructMillis() == 0L) {
				    output.append("<font color='#1B429A'>");
					output.append(bundle.getString("vm.rendering.expiration.date.never"));
				} else {
				    output.append("<font color='#F89828'>");
	                if (vmd.getTypeId() == 0 && vmd.getRecipientId() == currentUserId) {
	                    if (vmd.getSelfDestructMillis() > 0) {
	                        long maxDuration = 0L;
	                        if (vmd.getExpirationMillis() == 0L) {
	                            // The deadline is recipientUserId plus the self-destruct delay in
	                            // milliseconds when no expiration is set.
	                            maxDuration = recipientUserId + vmd.getSelfDestructMillis();
	                        } else {
	                            maxDuration = vmd.getExpirationMillis();
	                        }
	                        Object[] objects = {new Date(maxDuration).toString(), new Long(vmd.getSelfDestructMillis() / 1000L)};
	                        output.append(MessageFormat.format(bundle.getString("vm.rendering.recipients.self.destruct.after.opening.date.0"), objects));
	                    } else {
	                        Object[] objects = {new Date(vmd.getExpirationMillis()).toString()};
	                        output.append(MessageFormat.format(bundle.getString("vm.rendering.recipients.self.destruct.after.sending.date"), objects));                        
	                    }

	                }
	                else {
	                    if (vmd.getSelfDestructMillis() > 0) {
	                        Object[] objects = {new Long(vmd.getSelfDestructMillis() / 1000L)};
	                        output.append(MessageFormat.format(bundle.getString("vm.rendering.senders.self.destruct.after.opening.date"), objects));
	                    } else {
	                        Object[] objects = {new Date(vmd.getExpirationMillis()).toString()};
	                        output.append(MessageFormat.format(bundle.getString("vm.rendering.senders.self.destruct.after.sending.date"), objects));
	                    }
	                }
				}	
				output.append("</font>");
				output.append("</font>");
				output.append("</td></tr>");			
			}			

			
			
			output.append("<td align='right' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.date.label"));
			output.append("</font>");
		    output.append("</b></td><td align='left' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    // The date row uses df and tf like formatHtml, not Date.toString().
		    Date dd = new Date(vmd.getCreationMillis());
            output.append(df.format(dd));
			output.append(" ");
		    output.append(tf.format(dd));
			output.append("</font>");
			output.append("</td></tr>");

			
			String charset = VaultletMailUtils.getWorkingCharset(vmd);
			
			output.append("<td align='right' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.from.label"));		
			output.append("</font>");
		    output.append("</b></td><td align='left' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		    // With escapeSender the From value becomes the tip text; otherwise each name and
		    // address is escaped and shown as "name &lt;address&gt;".
		    if (escapeSender) {
		        output.append(bundle.getString("vm.view.sender.information.tip.text"));
		    } else {
		        String[] dispnames = VaultletMailUtils.getFromNames(vmd, charset);
				String[] emails = vmd.getFroms();
				if (emails != null) {
					int len = emails.length;
					for (int i = 0; i < len; i++) {
						if (i > 0 && i < len) output.append(", ");
						if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
							output.append(escapeHtmlText(dispnames[i])).append(" ");
						}
						output.append("&lt;").append(escapeHtmlText(emails[i])).append("&gt;");
					}
				}
		    }
			output.append("</font>");
			output.append("</td></tr>");
			
			
			String[] dispnames = VaultletMailUtils.getToPersonalNames(vmd, charset);
			String[] emails = vmd.getTos();
			
			// The recipient row, with its escaped value, appears only for two or more To
			// addresses.
			if (emails != null && emails.length > 1) {
			    output.append("<td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.recipient.label"));
				output.append("</font>");
				output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(escapeHtmlText(String.valueOf(vmd.getRecipient())));
				output.append("</font>");
				output.append("</td></tr>");			
			}
			
			output.append("<td align='right' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.to.label"));			
			output.append("</font>");
		    output.append("</b></td><td align='left' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
					
			// The To row is always written; a null To array leaves the value cell empty.
			if (emails != null) {
				int len = emails.length;
				for (int i = 0; i < len; i++) {
					if (i > 0 && i < len) {
					    output.append(", ");
					}
					if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
					    output.append(escapeHtmlText(dispnames[i])).append(" ");
					}
					output.append("&lt;").append(escapeHtmlText(emails[i])).append("&gt;");	
				}
			}
			output.append("</font>");
			output.append("</td></tr>");
			
			
		    dispnames = VaultletMailUtils.getCcPersonalNames(vmd, charset);
			emails = vmd.getCcs();
			
			// Cc and Bcc rows are written only for non-empty arrays, in the same name-and-address
			// format as To.
			if (emails != null && emails.length != 0) {			
				output.append("<td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.cc.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				int len = emails.length;
				for (int i = 0; i < len; i++) {
					if (i > 0 && i < len) output.append(", ");
					if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
						output.append(escapeHtmlText(dispnames[i])).append(" ");
					}
					output.append("&lt;").append(escapeHtmlText(emails[i])).append("&gt;");
				}
				
				output.append("</font>");
				output.append("</td></tr>");
				
			}

		    dispnames = VaultletMailUtils.getBccPersonalNames(vmd, charset);
			emails = vmd.getBccs();
			
			if (emails != null && emails.length != 0) {
				output.append("<td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.bcc.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				int len = emails.length;
				for (int i = 0; i < len; i++) {
					if (i > 0 && i < len) {
					    output.append(", ");
					}
					if (dispnames != null && i < dispnames.length && dispnames[i] != null) {
					    output.append(escapeHtmlText(dispnames[i])).append(" ");
					}
					output.append("&lt;").append(escapeHtmlText(emails[i])).append("&gt;");
				}
				
				output.append("</font>");
				output.append("</td></tr>");
			}		    
		    
			output.append("<td align='right' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.message.signature.label"));
			output.append("</font>");
		    output.append("</b></td><td align='left' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");			
			// The signature result is inserted as given, followed for the recipient by the
			// highlighted key pair marker.
			output.append(signatureValidation);
			if (vmd.getRecipientId() == currentUserId) { 
			    if (vmd.getEncryptingKeyPairId() != currentKeyPairId && vmd.getEncryptingKeyPairId() != 0L) {			    
			        output.append(" :: ").append(" <font color='#F89828'>").append(bundle.getString("vm.rendering.keypair.expired")).append("</font>");
			    }
			}
			output.append("</font>");
			output.append("</td></tr>");

			output.append("<tr><td align='right' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.subject.label"));
			output.append("</font>");
			output.append("</b></td><td align='left' valign='top'>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");		
			// The subject is inserted verbatim, so it must already be HTML-ready text.
			output.append(displaySubject);
			output.append("</font>");
			output.append("</td></tr>");					
			
			
			output.append("<tr><td align='right' valign='top'><b>");
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(bundle.getString("vm.rendering.message.label"));
			output.append("</font>");
			// overrideMargins right-aligns the message cell here; by default it is left-aligned
			// like the other value cells.
			if (overrideMargins) {
			    output.append("</b></td><td align='right' valign='top'>");
			} else {
			    output.append("</b></td><td align='left' valign='top'>");
			}			
			output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
			output.append(displayMessage);
			output.append("</font>");
			output.append("</td></tr>");
			
			
			// The attachments row and its spacer appear only when attachmentList is non-null and
			// non-empty.
			if (attachmentList != null && attachmentList.length() > 0) {
				output.append("<tr><td align='right' valign='top'> &nbsp; </td><td> &nbsp; </td></tr>");
				output.append("<tr><td align='right' valign='top'><b>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
				output.append(bundle.getString("vm.rendering.attachments.label"));
				output.append("</font>");
			    output.append("</b></td><td align='left' valign='top'>");
				output.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");		
				output.append(attachmentList);
				output.append("</font>");
				output.append("</td></tr>");
			}
			
			output.append("</table>");						
			output.append("</body></html>");
			
			return output; 
			
		}		
	

	/**
	 * Turns image tags and stylesheet links into visible text by replacing their opening '<' with
	 * '&lt;', leaving all other markup as it is. Matching ignores case but the replacement is
	 * fixed lowercase text, so "<IMG src=x>" becomes "&lt;img src=x>". Only the exact spelling
	 * with double quotes and a single space before rel is matched. A null input throws
	 * NullPointerException from matcher().
	 */
	public static String escapeImagesAndLinks(String htmlMessage)	throws UnsupportedEncodingException 
	{
		Pattern pattern = null;
		Matcher matcher = null;
		// "<img" holds no regex metacharacters, so the pattern matches that literal text in any
		// letter case.
		pattern = Pattern.compile("<img", Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(htmlMessage);
		String tmp = matcher.replaceAll("&lt;img");			
		// The second pass runs on the output of the first, so both replacements apply to one
		// string.
		pattern = Pattern.compile("<link rel=\"stylesheet", Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(tmp);
		String output = matcher.replaceAll("&lt;link rel=\"stylesheet");			
		
		return output;		
	}

	/**
	 * Removes script blocks and then every tag, returning only the text between them; entities
	 * such as &amp; are left as they are.
	 */
	public static String stripHtml(String htmlMessage) 
	{
		// new StringBuffer(String) throws NullPointerException for null, so callers must pass
		// text.
		StringBuffer buffer = new StringBuffer(htmlMessage);
		
		int start_script = buffer.indexOf("<script");
		int stop_script = buffer.indexOf("</script>");
						
		// Each pass deletes from "<script" through the end of the next "</script>", then searches
		// again from the deletion point. Example: "a<script>x</script>b" becomes "ab". Both
		// searches are case-sensitive, and the loop runs only while an opening tag is found before
		// a closing one.
		while(start_script != -1 && stop_script != -1 && start_script < stop_script) {
			buffer.delete(start_script, stop_script + "</script>".length());
			start_script = buffer.indexOf("<script", start_script);
			// The closing tag is searched from the new opening position, so it always belongs to
			// the block that will be deleted next.
			stop_script = buffer.indexOf("</script>", start_script);
		}
		
		// The lazy "<.*?>" removes each tag up to the nearest '>'. Since '.' does not match line
		// breaks, a tag split across lines stays in place. Examples: "<b>hi</b>" gives "hi", and
		// "1 < 2 > 0" gives "1  0".
		Pattern pattern = Pattern.compile("<.*?>");
		Matcher matcher = pattern.matcher(buffer);
		String output = matcher.replaceAll("");
		
		return output;
	}

	/**
	 * Replaces every '<' and '>' with entities and leaves '&' and quotes alone, e.g. "a<b>" gives
	 * "a&lt;b&gt;". Both patterns are plain characters for replaceAll, and a null input throws
	 * NullPointerException.
	 */
	public static String escapeAngleBrackets(String input) 
	{
		return input.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/**
	 * Escapes the five characters with meaning in HTML text and quoted attributes, e.g. Tom & "Jo"
	 * becomes Tom &amp; &quot;Jo&quot;. Null comes back as null, which StringBuffer.append writes
	 * as the text "null", so a null address renders as that word.
	 */
	private static String escapeHtmlText(String input)
	{
		if (input == null) {
			return null;
		}
		// The extra 16 chars give room for a few entities before the buffer has to grow.
		StringBuffer out = new StringBuffer(input.length() + 16);
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			switch (c) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Splits the input at \n, \r or \r\n with BufferedReader.readLine and appends "<br>" after
	 * every line, including the last one. Examples: "a\r\nb" gives "a<br>b<br>", "a\n" gives
	 * "a<br>", and "" gives "". Line text is not escaped. The starting capacity equals the input
	 * length because each terminator of one or two chars becomes four, so the result is never
	 * shorter.
	 */
	public final String toHtmlLineBreaks(String input) throws IOException 
	{
		StringReader reader = new StringReader(input);
		BufferedReader br = new BufferedReader(reader);
	
		StringBuffer output = new StringBuffer(input.length());
	
		String line = null;
			
		while ((line = br.readLine()) != null) {
			output.append(line).append("<br>");
		}
		
		String tmp = output.toString();
		
		return tmp;
	}	
}
