package com.ralnoro.workflow.policy.impl.decision;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.services.policy.Navigator;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.policy.client.decision.EvaluationException;
import com.ralnoro.workflow.policy.client.decision.OperandRetriever;
import com.ralnoro.workflow.policy.client.decision.ValueHolder;
import com.ralnoro.workflow.util.DateNumberUtil;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * Resolves a policy operand from a label path and stores it in the value holder as a date, number,
 * long, double or string.
 */
public class NavigatorOperandRetriever implements OperandRetriever
{
// EVALUATION EXCEPTIONS
  private static final Object[] OBJECT_ZERO = new Object[0];

  /**
   * The workflow process navigator that supplies process and object metadata.
   */
  protected Navigator navigator;

  /**
   * The locale that is used in this class.
   */
  protected Locale locale;

  /**
   * Creates an operand retriever that uses the US locale by default.
   */
  public NavigatorOperandRetriever() {
    this.locale = Locale.US;
  }

  /**
   * Sets the navigator to be used in this operand retriever.
   * 
   * @param navigator The workflow process navigator that contains the
   *    appropriate process/object metadata.
   */
  public void setNavigator( Navigator navigator ) {
    this.navigator = navigator;
  }

  /**
   * Sets the locale to be used in this operand retriever.
   * 
   * @param locale The locale to be used in this operand retriever.
   */
  public void setLocale( Locale locale ) {
    this.locale = locale;
  }

  /**
   * Retrieves a value from a data object that is referenced
   * in the policy.
   * 
   *
   * @param pathString The path of the data object. This may be 
   * a relative path or it may be an absolute path starting from
   * the root process.
   *
   * @param valueHolder The data value that is retrieved
   * with this <code>valueHolder</code>.
   */
  public void retrieveOperand( String pathString, ValueHolder valueHolder )
      throws EvaluationException
  {
    Operand operand = null;

    try
    {
      // A null pathString throws NullPointerException here; an empty one falls through to implicit
      // resolution.
      int length = pathString.length();

      if ( length > 0 && '/' == pathString.charAt(0) )
      {
        // handle absolute label path notation
        if ( 1 == length )
        {
          // "/" is not a valid label path
          throw new EvaluationException(
              "\"/\" is not a valid data object label path",
              605, OBJECT_ZERO );
        }

        // Retrieve the Operand using the absolute label path
        operand = resolveFullPath(pathString.substring(1));
      }
      else if ( pathString.startsWith("../") ||
                pathString.startsWith("./") )
      {
        // handle relative label path notation
        operand = resolveExplicitPath(pathString);
      }
      else
      {
        // handle implicit path notation
        operand = resolveImplicitPath(pathString);
      }
    }
    catch ( NavigatorException e)
    {  error( "[NavigatorOperandRetriever.retrieveOperand] There was an error while retrieving a data object, "+pathString);          
    }

    if (null == operand)
    {
      Object[] args = { pathString };
      throw new EvaluationException(
          "Could not find data object \"" + pathString + "\"",
          604, args );
    }


    String dataType = null;

    dataType = operand.getDataType();

    // Assumes every operand has a data type; a null type would throw here.
    if ( dataType.equals( "Date" ) )
    {
      valueHolder.setDate( operand.getDate() );
    }
    else if ( dataType.equals( "Number" ) )
    {
      valueHolder.setNumber( operand.getNumber() );
    }
    else
    {
      // A string data type or unspecified data type.
      String value = operand.getText();

      // Null, empty or whitespace-only text is always stored as "", never as a number.
      if(null == StringUtils.trimToNull(value)) {
        // empty or blank text is treated as an empty string
        valueHolder.setString("");
        return;
      }

      Long longVal = null;
      boolean isLong = false;
      // Text is tried as a long first, then as a double, then with the locale's number format;
      // "42" becomes a long, "4.2" a double.
      try
      {
        longVal = Long.valueOf(value);
        isLong = true;
        valueHolder.setLong(longVal);
      }
      catch(NumberFormatException nfe) { /* fall through to next test */ }

      if(!isLong)
      {
        boolean isDouble = false;

        try
        {
          valueHolder.setDouble(Double.parseDouble(value));
          isDouble = true;
        }
        catch(NumberFormatException ex) { /* fall through to locale-aware number parsing */ }

        if(!isDouble)
        {
          // Locale-aware parsing, e.g. grouped digits; text that still fails to parse is kept as a
          // string.
          Number number = DateNumberUtil.parseNumber(value, locale);
          if(null == number)
          {
            valueHolder.setString(value);
          }
          else
          {
            valueHolder.setNumber(number);
          }
        }
      }
    }
  }

  /**
   * Completes the resolution of an absolute label path.
   * 
   * @param absolutePath The remainder of the label path that has not been parsed.
   * @return The requested operand if it exists, otherwise null.
   */
  protected Operand resolveFullPath( String absolutePath )
  {
    // Path is resolved from the root of the current process tree, not from the current process.
    WorkflowObjectId rootId = navigator.getCurrentProcess().getRootProcess();
    com.ralnoro.workflow.engine.mediation.Process rootProcess = null;

    try
    {
      // If this lookup fails, rootProcess stays null and the loop below throws on its first use.
      rootProcess = (com.ralnoro.workflow.engine.mediation.Process)WorkflowServiceUtil.getEngineService().get(rootId);
    }
    catch(WorkflowException e)
    {
      error("[NavigatorOperandRetriever.resolveFullPath] There was a problem getting the root process.");
    }

    // With no slash, index is -1 and substring(0) keeps the whole path, so nothing is stripped.
    int index = absolutePath.indexOf("/");

    /*
     * Strip the first token (usually "MyWorkflow" in a "MyWorkflow/AVP"
     * full path).
     */
    absolutePath = absolutePath.substring(index + 1);

    StringTokenizer st = new StringTokenizer(absolutePath, "/");
    String path = null;
    com.ralnoro.workflow.engine.mediation.Process currentProcess = rootProcess;
    // Count of remaining tokens; the last token names the operand, the earlier ones name
    // subprocesses.
    int ancestorCount = st.countTokens();
    int pathTraversed = 0;

    while(st.hasMoreTokens())
    {
      path = (String)st.nextElement();
      path = path.trim();

      // A token of only spaces ends the search with no match.
      if(0 == path.length())
      {
        return null;
      }

      // if we are at a leaf(final item), check the operand set of the parent process
      if(pathTraversed + 1 == ancestorCount)
      {
        Set operands = currentProcess.getOperands();
        Iterator iter = operands.iterator();

        while(iter.hasNext())
        {
          WorkflowObjectId operandId = (WorkflowObjectId)iter.next();
          Operand operand = null;

          try
          {
            operand = (Operand)WorkflowServiceUtil.getEngineService().get(operandId);
          }
          catch(WorkflowException e)
          {
            error("[NavigatorOperandRetriever.resolveFullPath] There was a problem resolving a data object via the id, "+operandId);
          }

          if(null != operand)
          {
            if(operand.getLabel().equals(path))
            {
              return operand;
            }
          }
        }

        // if there was no match in the child nodes and the current node was the
        // last one in the tokenizer, then there is no matching entry
      }
      // otherwise check the process graph for the next token
      else
      {
        // Counted before the subprocess lookup; a token that matches no subprocess ends the search.
        ++pathTraversed;
        boolean found = false;
        Set subprocesses = currentProcess.getSubprocesses();
        Iterator iter = subprocesses.iterator();

        while(iter.hasNext())
        {
          WorkflowObjectId processId = (WorkflowObjectId)iter.next();

          com.ralnoro.workflow.engine.mediation.Process subprocess = null;
          try
          {
            subprocess = (com.ralnoro.workflow.engine.mediation.Process)WorkflowServiceUtil.getEngineService().get(processId);
          }
          catch(WorkflowException e)
          {
            error("[NavigatorOperandRetriever.resolveFullPath] There was a problem resolving a data object via the id, "+processId);
          }

          if(null != subprocess)
          {
            // If several subprocesses share the label, the last one iterated is kept.
            if(subprocess.getLabel().equals(path))
            {
              currentProcess = subprocess;
              found = true;
            }
          }
        }

        // if no match is found, there is no matching entry
        if(!found)
        {
          return null;
        }
      }
    }

    return null;
  }

  /**
   * Explicitly resolves a label path with a relative label path.
   * 
   * @param pathString The portion of the label that has not been parsed.
   * @return The requested operand if it exists, otherwise null.
   */
  protected Operand resolveExplicitPath( String pathString )
      throws NavigatorException
  {
    // append the relative marker and resolve the operand
    LabelPath path = this.navigator.getRelativeLabelPath("./" + pathString);
    // May throw NavigatorException, which retrieveOperand logs and reports as not found.
    return this.navigator.getOperand(path);
  }

  /**
   * Implicitly resolves a label path with a relative label path.
   * 
   * @param pathString The portion of the label that has not as yet been parsed.
   * @return The requested operand if it exists, otherwise null.
   */
  protected Operand resolveImplicitPath( String pathString )
  {
    com.ralnoro.workflow.engine.mediation.Process curProcess = this.navigator.getCurrentProcess();
    // Starts one level up and adds another "../" after each miss, walking toward the root.
    String prefix = "../";

    // first parse the specified label path
    Operand operand = null;

    while (null == operand)
    {
      LabelPath path = this.navigator.getRelativeLabelPath(prefix + pathString);

      try
      {
        operand = this.navigator.getOperand(path);
      }
      catch(NavigatorException e) { operand = null; }

      if(null == operand)
      {
        // if not found, go up one level
        prefix += "../";
        // Parent is read from curProcess, which tracks the same level as the growing prefix.
        WorkflowObjectId parentId = curProcess.getParent();

        // The root has no parent, so the search stops there and returns null.
        if(null == parentId)
        {
          // we didn't find the path
          break;
        }

        // not found, try again from parent
        try
        {
          curProcess = (com.ralnoro.workflow.engine.mediation.Process)WorkflowServiceUtil.getEngineService().get(parentId);
        }
        catch(WorkflowException e)
        {
          error("Could not get process with ID "+parentId);
          return null;
        }
      }
    }

    if(null == operand)
    {
      error("Could not resolve label path for data object \"" + pathString + "\"");
    }

    return operand;
  }

  /**
   * Logs an error message through the navigator.
   * 
   * @param message The message to be sent.
   */
  protected void error(String message) {
    this.navigator.logError(message);
  }
}
