/*
 * Adapts file input and output onto the stream-based superclass: the caller sets the input and
 * output files, may call readMetaData, then calls encrypt or decrypt. readMetaData and
 * doXxcryption each open their own FileInputStream, so each of them reads the input file from its
 * first byte. Only doXxcryption opens the output file, and it flushes the output and syncs it to
 * the storage device before closing the streams. reset drops the two File references and then
 * resets the superclass, leaving the files on disk as they are.
 */
package com.lannotia.lib.moonbounce;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;
import com.lannotia.lib.moonbounce.io.IOUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class RSASignedFileEncryptor2 extends RSASignedGenericEncryptor2 implements RSASignedFileEncryptorIF {

	/**
	 * Both files must be set before encrypt or decrypt, while readMetaData uses only inputFile.
	 */
	private File inputFile = null;
	private File outputFile = null;
	
	
	public RSASignedFileEncryptor2(SecureRandom secureRandom) throws FatalCryptoException {
		super(secureRandom);
	}
	
	
	@Override
	public void setInputFile(File inputFile) {
		this.inputFile = inputFile;
	}
	
	
	@Override
	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}


	@Override
	public void readMetaData() throws IOException {
					
		FileInputStream fis = null;
		DataInputStream dataInputStream = null;
		
		try {
			// If the file is missing or unreadable, this throws FileNotFoundException, which is an
			// IOException, and the finally block still runs.
			fis = new FileInputStream(this.inputFile);
			dataInputStream = new DataInputStream(fis);
			super.setDataInputStream(dataInputStream);
			super.readMetaData();
			
		} catch(IOException asdf) {
			throw asdf;
			
		} finally {
			IOUtil.closeInputStreamBrusquely(dataInputStream);
			IOUtil.closeInputStreamBrusquely(fis);			
		}
		
	}
	
	
	@Override
	public void encrypt() throws IOException, FatalCryptoException {
		this.doXxcryption(true);
	}


	@Override
	public void decrypt() throws IOException, FatalCryptoException {
		this.doXxcryption(false);
	}
	
	
	private void doXxcryption(boolean encrypt) throws IOException, FatalCryptoException {
				
		FileInputStream fis = null;
		DataInputStream dataInputStream = null;
		FileOutputStream fos = null;
		DataOutputStream dataOutputStream = null;
		
		try {
			fis = new FileInputStream(this.inputFile);
			dataInputStream = new DataInputStream(fis);
			// Opening without append creates the file or truncates an existing one, so its old
			// content is gone from this point on, even if the cryptographic step that follows
			// throws.
			fos = new FileOutputStream(this.outputFile);
			dataOutputStream = new DataOutputStream(fos);
			super.setDataInputStream(dataInputStream);
			super.setDataOutputStream(dataOutputStream);
			
			if(encrypt) super.encrypt();
			else super.decrypt();
			
			// Both flushes move buffered bytes down to the operating system, and sync then asks it
			// to write them to the storage device, so the output is durable when the method
			// returns.
			dataOutputStream.flush();
			fos.flush();
			FileDescriptor fd = fos.getFD();
			fd.sync();
			
		} catch(IOException asdf) {
			throw asdf;
			
		} catch(FatalCryptoException asdf) {
			throw asdf;
			
		} finally {
			// Each wrapper is closed before the stream it wraps, and any variable still null
			// because a constructor above threw is passed as well.
			IOUtil.closeInputStreamBrusquely(dataInputStream);
			IOUtil.closeInputStreamBrusquely(fis);
			IOUtil.closeOutputStreamBrusquely(dataOutputStream);
			IOUtil.closeOutputStreamBrusquely(fos);
		}
		
	}
	
	
	@Override
	public void reset() {
		// Only the references are dropped here; neither file is deleted or changed.
		this.inputFile = null;
		this.outputFile = null;
		super.reset();
	}
	
	
}
