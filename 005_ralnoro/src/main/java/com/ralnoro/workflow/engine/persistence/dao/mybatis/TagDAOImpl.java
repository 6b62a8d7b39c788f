package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.persistence.dao.TagDAO;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.cache.Cache;

/**
 * This class is the implementations for the TagDAO interface using the MyBatis SQL mapping framework.
 * 
 */
public class TagDAOImpl extends BaseDAO implements TagDAO
{
    private static final Logger logger = Logger.getLogger(TagDAOImpl.class);
    private static final String ALL_TAGS_KEY = "allTags";
    
    /**
     * The name is checked against the cached or freshly loaded tag list. A name already present is
     * neither inserted nor evicted from the cache.
     */
    @Override
    public void save(String tagName)
    {
        List<String> tags = findAllTags();
        if (!tags.contains(tagName))
        {
            insert("Tag.insertTag", tagName);

            //now that we successfully added it, remove it from the cache,
            // so when the next call to findAllTags occurs it will be gotten fresh from the database.
            removeFromCache(ALL_TAGS_KEY);
        }
    }

    @Override
    public List<String> findAllTags()
    {
        // Retrieve tags from the cache.
        List<String> allTags = getTagsFromCache();

        if (null == allTags)
        {
            // If no match was found in the cache, retrieve the tags from the database.
            allTags = selectList("Tag.selectAll");

            //now that we retrieved from the database, add the tags back to the cache.
            addTagsToCache(allTags);
        }

        return allTags;
    }

    private void addTagsToCache(List<String> tags)
    {
        // Nothing is stored without a cache or for a null list, so every findAllTags call then
        // goes to the database.
        if ((null != cache) && (null != tags))
        {
            cache.put(ALL_TAGS_KEY, tags);

            if (logger.isTraceEnabled())
            {
                logger.trace("Added Tags to cache.");
            }
        }

    }

    /**
     * Returns null on any miss, including when no cache is configured. findAllTags treats null as
     * "load from the database".
     */
    private List<String> getTagsFromCache()
    {
        List<String> tags = null;
        if (null != cache)
        {
            Cache.ValueWrapper valueWrapper = cache.get(ALL_TAGS_KEY);
            if (null != valueWrapper)
            {
                tags = (List<String>) valueWrapper.get();
                if (logger.isTraceEnabled())
                {
                    logger.trace("Found Tags in cache.");
                }
            }
        }

        return tags;
    }

}
