/*
 * Chooses the icon shown beside an address field. It strips any angle brackets from the address,
 * then checks the address first against the service's email domain and then against its
 * special-delivery rule. The three icons and the domain are loaded once, in the constructor.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.gui.SearchableJTextFieldIconSelectorIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;

import javax.swing.ImageIcon;

public class SearchableAddressFieldIconSelector implements SearchableJTextFieldIconSelectorIF
{
  private BasicServicesMgr servicesMgr = null;
  
  private ImageIcon plainTextIcon;
  private ImageIcon vaultletIcon;
  private ImageIcon specialDeliveryIcon;
  
  private String emailDomain;
  private int openBracketIndex;
  private int closeBracketIndex;
  private String address;
  
  public SearchableAddressFieldIconSelector(BasicServicesMgr inServicesMgr)
  {
    servicesMgr = inServicesMgr;
    
    emailDomain = servicesMgr.getEmailDomain();
    
    // ImageIcon throws NullPointerException for a missing resource; the catch leaves that icon and
    // any loaded after it null, and getIcon then returns null for those cases.
    try
    {
      vaultletIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2vm16.png"));
      plainTextIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2pt16.png"));
      specialDeliveryIcon = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2sd16.png"));
    }
    catch (NullPointerException e) {}
  }
  
  public ImageIcon getIcon(String inAddressField)
  {
    openBracketIndex = inAddressField.indexOf('<');
    closeBracketIndex = inAddressField.indexOf('>');
    
    if ((openBracketIndex == -1) && (closeBracketIndex == -1))
    {
      address = inAddressField;
    }
    else
    if (closeBracketIndex == -1)
    {
      address = inAddressField.substring(openBracketIndex + 1);
    }
    else
    {
      // For example, "A <b>" gives "b". If there is a '>' but no '<', the address starts at index
      // 0, and a '>' before the '<' makes substring throw.
      address = inAddressField.substring(openBracketIndex + 1, closeBracketIndex);
    }
    
    // An address ending in the email domain gets the first icon before the special-delivery check
    // is made.
    if (address.endsWith(emailDomain))
    {
      return vaultletIcon;
    }
    else
    if (servicesMgr.isDomainSpecialDeliveryEnabled(address))
    {
      return specialDeliveryIcon;
    }
    
    return plainTextIcon;
  }
}
