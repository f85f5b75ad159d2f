/*
 * Describes a user account but keeps no field values. toString always writes the same list of
 * attributes (account and name, password hash, mail and report counters, reset challenge details,
 * access and authentication dates, karma), each with a default of 0, false or null. equals holds
 * only for the same instance, and hashCode returns one constant for all instances, which still
 * agrees with equals.
 */
package com.lannotia.usermgr.ejb.interfaces;

import java.io.Serializable;

public class UserData
  implements Serializable
{
  private boolean idAssigned = false;

  public UserData()
  {
    new UserPK();
  }

  /**
   * Always produces the same text, beginning "{id=0 accountEnabled=false accountCreationHost=null"
   * and ending "totalKarmaPoints=0}"; string concatenation prints each null reference as "null".
   */
  public String toString()
  {
    StringBuffer text = new StringBuffer("{");

    text.append("id=" + 0L + " ");
    text.append("accountEnabled=" + false + " ");
    text.append("accountCreationHost=" + (String) null + " ");
    text.append("betaTester=" + false + " ");
    text.append("account=" + (String) null + " ");
    text.append("firstName=" + (String) null + " ");
    text.append("lastName=" + (String) null + " ");
    text.append("passwordHash=" + (String) null + " ");
    text.append("passwordHashCharset=" + (String) null + " ");
    text.append("keyPairId=" + 0L + " ");
    text.append("email=" + (String) null + " ");
    text.append("externalMailSent=" + 0 + " ");
    text.append("externalMailReceived=" + 0 + " ");
    text.append("internalMailSent=" + 0 + " ");
    text.append("internalMailReceived=" + 0 + " ");
    text.append("totalMessagesSentAndReceived=" + 0 + " ");
    text.append("rfeCount=" + 0 + " ");
    text.append("bugCount=" + 0 + " ");
    text.append("referralCount=" + 0 + " ");
    text.append("challengeQuestion=" + (String) null + " ");
    text.append("challengeAnswer=" + (String) null + " ");
    text.append("resetRequestDate=" + 0L + " ");
    text.append("resetChallengeResponseCount=" + 0 + " ");
    text.append("resetRequestToken=" + (String) null + " ");
    text.append("accountDisabledUntilDate=" + 0L + " ");
    text.append("creationDate=" + 0L + " ");
    text.append("modificationDate=" + 0L + " ");
    text.append("lastAccessDate=" + 0L + " ");
    text.append("lastAuthenticationAttemptDate=" + 0L + " ");
    text.append("lastSuccessfulAuthenticationAttemptDate=" + 0L + " ");
    text.append("lastFailedAuthenticationAttemptDate=" + 0L + " ");
    text.append("failedAuthenticationAttemptCount=" + 0 + " ");
    text.append("totalKarmaPoints=" + 0);

    text.append('}');

    return text.toString();
  }

  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    return false;
  }

  public int hashCode()
  {
    return 1006307607;
  }
}
