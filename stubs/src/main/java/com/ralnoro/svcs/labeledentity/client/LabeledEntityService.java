// Stand-in for the maker's labeled entity service: stores texts in several locales.
package com.ralnoro.svcs.labeledentity.client;

public interface LabeledEntityService
{
   /**
    * @return the stored entity, with its new id.
    */
   LabeledEntity createLabeledEntity(LabeledEntity entity);

   /**
    * @return the entity of that id, or null.
    */
   LabeledEntity getLabeledEntity(String id);

   /**
    * @return the stored entity, or null when it has no id.
    * @throws LabeledEntityNotFoundException if no entity has its id.
    */
   LabeledEntity updateLabeledEntity(LabeledEntity entity) throws LabeledEntityNotFoundException;
}
