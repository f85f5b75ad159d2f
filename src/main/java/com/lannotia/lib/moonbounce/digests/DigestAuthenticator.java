/*
 * Validates a client-supplied authentication digest by recomputing it from the same inputs and a
 * stored password hash, after rejecting any timestamp that does not exceed a stored previous
 * timestamp. The caller must set the password hash, and usually the previous timestamp, through
 * the setters before calling either isUserDigestValid overload. Both overloads share those two
 * fields and hand the hashing to DigestUtils. The four-argument form uses its MD5 digest and the
 * five-argument form its SHA-256 digest. main walks a replayed timestamp, a wrong password and a
 * right password through the five-argument form.
 */
package com.lannotia.lib.moonbounce.digests;

import com.lannotia.lib.moonbounce.exceptions.DigestAuthenticationReplayAttackException;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.util.encoders.Base64;

public class DigestAuthenticator {
    private Log log = LogFactory.getLog(this.getClass());

    /**
     * Timestamps less than or equal to this value are rejected as replays. It is 0 until
     * setPreviousTimestamp is called, and nothing in this class changes it afterwards, so the
     * caller must supply the last accepted timestamp itself.
     */
    private long previousTimestamp;
    /**
     * Secret fed last (or second to last) into the recomputed digest. It must be set before
     * validation, or createDigest throws NullPointerException when it reads the array length. main
     * stores the MD5 hash of the password here.
     */
    private byte[] passwordHashBytes;
    
    
    public void setPreviousTimestamp(long timestamp) { this.previousTimestamp = timestamp; }
    public void setPasswordHash(byte[] hashBytes) { this.passwordHashBytes = hashBytes; }
    
    
    /**
     * Recomputes the client digest with DigestUtils' four-argument MD5 form and compares it to the
     * client's bytes. The client must hash the same fields in the same order: account, timestamp
     * text, random bytes, password hash.
     */
    public boolean isUserDigestValid(byte[] accountBytes, long currentTimestamp, byte[] randomBytes, byte[] clientDigestBytes) throws DigestAuthenticationReplayAttackException {
        if (this.log.isInfoEnabled()) this.log.info("isUserDigestValid() called...");
        
        boolean valid = false;
        // The timestamp is hashed as its decimal text, not its binary form, so 42 becomes the two
        // bytes of "42". The client must encode it the same way for the digests to match.
        byte[] timestampBytes = Long.toString(currentTimestamp).getBytes();
        
        if (this.log.isDebugEnabled()) {
            this.log.debug("     accountBytes: " + new String(accountBytes));
            this.log.debug(" currentTimestamp: " + currentTimestamp);
            this.log.debug("previousTimestamp: " + this.previousTimestamp);
            this.log.debug("   timestampBytes: " + timestampBytes);
            this.log.debug("      randomBytes: " + new String(Base64.encode(randomBytes)));
            this.log.debug("clientDigestBytes: " + new String(Base64.encode(clientDigestBytes)));
        }
        
        // The replay check runs before any hashing, and equal counts as a replay. With a previous
        // timestamp of 100, a current value of 100 throws, while 101 goes on to the digest
        // comparison.
        if (currentTimestamp <= this.previousTimestamp) {
            if (this.log.isErrorEnabled()) this.log.error("Unable to validate user digest:  REPLAY ATTACK detected?!?");
            throw new DigestAuthenticationReplayAttackException("Current authentication timestamp [" + currentTimestamp + "] is <= previous timestamp [" + this.previousTimestamp + "]");
        }

        byte[] serverDigestBytes = DigestUtils.createDigest(accountBytes, timestampBytes, randomBytes, this.passwordHashBytes);
        
        if (this.log.isDebugEnabled()) {
            this.log.debug("clientDigestBytes [" + new String(Base64.encode(clientDigestBytes)) + "]");
            this.log.debug("serverDigestBytes [" + new String(Base64.encode(serverDigestBytes)) + "]");
        }
        
        // MessageDigest.isEqual returns false when the array lengths differ. A 32-byte SHA-256
        // client digest therefore never matches the 16-byte MD5 result computed here.
        return MessageDigest.isEqual(serverDigestBytes, clientDigestBytes);
    }

    /**
     * Same flow as the four-argument overload, but userIdBytes is appended after the password hash
     * and the digest is SHA-256 (32 bytes). A client digest must include the same user id to
     * match.
     */
    public boolean isUserDigestValid(byte[] accountBytes, long currentTimestamp, byte[] randomBytes, byte[] clientDigestBytes, byte[] userIdBytes) throws DigestAuthenticationReplayAttackException {
        if (this.log.isInfoEnabled()) this.log.info("isUserDigestValid() called...");
        
        boolean valid = false;
        byte[] timestampBytes = Long.toString(currentTimestamp).getBytes();
        
        if (this.log.isDebugEnabled()) {
            this.log.debug("     accountBytes: " + new String(accountBytes));
            this.log.debug(" currentTimestamp: " + currentTimestamp);
            this.log.debug("previousTimestamp: " + this.previousTimestamp);
            this.log.debug("   timestampBytes: " + timestampBytes);
            this.log.debug("      randomBytes: " + new String(Base64.encode(randomBytes)));
            this.log.debug("clientDigestBytes: " + new String(Base64.encode(clientDigestBytes)));
            this.log.debug("userIdBytes: " + new String(userIdBytes));
        }
        
        if (currentTimestamp <= this.previousTimestamp) {
            if (this.log.isErrorEnabled()) this.log.error("Unable to validate user digest:  REPLAY ATTACK detected?!?");
            throw new DigestAuthenticationReplayAttackException("Current authentication timestamp [" + currentTimestamp + "] is <= previous timestamp [" + this.previousTimestamp + "]");
        }

        byte[] serverDigestBytes = DigestUtils.createDigest(accountBytes, timestampBytes, randomBytes, this.passwordHashBytes, userIdBytes);
        
        if (this.log.isDebugEnabled()) {
            this.log.debug("clientDigestBytes [" + new String(Base64.encode(clientDigestBytes)) + "]");
            this.log.debug("serverDigestBytes [" + new String(Base64.encode(serverDigestBytes)) + "]");
        }
        
        return MessageDigest.isEqual(serverDigestBytes, clientDigestBytes);
    }

    
    
    /**
     * Demonstrates the five-argument check three times against one authenticator. The first call
     * fails as a replay, the second gets false for a wrong password, and the third gets true.
     */
    public static void main(String[] args) {
        DigestAuthenticator authenticator = new DigestAuthenticator();
        long currentTimestamp = System.currentTimeMillis();
        String validPassword = "groovycool, no?";
        String invalidPassword = "groovycool, no!";
        String userAccount = "sampleuser";
        byte[] userIdBytes = "7777".getBytes();
        
        // The previous timestamp equals currentTimestamp, so the first validation below throws the
        // replay exception and its catch prints the message.
        authenticator.setPreviousTimestamp(currentTimestamp);
        authenticator.setPasswordHash(DigestUtils.getMD5Hash(validPassword.getBytes()));
        
        SecureRandom sRandom = new SecureRandom();
        byte[] randomBytes = new byte[32];
        sRandom.nextBytes(randomBytes);
        
        byte[] timestampBytes = Long.toString(currentTimestamp).getBytes();
        
        // Builds the client side with exactly the fields and order the authenticator recomputes,
        // here with the correct password's MD5 hash.
        byte[] clientDigestBytes = DigestUtils.createDigest(userAccount.getBytes(), timestampBytes, randomBytes, DigestUtils.getMD5Hash(validPassword.getBytes()), userIdBytes);

        //--- validation
        try {
            authenticator.isUserDigestValid(userAccount.getBytes(), currentTimestamp, randomBytes, clientDigestBytes, userIdBytes);
        }
        catch (DigestAuthenticationReplayAttackException asdf) { System.out.println("DigestAuthenticationReplayAttackException: " + asdf.getMessage()); }

        System.out.println();

        //--- now get a (bad) password...
        try {
            // The same randomBytes array is refilled in place. currentTimestamp + 1 exceeds the
            // unchanged previous timestamp, so this call and the next both pass the replay check.
            sRandom.nextBytes(randomBytes);
            timestampBytes = Long.toString(currentTimestamp + 1).getBytes();
            // Hashing the wrong password changes the input to SHA-256, so the server's digest
            // differs and isUserDigestValid returns false.
            clientDigestBytes = DigestUtils.createDigest(userAccount.getBytes(), timestampBytes, randomBytes, DigestUtils.getMD5Hash(invalidPassword.getBytes()), userIdBytes);
            boolean isValid = authenticator.isUserDigestValid(userAccount.getBytes(), currentTimestamp + 1, randomBytes, clientDigestBytes, userIdBytes);
            if (isValid)
                System.out.println("(invalid) digest is valid?   Something's BROKEN???");
            else
                System.out.println("(invalid) digest is invalid!");
        }
        catch (DigestAuthenticationReplayAttackException asdf) { System.out.println("DigestAuthenticationReplayAttackException: " + asdf.getMessage()); }

        System.out.println();

        //--- now a good password...
        try {
            sRandom.nextBytes(randomBytes);
            timestampBytes = Long.toString(currentTimestamp + 1).getBytes();
            // Same steps as the bad-password case, but with the stored password's hash, so both
            // sides hash identical bytes and the result is true.
            clientDigestBytes = DigestUtils.createDigest(userAccount.getBytes(), timestampBytes, randomBytes, DigestUtils.getMD5Hash(validPassword.getBytes()), userIdBytes);
            boolean isValid = authenticator.isUserDigestValid(userAccount.getBytes(), currentTimestamp + 1, randomBytes, clientDigestBytes, userIdBytes);
            if (isValid)
                System.out.println("(valid) digest is valid!");
            else
                System.out.println("(valid) digest is invalid??? Something's BROKEN???");
        }
        catch (DigestAuthenticationReplayAttackException asdf) { System.out.println("DigestAuthenticationReplayAttackException: " + asdf.getMessage()); }
    }
}
