/*
 * Command-line utility that loads content relationships through the loading service in one of four
 * modes. The modes are removing orphaned resources, loading everything, loading for objects named
 * by path arguments, or loading for a filter. parse rejects combinations of these modes and
 * records the chosen one. execute then initializes the services, runs that mode, logs counts from
 * the returned report, and calls terminate in every case.
 */
package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.common.client.PathIdentifier;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentComponent;
import com.ralnoro.svcs.content.relationship.client.loading.LoadReport;
import com.ralnoro.svcs.content.relationship.client.loading.RelationshipLoadingService;
import com.ralnoro.text.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Batch utility that loads content relationships.
 */
public class RelationshipLoader extends RelationshipBatchUtility
{
	public static final String OPTION_CLEAN = "clean";

	public static final String OPTION_LOAD_ALL = "loadAll";

	private RelationshipLoadingService relationshipLoadingService;

	/**
	 * Set by parse from the loadAll option; execute tests clean before this flag, though parse
	 * never lets both be true.
	 */
	private boolean loadAllRelationships = false;
	
	private boolean clean = false;

	public RelationshipLoader()
	{
		super("sas-relationship-loader");

		setLogDecorations(true);
		setLogTimestamps(true);
	}

	public static void main(String[] args)
	{
		RelationshipLoader driver = new RelationshipLoader();
		driver.executeBatch(args);
	}

	public void setProcessAllContent(boolean loadAllRelationships)
	{
		this.loadAllRelationships = loadAllRelationships;
	}

	public boolean isProcessAllContent()
	{
		return this.loadAllRelationships;
	}
	
	public void setClean(boolean clean)
	{
		this.clean = clean;
	}
	
	public boolean isClean()
	{
		return this.clean;
	}

	@Override
	protected void initialize() throws Exception
	{
		super.initialize();
		
		// Looked up only after the base initialization, from the same application context that
		// supplied the base class's services.
		relationshipLoadingService = applicationContext.getBean(RelationshipLoadingService.class);
	}

	@Override
	public int execute() throws Exception
	{
		try
		{
			// Initialization sits inside the try so that terminate still runs if fetching a
			// service fails.
			initialize();

			if ( clean )
			{
				logger.info(RB.getStringResource("RelationshipLoaderUtility.Clean.Searching.txt"));

				// Only the size of the returned list is used, as the count of removed resources.
				List<ObjectIdentity> removedResources = this.relationshipLoadingService.removeOrphanedResources();

				logger.info(Message.format(
						RB.getResources(),
						"RelationshipLoaderUtility.Clean.Count.fmt.txt",
						removedResources.size()));
			}
			else if ( loadAllRelationships)
			{
				logger.info(RB.getStringResource("RelationshipLoaderUtility.Loading.All.txt"));
	
				LoadReport report = relationshipLoadingService.loadAllRelationships();

				logReportInfo(report);

			}
			else if (null != objectList && !objectList.isEmpty())
			{
				// Unresolvable paths are skipped with a warning and folders are expanded
				// recursively, so the list can hold more objects than there were arguments, each
				// appearing once.
				List<ContentComponent> contentObjects = getObjectsByPath(objectList);
				List<ObjectIdentity> identities = new ArrayList<ObjectIdentity>(contentObjects.size());
				
				for (ContentComponent content: contentObjects)
				{
					identities.add(ObjectIdentityUtils.createObjectIdentity(content));
				}
				LoadReport report = relationshipLoadingService.loadRelationships(identities);
				
				logReportInfo(report);
			}
			else
			{
				// With no paths and no filter, nothing is loaded and the current return code is
				// returned.
				ContentFilterCriteria filter = getFilterCriteria();

				if (filter != null)
				{
					LoadReport report = relationshipLoadingService.loadRelationships(filter);	
									
					logReportInfo(report);
				}	
			}
		}
		finally
		{
			terminate();
		}

		return returnCode;
	}

	private void logReportInfo(LoadReport report)
	{
		int subjectCount = report.getSubjectCount();
		int relationshipCount = report.getTotalRelationshipCount();
		
		// The relationship count is passed before the subject count as the format arguments.
		logger.info(Message.format(RB.getResources(), "RelationshipLoaderUtility.Report.Count.fmt.txt", relationshipCount, subjectCount));
	}

	protected void displayHelp()
	{
		displayHelp(new String[] { RB.getStringResource("RelationshipLoaderUtility.HelpUsage.txt") });
	}

	@Override
	protected Options getCommandLineOptions(boolean forHelpText)
	{
		Options commandLineOptions = super.getCommandLineOptions(forHelpText);

		Option option = new Option(OPTION_LOAD_ALL, false, RB.getStringResource("RelationshipLoaderUtility.Option.LoadAll.Desc.txt"));
		commandLineOptions.addOption(option);
		
		option = new Option(OPTION_CLEAN, false, RB.getStringResource("RelationshipLoaderUtility.Option.Clean.Desc.txt"));
		commandLineOptions.addOption(option);
		
		return commandLineOptions;
	}

	@Override
	protected boolean parse(String[] args) throws ParseException, MissingOptionException
	{
		if (!super.parse(args))
			return false;

		// A non-null filter here is taken to mean that filtering options were given, which
		// conflicts with loadAll, clean and path arguments.
		final ContentFilterCriteria filter = filterOptions.getFilter();
		
		boolean loadAll = commandLine.hasOption(OPTION_LOAD_ALL);
		boolean clean = commandLine.hasOption(OPTION_CLEAN);
		
		// The modes are exclusive; for example, passing both loadAll and clean fails here before
		// any other check runs.
		if (loadAll && clean)
		{
        	throw new ParseException(Message.format(
        			RB.getResources(),
        			"RelationshipBatchUtility.InvalidOptionCombo.fmt.txt",OPTION_LOAD_ALL,OPTION_CLEAN));
		}

		if (loadAll && (null != filter))
		{
        	throw new ParseException(Message.format(
        			RB.getResources(),
        			"RelationshipBatchUtility.InvalidFilteringWithOption.fmt.txt",
        			OPTION_LOAD_ALL));
		}
		
		if (clean && (null != filter) )
		{
        	throw new ParseException(Message.format(
        			RB.getResources(),
        			"RelationshipBatchUtility.InvalidFilteringWithOption.fmt.txt",
        			OPTION_CLEAN));
		}

		// Arguments left after option parsing are treated as path identifiers of objects to load.
		List<String> argList = commandLine.getArgList();
		
		if (null != argList && !argList.isEmpty())
		{
			if ( loadAll)
			{				
	        	throw new ParseException(Message.format(
	        			RB.getResources(),
	        			"RelationshipBatchUtility.InvalidOptionWithArgs.fmt.txt",
	        			OPTION_LOAD_ALL));				
			}
			else if ( clean)
			{				
	        	throw new ParseException(Message.format(
	        			RB.getResources(),
	        			"RelationshipBatchUtility.InvalidOptionWithArgs.fmt.txt",
	        			OPTION_CLEAN));				
			}
			else if (null != filter) 
			{
	        	throw new ParseException(
	        			RB.getStringResource("RelationshipBatchUtility.InvalidFilteringWithArgs.txt"));
			}
			
			// Reached only when neither flag nor a filter is present, so paths become the fourth
			// mode.
			List<PathIdentifier> pathList = ContentBatchUtil.createPathIdentifierList(argList);
			setObjects(pathList);
		}
		
		// Both flags are written even when false, overriding any value set earlier through the
		// setters.
		setProcessAllContent(loadAll);
		setClean(clean);
		
		return true;
	}

}
