/*
 * Tag handler that builds a Mail from its attributes and hands it to the shared MailQueue. The
 * message text comes from the body attribute if it is set, and otherwise from the tag's buffered
 * body content in doAfterBody.
 */
package com.lannotia.lib.servlet;

import com.lannotia.lib.util.Mail;
import com.lannotia.lib.util.MailQueue;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class MailerTag extends BodyTagSupport {

	private MailQueue mailQueue = null;
	private Mail mail = null;

	private String to = null;
	private String from = null;
	private String host = null;
	private String subject = null;
	private String body = null;
	private String reply = null;

	public void setTo(String to) {

		this.to = to;
	}

	public void setFrom(String from) {

		this.from = from;
	}

	public void setReply(String reply) {

		this.reply = reply;
	}

	public void setHost(String host) {

		this.host = host;
	}

	public void setSubject(String subject) {

		this.subject = subject;
	}

	public void setBody(String body) {

		this.body = body;
	}

	/**
	 * Any failure while getting the queue or filling the Mail is wrapped in a JspException.
	 */
	public int doStartTag() throws JspException {

		try {

			mailQueue = MailQueue.getInstance();

			mail = new Mail();

			//this might throw Exceptions
			mail.setTo(to);
			mail.setFrom(from);
			mail.setHost(host);

			if (reply != null) {

				mail.setReply(reply);
			}

			mail.setSubject(subject);

			// A body attribute is queued here, since doAfterBody is not called for an empty tag.
			if (body != null) {

				mail.setBody(body);
				mailQueue.addJob(mail);
				return SKIP_BODY;
			}

			return EVAL_BODY_BUFFERED;

		} catch (Exception ex) {

			throw new JspException(ex);

		}
	}

	/**
	 * Runs only when doStartTag returned EVAL_BODY_BUFFERED, that is when no body attribute was
	 * set, so the evaluated body text becomes the mail body.
	 */
	public int doAfterBody() throws JspException {

		try {

			BodyContent bc = this.getBodyContent();

			if (body == null) {

				mail.setBody(bc.getString());

			} else {

				mail.setBody(body);

			}

			bc.clearBody();
			mailQueue.addJob(mail);

			//the body is evaluated only once
			return (SKIP_BODY);

		} catch (Exception ex) {

			throw new JspException(ex);

		}
	}

	/**
	 * Clears every attribute and the pending mail; otherwise attribute values stay set between
	 * uses of a pooled handler.
	 */
	public void release() {

		to = null;
		from = null;
		host = null;
		subject = null;
		body = null;
		reply = null;
		mail = null;
		mailQueue = null;

	}
}
