// Stand-in for the maker's labeled entity service: a text kept in several locales, owned by an object.
package com.ralnoro.svcs.labeledentity.client;

import com.ralnoro.svcs.commons.IdentifiableBase;
import com.ralnoro.svcs.commons.ObjectIdentity;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LabeledEntity extends IdentifiableBase
{
   private static final long serialVersionUID = 1L;

   private Locale defaultLocale;
   private List<Label> labels = new ArrayList<Label>();
   private ObjectIdentity owningObject;

   public LabeledEntity()
   {
   }

   public LabeledEntity(Locale defaultLocale, List<Label> labels)
   {
      this(defaultLocale, labels, null);
   }

   /**
    * @param owningObject the identity of the object the text belongs to.
    */
   public LabeledEntity(Locale defaultLocale, List<Label> labels, ObjectIdentity owningObject)
   {
      this.defaultLocale = defaultLocale;
      this.labels = new ArrayList<Label>(labels);
      this.owningObject = owningObject;
   }

   public Locale getDefaultLocale() { return defaultLocale; }

   public List<Label> getLabels() { return labels; }

   public ObjectIdentity getOwningObject() { return owningObject; }

   public void setOwningObject(ObjectIdentity owningObject) { this.owningObject = owningObject; }

   /**
    * @return the text of the locale, else of the default locale, else the first text.
    */
   public String getText(Locale locale)
   {
      for (Label l : labels) {
         if (l.getLocale() != null && l.getLocale().equals(locale)) {
            return l.getText();
         }
      }
      for (Label l : labels) {
         if (l.getLocale() != null && l.getLocale().equals(defaultLocale)) {
            return l.getText();
         }
      }
      return labels.isEmpty() ? null : labels.get(0).getText();
   }
}
