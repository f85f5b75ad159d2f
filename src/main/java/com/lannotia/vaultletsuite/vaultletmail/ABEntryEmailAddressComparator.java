package com.lannotia.vaultletsuite.vaultletmail;

/**
 * Compares address book entries by email address, ignoring case.
 */
 public class ABEntryEmailAddressComparator implements java.util.Comparator {
     /** Creates a new instance of ABEntryEmailAddressComparator */
     public ABEntryEmailAddressComparator() {
     }

     /**
      * Compare comparator for ABEntryEmailAddressComparator(s)
      * @return integer value that is the result of the comparison.
      */
     public int compare(Object a, Object b) {
         // Both arguments must be ABEntry instances with non-null addresses, or this throws.
         // Address case is ignored, so "A@x" and "a@x" compare as 0.
         return ((ABEntry)a).getEmailAddress().compareToIgnoreCase(((ABEntry)b).getEmailAddress());
     } // compare

     /**
      * equals method for ABEntryEmailAddressComparator(s) 
      * @return true or false indicating the result of the comparison.
      */
     @Override
     public boolean equals(Object a) {
         // Uses Object.equals, so only the same comparator instance is equal.
         return super.equals(a);
     } // equals
}
