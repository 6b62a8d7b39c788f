// Stand-in for the maker's content versioning service: whether an object is checked out, and by whom.
package com.ralnoro.svcs.content.versioning.client;

import java.io.Serializable;

public class CheckoutStatus implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final boolean checkedOut;
   private final String checkedOutBy;

   public CheckoutStatus(boolean checkedOut, String checkedOutBy)
   {
      this.checkedOut = checkedOut;
      this.checkedOutBy = checkedOutBy;
   }

   public boolean isCheckedOut() { return checkedOut; }

   /** @return the user who checked the object out, or null. */
   public String getCheckedOutBy() { return checkedOutBy; }
}
