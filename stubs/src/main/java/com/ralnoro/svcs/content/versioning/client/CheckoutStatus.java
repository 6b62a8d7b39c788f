// Stand-in for the maker's content versioning service: whether an object is checked out, and by whom.
package com.ralnoro.svcs.content.versioning.client;

import java.io.Serializable;

public class CheckoutStatus implements Serializable
{
   private static final long serialVersionUID = 1L;

   private boolean checkedOut;
   private String checkedOutBy;
   private java.util.Date checkedOutDate;

   public CheckoutStatus(boolean checkedOut, String checkedOutBy)
   {
      this.checkedOut = checkedOut;
      this.checkedOutBy = checkedOutBy;
   }

   public boolean isCheckedOut() { return checkedOut; }

   /** @return the user who checked the object out, or null. */
   public String getCheckedOutBy() { return checkedOutBy; }

   /** @return when the object was checked out, or null. */
   public java.util.Date getCheckedOutDate() { return checkedOutDate; }

   public void setCheckedOut(boolean checkedOut) { this.checkedOut = checkedOut; }

   public void setCheckedOutBy(String checkedOutBy) { this.checkedOutBy = checkedOutBy; }

   public void setCheckedOutDate(java.util.Date checkedOutDate) { this.checkedOutDate = checkedOutDate; }
}
