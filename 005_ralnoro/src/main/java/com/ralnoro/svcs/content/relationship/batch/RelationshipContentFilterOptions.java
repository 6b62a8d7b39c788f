/*
 * Extends the base content filter options with one attribute name/value pair. addToOptions
 * registers the two extra command-line options, and parse reads them after the base options have
 * been parsed. getFilter then attaches the pair to a relationship criteria object before returning
 * the base filter, so parse must run before getFilter for the attribute to take effect.
 */
package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipContentFilterCriteria;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 *
 * Content filter options that add relationship related filters in addition to the basic filters
 */
public class RelationshipContentFilterOptions extends ContentFilterOptions {
	
	public static final String OPTION_ATTRIBUTE_NAME = "attrName";
	
	public static final String OPTION_ATTRIBUTE_VALUE = "attrValue";

	/**
	 * Holds at most one entry and stays null unless a non-empty attribute name was given; the
	 * value may be null when the value option is absent.
	 */
	protected Map<String, String> attributes;

	@Override
	public ContentFilterCriteria getFilter() {

		// Runs before the base getFilter, so when an attribute was parsed, a filter exists and
		// carries it even if no base filter options were given.
		setAttributes();
		return super.getFilter();
	}

	@Override
	protected void initializeFilter() {

		if (null == filter) {
			// Creating the relationship subtype here is what lets setAttributes cast filter to
			// RelationshipContentFilterCriteria.
			filter = new RelationshipContentFilterCriteria();
		}
	}

	private void setAttributes() {

		if (null != attributes) {
			initializeFilter();
			((RelationshipContentFilterCriteria) filter).setAttributes(attributes);
		}
	}

	@Override
	public void parse(final CommandLine commandLine) {

		super.parse(commandLine);

		final String attrName = commandLine.getOptionValue(OPTION_ATTRIBUTE_NAME);

		if (null != attrName && attrName.length() > 0) {
			final String attrValue = commandLine.getOptionValue(OPTION_ATTRIBUTE_VALUE);

			// A new map replaces any earlier one on each parse, so only the latest name/value pair
			// is kept.
			attributes = new HashMap<String, String>(1);
			attributes.put(attrName, attrValue);
		}
	}

	@Override
	public void addToOptions(Options options) {

		super.addToOptions(options);

		Option option = new Option(OPTION_ATTRIBUTE_NAME, true,
				RB.getStringResource("RelationshipContentFilterOptions.AttributeName.Desc.txt"));
		option.setArgName(RB.getStringResource("RelationshipContentFilterOptions.AttributeName.ArgName.txt"));
		options.addOption(option);
		
		option = new Option(OPTION_ATTRIBUTE_VALUE, true,
				RB.getStringResource("RelationshipContentFilterOptions.AttributeValue.Desc.txt"));
		option.setArgName(RB.getStringResource("RelationshipContentFilterOptions.AttributeValue.ArgName.txt"));
		options.addOption(option);
	}
}
