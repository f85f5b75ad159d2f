/*
 * Checks DigestAuthenticator against digests built with DigestUtils the way a client would build
 * them. A digest over account, timestamp, random bytes, passphrase MD5 and user id is accepted
 * once. A digest from a different passphrase is refused. The same digest, once its timestamp is
 * recorded as the previous one, raises a replay exception.
 */
package com.lannotia.lib.moonbounce.digests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannotia.lib.moonbounce.exceptions.DigestAuthenticationReplayAttackException;

import java.security.SecureRandom;

import org.junit.Test;

public class DigestAuthenticatorTest {

    /**
     * The timestamp enters the digest as its decimal text, and the passphrase only as its MD5
     * hash, matching the hash handed to setPasswordHash.
     */
    private static byte[] digest(String account, long timestamp, byte[] random, String passphrase, String userId) {
        return DigestUtils.createDigest(account.getBytes(), Long.toString(timestamp).getBytes(), random,
                DigestUtils.getMD5Hash(passphrase.getBytes()), userId.getBytes());
    }

    @Test
    public void acceptsAFreshDigestAndRejectsAReplayAndAWrongPassphrase() throws Exception {
        DigestAuthenticator authenticator = new DigestAuthenticator();
        authenticator.setPasswordHash(DigestUtils.getMD5Hash("secret passphrase".getBytes()));
        long previous = 1000000L;
        authenticator.setPreviousTimestamp(previous);

        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        // One more than the recorded previous timestamp, so the first check treats it as fresh.
        long now = previous + 1;
        byte[] clientDigest = digest("alice", now, random, "secret passphrase", "7");
        assertTrue(authenticator.isUserDigestValid("alice".getBytes(), now, random, clientDigest, "7".getBytes()));
        assertFalse(authenticator.isUserDigestValid("alice".getBytes(), now, random,
                digest("alice", now, random, "wrong passphrase", "7"), "7".getBytes()));

        // the server records the accepted timestamp; the same digest sent again is a replay
        authenticator.setPreviousTimestamp(now);
        try {
            // now is equal to the recorded timestamp this time. The authenticator signals that by
            // throwing rather than by returning false.
            authenticator.isUserDigestValid("alice".getBytes(), now, random, clientDigest, "7".getBytes());
            fail("a replayed digest was accepted");
        } catch (DigestAuthenticationReplayAttackException expected) {
        }
    }
}
