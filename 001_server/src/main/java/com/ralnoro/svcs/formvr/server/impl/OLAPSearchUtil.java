/*
 * Builds MDX queries that list the members of one OLAP hierarchy or level whose names satisfy a
 * value-search criterion. The package-level buildSearchQuery picks a builder by the criterion's
 * operator. Each builder finds the searched data item by name and derives the member set and the
 * dimension used for currentMember. It then wraps a filter test in a fixed template: a temporary
 * measure, a FILTER on columns, the cube name read from the map's OLAP data source, and that
 * measure as slicer. Starts-with, ends-with and match-pattern turn the user's text into a PRXMATCH
 * regular expression, while equals and contains use UPCASE and FIND.
 */
package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;

import java.util.Iterator;
import java.util.List;

class OLAPSearchUtil {
	/**
	 * Calculated member declared with the constant value 2 in each generated WITH clause and named
	 * again after WHERE as the query's slicer.
	 */
	private static String TEMP_MEASURE = "[MEASURES].[__TMP]";
	
	/**
	 * Returns the MDX text, or null when the operator is none of contains, not contains, equal,
	 * not equal, starts with, ends with or match pattern.
	 */
	static String buildSearchQuery(InformationMap im,QueryItemSearchCriteria sc)
					throws ValueProviderException, InvalidIDException, MetadataException
	{
		if (!isValidQueryItemSearch(sc))
		{
			return null;
		}
		String searchFilterMDX = null; 
		QueryItemSearchCriteria qsc = sc;
		Object operator = sc.getOperator();
		// Contains and not contains share one builder, but with null or empty text they go to the
		// starts-with builder, which emits the bare end anchor "$" as its pattern.
		if (_isContainsSearch (sc))
		{
			// The right expression is cast to String, so any other type fails here with
			// ClassCastException.
			String textToMatch = (String) sc.getRightExpression();
			if (textToMatch != null && textToMatch.length() != 0)
			{
				searchFilterMDX = _buildContainsSearchQuery (im,qsc);
			}
			else
			{
				searchFilterMDX = _buildStartsWithSearchQuery (im,qsc);
			}
		}
		else if (_isEqualsSearch(sc))
		{
			searchFilterMDX =  _buildEqualsSearchQuery(im,qsc);
		}
		else if (SearchOperatorEnum.STARTS_WITH_OPERATOR.equals(operator))
		{
			searchFilterMDX = _buildStartsWithSearchQuery (im,qsc);
		}
		else if (SearchOperatorEnum.ENDS_WITH_OPERATOR.equals(operator))
		{
			searchFilterMDX = _buildEndsWithSearchQuery (im,qsc);
		}
		else if (SearchOperatorEnum.MATCH_PATTERN.equals(operator))
		{
			searchFilterMDX = _buildMatchPatternSearchQuery(im,qsc);
		}
		
		return searchFilterMDX;
	}

	private static boolean isValidQueryItemSearch (QueryItemSearchCriteria sc)
	{
		return true;
	}
	
	private static boolean _isContainsSearch (QueryItemSearchCriteria searchCriterion)
	{
		Object operator = searchCriterion.getOperator();
		return (	SearchOperatorEnum.CONTAINS_OPERATOR.equals(operator) ||
				SearchOperatorEnum.NOT_CONTAINS_OPERATOR.equals(operator));
	}
	
	private static boolean _isEqualsSearch(QueryItemSearchCriteria searchCriterion)
	{
		Object operator = searchCriterion.getOperator();
		return (SearchOperatorEnum.EQUAL_OPERATOR.equals(operator) ||
				SearchOperatorEnum.NOT_EQUAL_OPERATOR.equals(operator));
	}


	/**
	 * Treats the text as a wildcard pattern, with ? for one character and * for any run, and
	 * anchors the translated result at both ends.
	 */
	private static String _buildMatchPatternSearchQuery(InformationMap ds,QueryItemSearchCriteria searchCriterion) 
	throws ValueProviderException, InvalidIDException, MetadataException
	{
		String textToMatch = (String) searchCriterion.getRightExpression();
		// Double quotes are doubled because the pattern is later placed inside a double-quoted MDX
		// string literal.
		textToMatch = (textToMatch == null) ? "" : textToMatch.replaceAll("\"","\"\"");
		if (textToMatch.length() != 0)
		{
			// A lone "*", like empty or null text, yields the pattern "$" instead of a translated
			// expression.
			if (!textToMatch.equals("*"))
			{
				textToMatch = OLAPSearchUtil.processForWildCardSymbols(textToMatch);
				// Example: "a?c" is translated to "a.c" and anchored to "^a.c$".
				textToMatch = "^" + textToMatch + "$";
				return  buildSearchQuery (ds,searchCriterion ,textToMatch);
			}
			else
				return  buildSearchQuery (ds,searchCriterion ,"$");
		}
		else
			return  buildSearchQuery (ds,searchCriterion ,"$");
	}

	/**
	 * Escapes the text as a literal and anchors it at the start; null or empty text yields the
	 * pattern "$".
	 */
	private static String _buildStartsWithSearchQuery (InformationMap ds,QueryItemSearchCriteria searchCriterion)
					throws ValueProviderException
	{
		String textToMatch = (String) searchCriterion.getRightExpression();
		if (textToMatch == null || textToMatch.length() == 0)
		{
			return buildSearchQuery (ds,searchCriterion,"$");
		}
		else
		{
			// Example: "a.b" becomes "a\.b" after escaping and "^a.b" with the escaped dot, that
			// is "^a\.b", after anchoring.
			textToMatch = OLAPSearchUtil.processSpecialSymbolsForPerl(textToMatch);
			textToMatch = '^' + textToMatch;
		
			return  buildSearchQuery (ds,searchCriterion , textToMatch);
		}
	}

	private static String _buildEndsWithSearchQuery (InformationMap ds,QueryItemSearchCriteria searchCriterion)
				throws ValueProviderException
	{
		String textToMatch = (String) searchCriterion.getRightExpression();
		if (textToMatch == null || textToMatch.length() == 0)
		{
			return buildSearchQuery (ds,searchCriterion,"$");
		}
		else
		{
			textToMatch = OLAPSearchUtil.processSpecialSymbolsForPerl(textToMatch);
			// Example: "x+" becomes "x\+" and then "x\+$", so only names ending in the literal
			// text pass.
			textToMatch = textToMatch + '$';
			
			return  buildSearchQuery (ds,searchCriterion , textToMatch);
		}
	}

	/**
	 * Turns literal text into a form usable inside a quoted Perl regular expression. It doubles
	 * double quotes for the MDX string, puts a backslash before regex and other listed symbols,
	 * and removes carriage returns and line feeds.
	 */
	private static String processSpecialSymbolsForPerl(String textToMatch)
	{
		String processedText = textToMatch;
		processedText = textToMatch.replaceAll("\"","\"\"");
		// Backslashes are doubled before any other escape is added, so the backslashes inserted by
		// the later replacements are not doubled again.
		processedText = processedText.replaceAll("\\\\", "\\\\\\\\");
		processedText = processedText.replaceAll("\\?", "\\\\?");
		processedText = processedText.replaceAll("\\*", "\\\\\\*");
		processedText = processedText.replaceAll("\\\\&", "\\\\\\&");
		processedText = processedText.replaceAll("\\$", "\\\\\\$");
		processedText = processedText.replaceAll("\\'", "\\\\'");
		processedText = processedText.replaceAll("\\!", "\\\\!");
		processedText = processedText.replaceAll("\\~", "\\\\~");
		processedText = processedText.replaceAll("\\`", "\\\\`");
		processedText = processedText.replaceAll("\\@", "\\\\@");
		processedText = processedText.replaceAll("\\#", "\\\\#");
		processedText = processedText.replaceAll("\\^", "\\\\^");
		processedText = processedText.replaceAll("\\+", "\\\\+");
		processedText = processedText.replaceAll("\\|", "\\\\|");
		processedText = processedText.replaceAll("\\.", "\\\\.");
		processedText = processedText.replaceAll("\\(", "\\\\(");
		processedText = processedText.replaceAll("\\)", "\\\\)");
		// The CR LF pair is removed first, then any lone line feed or carriage return left over.
		processedText = processedText.replaceAll("\r\n","");
		processedText = processedText.replaceAll("\n","");
		processedText = processedText.replaceAll("\r","");
		return processedText;
	}

	/**
	 * Escapes the listed symbols but leaves ? and *, then rewrites the text character by character
	 * into a regular expression. The caller only passes non-empty text, which the charAt(0) check
	 * below needs.
	 */
	private static String processForWildCardSymbols(String textToMatch)
	{
		String processedText = textToMatch;
	
		processedText = processedText.replaceAll("\\\\&", "\\\\\\&");
		processedText = processedText.replaceAll("\\$", "\\\\\\$");
		processedText = processedText.replaceAll("\\'", "\\\\'");
		processedText = processedText.replaceAll("\\!", "\\\\!");
		processedText = processedText.replaceAll("\\~", "\\\\~");
		processedText = processedText.replaceAll("\\`", "\\\\`");
		processedText = processedText.replaceAll("\\@", "\\\\@");
		processedText = processedText.replaceAll("\\#", "\\\\#");
		processedText = processedText.replaceAll("\\ ", "\\\\ ");
		processedText = processedText.replaceAll("\\^", "\\\\^");
		processedText = processedText.replaceAll("\\+", "\\\\+");
		processedText = processedText.replaceAll("\\|", "\\\\|");
		processedText = processedText.replaceAll("\\.", "\\\\.");
		processedText = processedText.replaceAll("\\(", "\\\\(");
		processedText = processedText.replaceAll("\\)", "\\\\)");
		processedText = processedText.replaceAll("\r\n","");
		processedText = processedText.replaceAll("\n","");
		processedText = processedText.replaceAll("\r","");
		
		StringBuffer sb = new StringBuffer();
		// The first character has no predecessor, so it is handled before the loop. A ? becomes
		// ".", while a * becomes ".*" and also appends '$' to the text, so the loop copies that
		// '$' last.
		if (processedText.charAt(0) == '?')
			sb.append('.');
		else if (processedText.charAt(0) == '*')
		{	
			sb.append(".*");
			processedText = processedText + '$';
		}
		else if (processedText.charAt(0) == '\\')
		{
			// A leading backslash is written as an escaped backslash only when it is the whole
			// text or is not followed by ? or *; otherwise it is dropped.
			if (processedText.length() == 1)
				sb.append("\\\\");
			else if(processedText.charAt(1) != '?' && processedText.charAt(1) != '*')
				sb.append("\\\\");
		}
		else
			sb.append(processedText.charAt(0));
			
		for (int i = 1; i < processedText.length(); i++)
		{
			// A ? right after a backslash is written as an escaped literal; any other ? becomes
			// "." to match one character.
			if (processedText.charAt(i) == '?')
			{
				if (processedText.charAt(i-1) == '\\')
					sb.append("\\\\?");
				else
					sb.append('.');
			} 
			else if (processedText.charAt(i) == '*')
			{
				if (processedText.charAt(i-1) == '\\')
					sb.append("\\*");
				else
				{
					// A * in last position also puts '^' before everything built so far; for
					// example "ab*" gives "^ab.*".
					if (i == processedText.length()-1)
						sb = new StringBuffer('^' + sb.toString());
					sb.append(".*");
				}
			}
			else if (processedText.charAt(i) == '\\')
			{
				// A backslash is emitted as an escaped backslash only when it ends the text or has
				// no ?, * or backslash after it and no backslash before it; otherwise nothing is
				// appended for it.
				if (i == processedText.length()-1)
					sb.append("\\\\");
				else if (processedText.charAt(i+1) != '?' && processedText.charAt(i+1) != '*' && processedText.charAt(i-1)!= '\\' && processedText.charAt(i+1) != '\\')
					sb.append("\\\\");
			}
			else
				sb.append(processedText.charAt(i));
		}	
		return  sb.toString(); 
	}	

	/**
	 * Resolves the data item named by the criterion's left expression and wraps textToMatch in a
	 * PRXMATCH filter over that item's members.
	 */
	private static String buildSearchQuery(InformationMap ds, QueryItemSearchCriteria sc,String textToMatch) 
					throws ValueProviderException
	{
		String expName = null;
		String dimensionName = null;
		DataItem di = getDataItem (ds,sc.getLeftExpression());
		try {
		ExpressionInterface exp = di.getExpression();
			// A plain string expression is mapped to its hierarchy name through
			// BusinessQueryOLAPUtil, and a Hierarchy uses its own unique name. In both cases the
			// same name also serves as the dimension for currentMember.
			if (exp instanceof ResourceAwareStringExpression)
			{
				expName = BusinessQueryOLAPUtil.getHierarchyName(di.getBusinessModel(), di);
				dimensionName = expName;
			}
			else if (exp instanceof Hierarchy)
			{
				expName = ((OlapItem)exp).getUniqueName();
				dimensionName = expName;
			}
			// Tested without else, so a Level overrides any names set above: its unique name gives
			// the member set and its dimension name gives the currentMember reference.
			if (exp instanceof Level)
			{
				expName = ((OlapItem)exp).getUniqueName();
				dimensionName = ((OlapItem)exp).getDimensionName();
			}
			
		} catch (MetadataException e) {
			// Metadata failures while reading the expression are rethrown as
			// ValueProviderException built by VRUtil.
			throw  VRUtil.getVPException(e,OLAPSearchUtil.class.getName()); 
		}
		StringBuffer sb = new StringBuffer();
		sb.append("WITH MEMBER ").append(TEMP_MEASURE).append(" AS '2' ");
		sb.append("SELECT FILTER (");
		if(expName != null && dimensionName != null )
		{
			sb.append('{');
			sb.append(expName);
			sb.append(".MEMBERS }, ");
			sb.append("PRXMATCH( ");
			sb.append('"');
			sb.append('\'');
			// Example: pattern ^ab with level [D].[L] yields FILTER ({[D].[L].MEMBERS }, PRXMATCH(
			// "'^ab'i", [D].currentMember.name)).
			sb.append(textToMatch);
			sb.append("'i");
			sb.append('"');
			sb.append(", ");
			sb.append(dimensionName);
			sb.append(".currentMember.name)) ");
			sb.append("ON COLUMNS FROM ");
			sb.append("[");
			sb.append(getCubeName(ds));
			sb.append("] ");
			sb.append("WHERE ");
			sb.append (TEMP_MEASURE);
		}
		return sb.toString();
	}
	
	/**
	 * Builds a FIND test of each member name against the raw text, wrapped in NOT for not
	 * contains. Only double quotes are escaped, since the text is not used as a regular expression
	 * here.
	 */
	private static String _buildContainsSearchQuery (InformationMap ds,QueryItemSearchCriteria sc)
					throws  ValueProviderException
	{
		String searchFilterMDX = null;
		String expName = null;
		String dimensionName = null;
		DataItem di = getDataItem (ds,sc.getLeftExpression());
		ExpressionInterface exp = di.getExpression();
		try {
			if (exp instanceof ResourceAwareStringExpression)
			{
				expName = BusinessQueryOLAPUtil.getHierarchyName(di.getBusinessModel(), di);
				dimensionName = expName;
			}	
			else if (exp instanceof Hierarchy)
			{
				expName = ((OlapItem)exp).getUniqueName();
				dimensionName = expName;
			}
			if (exp instanceof Level)
			{
				expName = ((OlapItem)exp).getUniqueName();
				dimensionName = ((OlapItem)exp).getDimensionName();
			}
		} 
		catch (MetadataException e) 
		{
			  VRUtil.getVPException(e,OLAPSearchUtil.class.getName()); 
		}
		String textToMatch =  (String) sc.getRightExpression();
		// buildSearchQuery routes null or empty text elsewhere, so the text here is non-empty.
		textToMatch  = textToMatch.replaceAll("\"","\"\"");
		StringBuffer sb = new StringBuffer();
		sb.append("WITH MEMBER ").append(TEMP_MEASURE).append(" AS '2' ");
		sb.append("SELECT FILTER (");
		if(expName !=null && dimensionName != null )
		{
			sb.append('{');
			sb.append(expName);
			sb.append(".MEMBERS }, ");
			sb.append(SearchOperatorEnum.NOT_CONTAINS_OPERATOR.equals(sc.getOperator()) ? "NOT FIND( " : "FIND( ");
			sb.append(dimensionName);
			sb.append(".currentMember.name,  ");	
			sb.append('"');
			sb.append(textToMatch);
			sb.append("\", ");
			sb.append("'i')) ");
			sb.append("ON COLUMNS FROM ");
			sb.append("[");
			sb.append(getCubeName(ds));
			sb.append("] ");
			sb.append("WHERE ");
			sb.append (TEMP_MEASURE);
		}
		searchFilterMDX = sb.toString();		
		return searchFilterMDX;
	}

	/**
	 * Compares the upper-cased member name with the upper-cased text, so the test ignores case.
	 * isNegated switches = to <>.
	 */
	private static String  buildEqualsSearchQuery (InformationMap ds,QueryItemSearchCriteria sc,boolean isNegated) 
						throws  ValueProviderException
	{
		String searchFilterMDX = null;
		String expName = null;
		String dimensionName =null;
		DataItem di = getDataItem(ds,sc.getLeftExpression());
		ExpressionInterface exp = di.getExpression();
		try
		{
			if (exp instanceof ResourceAwareStringExpression)
			{
				expName = BusinessQueryOLAPUtil.getHierarchyName(di.getBusinessModel(), di);
				dimensionName = expName;
			}
			else if (exp instanceof Hierarchy)
			{
				expName = ((OlapItem)exp).getUniqueName();
				dimensionName = expName;
			}
			if (exp instanceof Level)
			{
				expName = ((OlapItem)exp).getUniqueName();
				dimensionName = ((OlapItem)exp).getDimensionName();
			}
			
		}
		catch (MetadataException e)
		{
			  VRUtil.getVPException(e,OLAPSearchUtil.class.getName()); 
		}
		String textToMatch = (String) sc.getRightExpression();
		textToMatch = textToMatch.replaceAll("\"","\"\"");
		StringBuffer sb = new StringBuffer();
		sb.append("WITH MEMBER ").append(TEMP_MEASURE).append(" AS '2' ");
		sb.append("SELECT FILTER (");
		if(expName != null && dimensionName != null)
		{
			sb.append('{');
			sb.append(expName);
			sb.append(".MEMBERS }, ");
			sb.append("SUBSTR( UPCASE( ");
			sb.append(dimensionName);
			sb.append(".currentMember.name),");
			sb.append("1 ");
			sb.append(isNegated ? ") <> " : ") = ");
			sb.append('"');
			// Example: text "abc" with isNegated gives SUBSTR( UPCASE( D.currentMember.name),1 )
			// <> "ABC".
			sb.append(textToMatch.toUpperCase());
			sb.append("\") ");
			sb.append("ON COLUMNS FROM ");
			sb.append("[");
			sb.append(getCubeName(ds));
			sb.append("] ");
			sb.append("WHERE ");
			sb.append (TEMP_MEASURE);
		}
		searchFilterMDX = sb.toString();	
		return searchFilterMDX;
	}
	
	private static String _buildEqualsSearchQuery (InformationMap ds, QueryItemSearchCriteria searchCriteria) 
						throws ValueProviderException
	{
		Object operator = searchCriteria.getOperator();
		// Only not equal sets isNegated; equal leaves it false.
		boolean isNegated = SearchOperatorEnum.NOT_EQUAL_OPERATOR.equals(operator);
		return buildEqualsSearchQuery (ds,searchCriteria,isNegated);
	}
   
	/**
	 * Returns the first data item, among the map's objects of that class, whose ID or label equals
	 * the query item's unique name ignoring case, or null when none matches.
	 */
	static DataItem getDataItem (InformationMap ds, QueryItem queryItem) throws ValueProviderException
	{
		List <DataItem> diList = ds.getObjects(true, com.ralnoro.iquery.metadata.business.DataItem.class);
		Iterator <DataItem> iter = diList.iterator();
		while (iter.hasNext())
		{
			DataItem di = iter.next();
			try 
			{
				if (queryItem.getUniqueName().equalsIgnoreCase(di.getID()) || queryItem.getUniqueName().equalsIgnoreCase(di.getLabel()))
					return di;
			} 
			catch (InvalidIDException e) 
			{
				// An InvalidIDException from reading an item's ID stops the search and is rethrown
				// as ValueProviderException.
				throw  VRUtil.getVPException(e,OLAPSearchUtil.class.getName()); 
			}
		}
		return null;
	}
	
	/**
	 * Returns the cube name of an OLAP DataSourceCube in the map, or null when there is none. The
	 * loop does not stop at a match, so with several such sources the last one wins.
	 */
	private static String getCubeName (InformationMap ds) throws ValueProviderException
	{
		String cubeName = null;
		List dataSourceList = ds.getObjects(true,DataSource.class);
		Iterator iter = dataSourceList.iterator();
		while (iter.hasNext())
		{
			DataSource dataSource = (DataSource) iter.next();
			if (dataSource.getStructure().isOLAP() && dataSource instanceof DataSourceCube)
			{
				try {
					cubeName  = ((DataSourceCube)dataSource).getCube().getCubeName();
				} catch (MetadataException e) {
					throw  VRUtil.getVPException(e,OLAPSearchUtil.class.getName());
				}
			}	
		}
		return cubeName;
	}
}
