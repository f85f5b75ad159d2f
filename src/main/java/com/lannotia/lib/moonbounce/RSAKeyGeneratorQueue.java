/*
 * Keeps up to two key pairs ready. One daemon thread generates pairs and appends them to a shared
 * LinkedList, while getKeyPair() removes them from the front. The list serves as both the lock and
 * the wait/notify monitor for the producer and its consumers.
 */
package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;

import java.security.SecureRandom;
import java.util.LinkedList;

/**
 * Generates key pairs ahead of use in a background thread, so that getKeyPair() seldom has to
 * wait for a generation. One instance per program.
 */
public class RSAKeyGeneratorQueue implements Runnable
{
	private static final int QUEUE_SIZE = 2;

	private static boolean debug = false;

	/**
	 * Created by the first getInstance() call; any SecureRandom passed in a later call is ignored.
	 */
	private static RSAKeyGeneratorQueue instance;

	private final LinkedList queue = new LinkedList();

	private final SecureRandom secureRandom;

	/**
	 * The latest generation failure, cleared by the next success; only a consumer that finds the
	 * queue empty rethrows it.
	 */
	private FatalCryptoException lastException;

	private RSAKeyGeneratorQueue(SecureRandom secureRandom)
	{
		this.secureRandom = secureRandom;

		Thread thread = new Thread(this, "RSAKeyGeneratorQueue");
		thread.setDaemon(true);
		// A daemon thread does not keep the JVM running once the other threads end.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public static void setDebug(boolean value)
	{
		debug = value;
	}

	public static synchronized RSAKeyGeneratorQueue getInstance(SecureRandom secureRandom)
	{
		if (instance == null)
			instance = new RSAKeyGeneratorQueue(secureRandom);

		return instance;
	}

	/**
	 * Takes the next pregenerated key pair, waiting for the generator when the queue is empty.
	 */
	public RSAKeyPair getKeyPair() throws FatalCryptoException
	{
		synchronized (queue)
		{
			while (queue.isEmpty())
			{
				if (lastException != null)
					throw lastException;

				try {
					queue.wait();
				}
				catch (InterruptedException e)
				{
					throw new FatalCryptoException("interrupted while waiting for a key pair");
				}
			}

			RSAKeyPair keyPair = (RSAKeyPair) queue.removeFirst();
			// Wakes the generator thread if it is waiting in run() for room in the full queue.
			queue.notifyAll();

			return keyPair;
		}
	}

	public void run()
	{
		RSAKeyFactory factory = new RSAKeyFactory();

		while (true)
		{
			try {
				synchronized (queue)
				{
					// The generator blocks here while two pairs are queued and resumes after
					// getKeyPair() takes one.
					while (queue.size() >= QUEUE_SIZE)
						queue.wait();
				}

				long start = System.currentTimeMillis();

				RSAKeyGenerator generator = new RSAKeyGenerator(secureRandom);
				generator.setDebug(debug);
				generator.generatePKPair();

				RSAKeyPair keyPair = new RSAKeyPair(factory.getPrivateKey(generator, secureRandom), factory.getPublicKey(generator, secureRandom));

				if (debug)
					System.out.println("RSAKeyGeneratorQueue: key pair queued in ["+ (System.currentTimeMillis()-start) +"] ms");

				synchronized (queue)
				{
					lastException = null;
					queue.addLast(keyPair);
					queue.notifyAll();
				}
			}
			catch (FatalCryptoException e)
			{
				// After a failure the loop goes straight back to generating; waiting consumers are
				// woken so they can see the exception.
				synchronized (queue)
				{
					lastException = e;
					queue.notifyAll();
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt while waiting for room ends the generator thread.
				return;
			}
		}
	}
}
