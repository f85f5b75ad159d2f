package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextField;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.SearchableAddressFieldIconSelector;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Background thread that loads the address book, then swaps the placeholder in the filter metadata
 * panel for a searchable address field. Callers poll isFinished() to learn when it is done.
 */
public class VaultletMailFrame$ThreadedAddressBookLoader extends Thread
  {
  /*==========================================*
   * FIXME: BOILERPLATE - VARIABLE DECLARATIONS
   *==========================================*/

  private VaultletMailFrame mailFrame;

  /**
   * Becomes true only in the finally block of run(), so it ends up true whether loading succeeded
   * or failed.
   */
  private boolean finished = false;

  private VaultletMailFrame ownerFrame = null;

  /*==========================================*
   * FIXME: BOILERPLATE - CONSTRUCTOR(S)
   *==========================================*/

  public VaultletMailFrame$ThreadedAddressBookLoader( VaultletMailFrame m, VaultletMailFrame owner )
    {
    mailFrame = m;
    this.ownerFrame = owner;
    }

  /*==========================================*
   * FIXME: BOILERPLATE - PUBLIC METHODS
   *==========================================*/


  public final boolean isFinished()
    {
    return( finished );
    }

  @Override
  public void run()
    {
    try
      {
      AddressBookDataManager.clearCache();
      AddressBookDataManager.setDebugEnabled( mailFrame.debug );
      mailFrame.addressBook = AddressBookDataManager.getInstance2( mailFrame.config );
      
      // Serialization is suspended here and is not resumed anywhere in this thread.
      AddressBookDataManager.suspendSerialization( true );
      
      VaultletMailFrame.access$23100( mailFrame, true );
      
      // once the contact DB has been retrieved, load it into the filter field
      
      if (mailFrame.debug)
        {
        System.out.println("adding txt_filterAddress to filter metadata panel...");
        }
      
      mailFrame.addressIconSelector = new SearchableAddressFieldIconSelector(mailFrame.config);
      
      mailFrame.addressFilterField = new SearchableJTextField( mailFrame.addressBook.getComboBoxModel(), ownerFrame, 21, VaultletSuiteMgr.defaultFont );
      mailFrame.addressFilterField.setMatchAll(mailFrame.config.getBoolean(163, true));
      mailFrame.addressFilterField.setDebug( true );
      mailFrame.addressFilterField.setIconSelector(mailFrame.addressIconSelector);
      
      mailFrame.addressFilterPlaceholder.setVisible(false);
      // The placeholder is hidden and removed before the real field goes into grid cell (1,1), so
      // the two never show together.
      mailFrame.filterMetadataPanel.remove(mailFrame.addressFilterPlaceholder);

      // FIXME: HIGHLY INAPPROPRIATE TO DYNAMICALLY AND DIRECTLY ADD / REMOVE COMPONENTS TO NEWLY DISPLAYED JPANELS
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      // Leaves a 4 pixel gap on the left and bottom, and none on the top or right.
      gbc.insets = new Insets(0,4,4,0);
      mailFrame.filterMetadataPanel.add(mailFrame.addressFilterField, gbc);

      // END FIXME
      
      if (mailFrame.debug)
        {
        System.out.println("adding txt_filterAddress to filter metadata panel... Done!");
        }
      }
    catch( Exception e )
      {
      // A failure is only logged, with no dialog. The fields assigned before the failure keep
      // their values.
      mailFrame.config.logException( "Unable to load address book", e );
      }
    finally
      {
      // Set in finally so isFinished() turns true even after an exception.
      finished = true;
      }
    }

  }
