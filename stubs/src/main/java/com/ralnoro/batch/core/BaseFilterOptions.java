// Stand-in for the maker's batch utility framework: the content filter options of a command line.
package com.ralnoro.batch.core;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Adds the filter options to a tool's options and keeps their values; subclasses turn the values into a filter.
 */
public class BaseFilterOptions
{
   public static final String OPTION_FILTER_FOLDER = "filterFolder";
   public static final String OPTION_FILTER_FOLDER_TREE = "filterFolderTree";
   public static final String OPTION_TYPES = "types";
   public static final String OPTION_EXCLUDE_SUBTYPES = "excludeSubtypes";
   public static final String OPTION_NAME = "name";
   public static final String OPTION_NAME_MATCH = "nameMatch";
   public static final String OPTION_INCLUDE_DESCRIPTION = "includeDescription";
   public static final String OPTION_SINCE = "since";
   public static final String OPTION_BEFORE = "before";
   public static final String OPTION_MODIFIED = "modified";
   public static final String OPTION_CREATED = "created";
   public static final String OPTION_KEYWORDS = "keywords";
   public static final String OPTION_RESP_USER = "respUserName";
   public static final String OPTION_RESP_ROLE = "respRole";

   protected String filterFolder;
   protected String filterFolderTree;
   protected List<String> types;
   protected boolean excludeSubtypes;
   protected String name;
   protected String nameMatchType;
   protected boolean includeDescription;
   protected String sinceDate;
   protected String beforeDate;
   protected boolean modified;
   protected boolean created;
   protected List<String> keywords;
   protected String respUserName;
   protected String respRole;

   public void addToOptions(Options options)
   {
      options.addOption(option(OPTION_FILTER_FOLDER, "folder", "only the objects in this folder"));
      options.addOption(option(OPTION_FILTER_FOLDER_TREE, "folder", "only the objects in this folder and its subfolders"));
      Option types = option(OPTION_TYPES, "type", "only objects of these types (and their subtypes)");
      types.setArgs(Option.UNLIMITED_VALUES);
      options.addOption(types);
      options.addOption(new Option(OPTION_EXCLUDE_SUBTYPES, false, "do not add the subtypes of the given types"));
      options.addOption(option(OPTION_NAME, "name", "only objects whose name matches"));
      options.addOption(option(OPTION_NAME_MATCH, "match", "how the name matches: contains (default), exact, startsWith or endsWith"));
      options.addOption(new Option(OPTION_INCLUDE_DESCRIPTION, false, "match the name against the description too"));
      options.addOption(option(OPTION_SINCE, "date", "only objects changed (or created) on or after this date, yyyy-MM-dd[THH:mm[:ss]]"));
      options.addOption(option(OPTION_BEFORE, "date", "only objects changed (or created) before this date"));
      options.addOption(new Option(OPTION_MODIFIED, false, "the dates apply to the modification date (default)"));
      options.addOption(new Option(OPTION_CREATED, false, "the dates apply to the creation date"));
      Option keywords = option(OPTION_KEYWORDS, "keyword", "only objects with one of these keywords");
      keywords.setArgs(Option.UNLIMITED_VALUES);
      options.addOption(keywords);
      options.addOption(option(OPTION_RESP_USER, "user", "only objects for which this user is responsible"));
      options.addOption(option(OPTION_RESP_ROLE, "role", "with " + OPTION_RESP_USER + ": only this responsibility"));
   }

   private static Option option(String name, String argName, String description)
   {
      Option option = new Option(name, true, description);
      option.setArgName(argName);
      return option;
   }

   public void parse(CommandLine commandLine)
   {
      filterFolder = commandLine.getOptionValue(OPTION_FILTER_FOLDER);
      filterFolderTree = commandLine.getOptionValue(OPTION_FILTER_FOLDER_TREE);
      String[] values = commandLine.getOptionValues(OPTION_TYPES);
      types = values == null ? null : Arrays.asList(values);
      excludeSubtypes = commandLine.hasOption(OPTION_EXCLUDE_SUBTYPES);
      name = commandLine.getOptionValue(OPTION_NAME);
      nameMatchType = commandLine.getOptionValue(OPTION_NAME_MATCH);
      includeDescription = commandLine.hasOption(OPTION_INCLUDE_DESCRIPTION);
      sinceDate = commandLine.getOptionValue(OPTION_SINCE);
      beforeDate = commandLine.getOptionValue(OPTION_BEFORE);
      modified = commandLine.hasOption(OPTION_MODIFIED);
      created = commandLine.hasOption(OPTION_CREATED);
      values = commandLine.getOptionValues(OPTION_KEYWORDS);
      keywords = values == null ? null : Arrays.asList(values);
      respUserName = commandLine.getOptionValue(OPTION_RESP_USER);
      respRole = commandLine.getOptionValue(OPTION_RESP_ROLE);
   }

   /**
    * @throws IllegalArgumentException if a date is invalid or the since date is not before the before date.
    */
   protected void validateDateOptions(String since, String before)
   {
      DateParser parser = DateParser.getInstance();
      java.util.Date from = parser.parseDate(since);
      java.util.Date to = parser.parseDate(before);
      if (from != null && to != null && !from.before(to)) {
         throw new IllegalArgumentException("The " + OPTION_SINCE + " date must be before the " + OPTION_BEFORE + " date");
      }
   }
}
