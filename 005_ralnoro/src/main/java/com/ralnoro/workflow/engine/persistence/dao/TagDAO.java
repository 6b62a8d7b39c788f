package com.ralnoro.workflow.engine.persistence.dao;

import java.util.List;

/**
 * Stores and lists tag names only; it does not link tags to processes.
 */
public interface TagDAO {

	/**
	 * Persists one tag name.
	 */
	void save(String tagName);

	/**
	 * 
	 * findAllTags
	 * 
	 * @description Find all tag names
	 * @return List<String>
	 */
	List<String> findAllTags();
}
