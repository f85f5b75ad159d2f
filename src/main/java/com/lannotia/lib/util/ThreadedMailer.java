/*
 * Worker thread that repeatedly takes the next Mail from its MailQueue and calls sendMail on it.
 * getJob blocks while the queue is empty, so the loop waits instead of spinning. A failure on one
 * job is logged, and the loop moves on to the next job.
 */
package com.lannotia.lib.util;

/**
 *	ThreadedMailer.java
 *
 *	<br><br>
 */
public class ThreadedMailer extends Thread
{
	private MailQueue queue = null;
	private Mail mail = null;
	private boolean verbose = false;
	private int emailCount = 0;

	public ThreadedMailer( MailQueue mq )
	{
		this.queue = mq;
	}

	public void setVerbose( boolean v ) { verbose = v; }

	public void run()
	{
		if( verbose )
			System.out.println( "ThreadedMailer.run() called..." );
		try
		{
			while( true )
			{
				if( verbose )
					System.out.println( "ThreadedMailer TOP o' the forever loop..." );
				try
				{
					Mail mail = queue.getJob();
					// Timing starts after the job is taken, so the logged time covers only
					// sendMail and not the wait.
					com.lannotia.lib.util.Time mailingTime = new com.lannotia.lib.util.Time();
					if( verbose )
						System.out.print( "attempting to send..." );
					mail.sendMail();
					if( verbose )
						System.out.println( " done." );
					// emailCount rises only when sendMail returns normally, since an exception
					// skips this statement.
					System.out.println( "ThreadedMailer send()'ing email: " + ( ++emailCount ) + " -- mailQue.size(): " + queue.getQueueSize() + "... mailingTime: " + mailingTime );
				}
				catch( Exception e )
				{
					System.out.println( "Error in ThreadedMailer's forever loop: " + e.getMessage() );
					e.printStackTrace();
				}
				if( verbose )
					System.out.println( "ThreadedMailer BOTTOM o' the forever loop..." );
			} // END while( true )
		} // END try
		catch( Exception e )
		{
			System.out.println( "Error in ThreadedMailer's run(): " + e.getMessage() );
			if( verbose )
				e.printStackTrace();
		}
	} // END public void run()
} // END class ThreadedMailer
