// Stand-in for the maker's labeled entity service: keeps the texts in memory.
package com.ralnoro.svcs.labeledentity.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LocalLabeledEntityService implements LabeledEntityService
{
   private final Map<String, LabeledEntity> entities = new ConcurrentHashMap<String, LabeledEntity>();

   public LabeledEntity createLabeledEntity(LabeledEntity entity)
   {
      entity.setId(UUID.randomUUID().toString());
      for (Label l : entity.getLabels().values()) {
         l.setId(UUID.randomUUID().toString());
      }
      entities.put(entity.getId(), entity);
      return entity;
   }

   public LabeledEntity updateLabeledEntity(LabeledEntity entity)
   {
      if (entity.getId() == null) {
         return null;
      }
      if (!entities.containsKey(entity.getId())) {
         throw new LabeledEntityNotFoundException("No labeled entity " + entity.getId());
      }
      entities.put(entity.getId(), entity);
      return entity;
   }

   public LabeledEntity getLabeledEntity(String id)
   {
      return entities.get(id);
   }
}
