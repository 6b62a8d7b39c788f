// Stand-in for the maker's labeled entity service: a text kept in several locales, owned by an object.
package com.ralnoro.svcs.labeledentity.client;

import com.ralnoro.svcs.commons.IdentifiableBase;
import com.ralnoro.svcs.commons.ObjectIdentity;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LabeledEntity extends IdentifiableBase
{
   private static final long serialVersionUID = 1L;

   private Locale defaultLocale;
   private Map<Locale, Label> labels = new LinkedHashMap<Locale, Label>();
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
      for (Label l : labels) {
         this.labels.put(l.getLocale(), l);
      }
      this.owningObject = owningObject;
   }

   public Locale getDefaultLocale() { return defaultLocale; }

   /** @return the texts by locale. */
   public Map<Locale, Label> getLabels() { return labels; }

   public Label getLabel(Locale locale) { return labels.get(locale); }

   public ObjectIdentity getOwningObject() { return owningObject; }

   public void setOwningObject(ObjectIdentity owningObject) { this.owningObject = owningObject; }

   /**
    * @return the text of the locale, else of the default locale, else the first text.
    */
   public String getText(Locale locale)
   {
      Label l = labels.containsKey(locale) ? labels.get(locale) : labels.get(defaultLocale);
      if (l == null && !labels.isEmpty()) {
         l = labels.values().iterator().next();
      }
      return (l == null) ? null : l.getText();
   }
}
