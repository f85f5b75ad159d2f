package com.lannotia.lib.util;

import java.util.LinkedList;

/**
 *	MailQueue.java
 *
 *	<br><br>
 */
public class MailQueue
{
	private static MailQueue mailQueueInstance = null;
	private LinkedList queue = new LinkedList();
	private static boolean verbose = false;
	private static ThreadedMailer tm;

	/** "queue" is a list of Mail objects
	 *	static accessor for the Mail "queue"
	 */
	public static synchronized MailQueue getInstance()
	{
		if( mailQueueInstance == null )
		{
			System.out.print( "Instantiating MailQueue singleton..." );
			mailQueueInstance = new MailQueue();
			tm = new ThreadedMailer( mailQueueInstance );
			tm.setVerbose( verbose );
			tm.start();
			System.out.println( " done" );
		}  // END if( mailQueueInstance == null )
		else if( verbose )
				System.out.println( "NO NEED to instantiate a new MailQueue obj, one already exists..." );
		return mailQueueInstance;
	}  // END public static synchronized MailQueue getInstance()

	private MailQueue()
	{
		if( verbose )
			System.out.println( "Instantiating a new MailQueue..." );
	}

	/**
	 * The flag is static and shared. tm is always set, because an instance only exists after
	 * getInstance has created it.
	 */
	public void setVerbose( boolean v )
	{
		verbose = v;
		tm.setVerbose( v );
	}

	public synchronized int getQueueSize() { return queue.size(); }

	public synchronized void addJob( Mail m )
	{
		queue.addLast( m );
		// One job was added, so waking one waiting getJob is enough.
		notify();
		if( verbose )
			System.out.println( "'MailQueue.addJob()' called.  queue.size() = " + queue.size() );
	}

	public synchronized Mail getJob()
	{
		if( verbose )
			System.out.println( "'MailQueue.getJob()' called.  queue.size() = " + queue.size() );
		// A loop, not an if, because wait can return spuriously or on interrupt while the queue is
		// still empty. Interrupts are absorbed, so this returns only with a job.
		while( queue.size()==0 )
		{
			try
			{
				wait();
			}
			catch( InterruptedException e )
			{
				if( verbose )
					System.out.println( "'MailQueue.getJob()' InterruptedException" );
			}
		}
		return (Mail)queue.removeFirst();
	} // END public synchronized Mail getJob()
} // END public class MailQueue
