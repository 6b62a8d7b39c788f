// Stand-in for the maker's batch utility framework: option parsing, help, logging and the return code of a command-line tool.
package com.ralnoro.batch.core;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Base of a command-line tool: the options (with nested option groups given as one quoted value, for example
 * {@code -rel "-depth 2 -direction from"}), the help text, console logging and the return code (0, 4 warning, 8 error).
 */
public abstract class AbstractBatchUtility
{
   public static final String OPTION_HELP = "help";

   private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)");

   protected final Logger logger = Logger.getLogger(getClass());

   protected String utilityName;

   protected CommandLine commandLine;

   protected int returnCode;

   private boolean logDecorations;

   private boolean logTimestamps;

   private ConsoleAppender appender;

   /**
    * Prints the tool's help text, usually through {@link #displayHelp(String[])}.
    */
   protected abstract void displayHelp();

   /**
    * Prints the usage lines, the options and the options of each nested option group.
    */
   protected void displayHelp(String[] usage)
   {
      PrintWriter out = new PrintWriter(System.out);
      for (String line : usage) {
         out.println(line);
      }
      HelpFormatter formatter = new HelpFormatter();
      formatter.printOptions(out, HelpFormatter.DEFAULT_WIDTH, getCommandLineOptions(true), 2, 4);
      for (String group : getNestedOptionGroups()) {
         out.println();
         out.println("-" + group + " \"<options>\":");
         formatter.printOptions(out, HelpFormatter.DEFAULT_WIDTH, getCommandLineOptions(true, group), 4, 4);
      }
      out.flush();
   }

   /**
    * @param forHelpText whether the options are for the help text rather than for parsing.
    * @return the options of the tool.
    */
   protected Options getCommandLineOptions(boolean forHelpText)
   {
      Options options = new Options();
      options.addOption(new Option(OPTION_HELP, false, "print this help"));
      return options;
   }

   /**
    * @return the options of a nested option group.
    */
   protected Options getCommandLineOptions(boolean forHelpText, String groupName)
   {
      return new Options();
   }

   /**
    * @return the names of the options whose value is a nested option list.
    */
   protected List<String> getNestedOptionGroups()
   {
      return new ArrayList<String>();
   }

   /**
    * Parses the command line; with the help option, prints the help and returns false.
    */
   protected boolean parse(String[] args) throws ParseException, MissingOptionException
   {
      commandLine = new DefaultParser().parse(getCommandLineOptions(false), args);
      if (commandLine.hasOption(OPTION_HELP)) {
         displayHelp();
         return false;
      }
      return true;
   }

   /**
    * @return the parsed value of a nested option group, or null if the group option has no value.
    */
   protected CommandLine getCommandLine(String groupName) throws ParseException
   {
      String value = commandLine.getOptionValue(groupName);
      if (value == null) {
         return null;
      }
      List<String> tokens = new ArrayList<String>();
      Matcher m = TOKEN.matcher(value);
      while (m.find()) {
         tokens.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
      }
      return new DefaultParser().parse(getCommandLineOptions(false, groupName), tokens.toArray(new String[0]));
   }

   public int getReturnCode()
   {
      return returnCode;
   }

   public boolean isLogDecorations()
   {
      return logDecorations;
   }

   /**
    * @param logDecorations whether the start, the end and the connection of the run are logged.
    */
   public void setLogDecorations(boolean logDecorations)
   {
      this.logDecorations = logDecorations;
   }

   /**
    * @param logTimestamps whether each log line starts with the time.
    */
   public void setLogTimestamps(boolean logTimestamps)
   {
      this.logTimestamps = logTimestamps;
   }

   /**
    * Sends the log to the console unless logging is configured already.
    */
   protected void initializeBatchLogging()
   {
      Logger root = Logger.getRootLogger();
      if (appender != null || root.getAllAppenders().hasMoreElements()) {
         return;
      }
      appender = new ConsoleAppender(new PatternLayout((logTimestamps ? "%d{ISO8601} " : "") + "%-5p %m%n"));
      root.addAppender(appender);
      root.setLevel(Level.INFO);
   }

   protected void terminateBatchLogging()
   {
      LogManager.shutdown();
   }

   protected void logStart()
   {
      if (logDecorations) {
         logger.info(utilityName + " started");
      }
   }

   protected void logCompletion()
   {
      if (logDecorations) {
         logger.info(utilityName + " completed with return code " + returnCode);
      }
   }

   /**
    * Logs the exception as an error (an option error without its stack) and sets the return code to 8.
    */
   protected void logException(Exception e)
   {
      initializeBatchLogging();
      String message = e.getMessage() != null ? e.getMessage() : e.toString();
      logger.error(message, e instanceof ParseException ? null : e);
      returnCode = 8;
   }
}
