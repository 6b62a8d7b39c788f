/*
 * Translates search criteria into a WhereClause expression tree. For each QueryItemSearchCriteria,
 * createColumnOperand builds the left side from the QueryItem's unique name, wrapped in PUT and
 * UPCASE for string columns where needed. The data type from VRUtil.getSearchDataType then picks
 * which builder turns the right-hand value into operands. Builders that accept lists collect
 * operands into a list headed by the column operand and pass it to createMultiValueExpression.
 * Several criteria are folded into one condition with AND or OR, and invalid input yields null.
 */
package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.simplesqlmodel.PromptValueOperand;
import com.ralnoro.storage.simplesqlmodel.BaseValueOperand;
import com.ralnoro.storage.simplesqlmodel.ColumnInfo;
import com.ralnoro.storage.simplesqlmodel.ColumnOperand;
import com.ralnoro.storage.simplesqlmodel.DateOperand;
import com.ralnoro.storage.simplesqlmodel.DoubleOperand;
import com.ralnoro.storage.simplesqlmodel.Expression;
import com.ralnoro.storage.simplesqlmodel.FormattedOperator;
import com.ralnoro.storage.simplesqlmodel.IntegerOperand;
import com.ralnoro.storage.simplesqlmodel.MultiValueFormattedOperator;
import com.ralnoro.storage.simplesqlmodel.OperandInterface;
import com.ralnoro.storage.simplesqlmodel.OperatorInterface;
import com.ralnoro.storage.simplesqlmodel.SASFormatOperand;
import com.ralnoro.storage.simplesqlmodel.SpecialValueOperand;
import com.ralnoro.storage.simplesqlmodel.StringOperand;
import com.ralnoro.storage.simplesqlmodel.TimeOperand;
import com.ralnoro.storage.simplesqlmodel.TimestampOperand;
import com.ralnoro.storage.simplesqlmodel.WhereClause;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.svcs.form.dto.DatePeriodDTO;
import com.ralnoro.svcs.form.dto.MissingValuesDTO;
import com.ralnoro.svcs.form.dto.SpecialValuesDTO;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class ColumnSearchUtil
{
  /**
   * Returns null unless the Search passes isValidSearch. With criteria A, B, C and AND, the loop
   * produces AND(C, AND(B, A)): each new expression is the left operand and the accumulated
   * condition is the right one.
   */
  public static WhereClause createWhere(Search sc, boolean needQuoting, Locale locale)
  {
    WhereClause where = null;
    if (isValidSearch(sc)) {
      where = new WhereClause();
      Expression exp = null;

      List<QueryItemSearchCriteria> l = sc.getSearchCriteriaList();
      int size = l.size();

      if (size == 1) {
        exp = createWhereExpression((QueryItemSearchCriteria)l.get(0), needQuoting, locale);
        where.setCondition(exp);
      } else {
        exp = createWhereExpression((QueryItemSearchCriteria)l.get(0), needQuoting, locale);
        where.setCondition(exp);
        // Every search operator other than OR_OPERATOR combines the criteria with AND.
        FormattedOperator op = FormattedOperator.AND_OPERATOR;
        if (sc.getOperator().equals(SearchOperatorEnum.OR_OPERATOR)) {
          op = FormattedOperator.OR_OPERATOR;
        }
        // Starts at index 1 because the first criterion already seeded the condition.
        for (int i = 1; i < size; i++) {
          QueryItemSearchCriteria s = (QueryItemSearchCriteria)l.get(i);
          exp = createWhereExpression(s, needQuoting, locale);

          OperandInterface exp2 = where.getCondition();
          Expression newExp = new Expression(op, exp, exp2);
          where.setCondition(newExp);
        }
      }
    }
    return where;
  }

  /**
   * Single-criterion variant; returns null when the criterion is invalid or its data type has no
   * builder in createWhereExpression.
   */
  public static WhereClause createWhere(QueryItemSearchCriteria sc, boolean needQuoting, Locale locale)
  {
    if (isValidQueryItemSearch(sc)) {
      Expression exp = createWhereExpression(sc, needQuoting, locale);
      if (exp != null) {
        WhereClause where = new WhereClause();
        where.setCondition(exp);
        return where;
      }
    }
    return null;
  }

  /**
   * An empty or null criteria list leaves isValid false, so such a Search is rejected just like
   * one holding an invalid criterion.
   */
  private static boolean isValidSearch(Search sc)
  {
    boolean isValid = false;
    List<QueryItemSearchCriteria> l = sc.getSearchCriteriaList();
    if (l != null) {
      // every criterion has to be valid
      for (QueryItemSearchCriteria qic : l) {
        isValid = isValidQueryItemSearch(qic);
        if (!isValid) {
          break;
        }
      }
    }
    return isValid;
  }

  /**
   * A criterion is usable only with a non-null right value and a QueryItem on the left.
   */
  private static boolean isValidQueryItemSearch(QueryItemSearchCriteria qic)
  {
    boolean isValid = false;
    Object rightExp = qic.getRightExpression();
    if (rightExp != null) {
      Object leftExp = qic.getLeftExpression();
      if ((leftExp != null) && ((leftExp instanceof QueryItem))) {
        isValid = true;
      }
    }
    return isValid;
  }

  /**
   * Checks run in order. A SpecialValuesDTO right value or the SPECIAL_VALUE type wins first, then
   * missing values, then the column type; any other type gives null.
   */
  private static Expression createWhereExpression(QueryItemSearchCriteria sc, boolean needQuoting, Locale locale)
  {
    Expression exp = null;
    OperandInterface op = createColumnOperand(sc, needQuoting);

    QueryItem qi = sc.getLeftExpression();
    ValueDataTypeEnum dt = VRUtil.getSearchDataType(qi);
    Object o = sc.getRightExpression();

    if (((o instanceof SpecialValuesDTO)) || (ValueDataTypeEnum.SPECIAL_VALUE.equals(dt)))
    {
      exp = createSpecialValueWhereExpression(sc, op);
    } else if (((o instanceof MissingValuesDTO)) || (dt.equals(ValueDataTypeEnum.MISSING_VALUE)))
    {
      exp = createMissingValueWhereExpression(sc, op);
    } else if (ValueDataTypeEnum.STRING.equals(dt))
    {
      exp = createStringExpression(sc, op);
    }
    else if ((ValueDataTypeEnum.NUMBER.equals(dt)) || (ValueDataTypeEnum.DOUBLE.equals(dt)) || (ValueDataTypeEnum.INTEGER.equals(dt)))
    {
      exp = createNumericExpression(sc, op);
    } else if (ValueDataTypeEnum.DATE.equals(dt))
    {
      exp = createDatePeriodWhereExpression(sc, op, locale);
    }

    return exp;
  }

  /**
   * Case-insensitive string columns end up as UPCASE(PUT(column, format)) when formatted values
   * are on, or UPCASE(column) otherwise; non-string columns stay a bare ColumnOperand.
   */
  private static OperandInterface createColumnOperand(QueryItemSearchCriteria sc, boolean needQuoting)
  {
    QueryItem qi = (QueryItem)sc.getLeftExpression();
    ColumnInfo searchColumn = new ColumnInfo(qi.getUniqueName());
    OperandInterface operand = new ColumnOperand(searchColumn);
    ((ColumnOperand)operand).setNeedQuoting(needQuoting);
    String format = qi.getFormat();
    boolean formatting = false;
    // Formatting needs the flag plus a non-blank format, so a format made only of spaces is
    // ignored.
    if ((qi.isFormattedValues()) && (format != null) && (format.trim().length() > 0)) {
      formatting = true;
    }
    ValueDataTypeEnum dt = VRUtil.getSearchDataType(qi);
    if (ValueDataTypeEnum.STRING.equals(dt)) {
      if (formatting) {
        searchColumn.setFormat(format);
        operand = new Expression(FormattedOperator.PUT_OPERATOR, operand, new SASFormatOperand(format));
      }
      if ((ValueDataTypeEnum.STRING.equals(dt)) && (!(sc.isCaseSensitive()))) {
        List l = new ArrayList();
        l.add(operand);
        operand = new Expression(FormattedOperator.UPCASE_OPERATOR, l);
      }
    }
    return operand;
  }

  /**
   * Uses the first MissingValuesDTO found in a list, or the DTO itself; with none, returns null.
   */
  private static Expression createMissingValueWhereExpression(QueryItemSearchCriteria sc, OperandInterface op)
  {
    Expression exp = null;
    MissingValuesDTO compExp = null; Object rightExp = sc.getRightExpression();
    if ((rightExp instanceof List))
    {
      int size = ((List)rightExp).size();
      for (int i = 0; i < size; i++) {
        Object o = ((List)rightExp).get(i);
        if ((o instanceof MissingValuesDTO)) {
          compExp = (MissingValuesDTO)o;
          break;
        }
      }
    } else if ((rightExp instanceof MissingValuesDTO)) {
      compExp = (MissingValuesDTO)rightExp;
    }
    if (compExp != null)
    {
      MissingValues mv = MissingValuesDTO.getMissingValues(compExp);
      // When the operator has a multi-value form, the missing value is passed twice so it serves
      // as both bounds, giving the list column, mv, mv.
      OperatorInterface operator = VRUtil.getMultiValueFormattedOperator(sc.getOperator());
      if (operator == null) {
        operator = VRUtil.getFormattedOperator(sc.getOperator());
        exp = new Expression(operator, op, new SpecialValueOperand(mv));
      } else {
        List l = new ArrayList();
        l.add(op);
        l.add(new SpecialValueOperand(mv));
        l.add(new SpecialValueOperand(mv));
        exp = createMultiValueExpression(sc, l);
      }
    }
    return exp;
  }

  /**
   * Like the missing-value builder, but always emits a binary comparison with the first
   * SpecialValuesDTO found, or null if there is none.
   */
  private static Expression createSpecialValueWhereExpression(QueryItemSearchCriteria sc, OperandInterface op)
  {
    Expression exp = null;
    SpecialValuesDTO compExp = null; Object rightExp = sc.getRightExpression();
    if ((rightExp instanceof List))
    {
      int size = ((List)rightExp).size();
      for (int i = 0; i < size; i++) {
        Object o = ((List)rightExp).get(i);
        if ((o instanceof SpecialValuesDTO)) {
          compExp = (SpecialValuesDTO)o;
          break;
        }
      }
    } else if ((rightExp instanceof SpecialValuesDTO)) {
      compExp = (SpecialValuesDTO)rightExp;
    }
    if (compExp != null)
    {
      SpecialValues sp = SpecialValuesDTO.getSpecialValue(compExp);
      exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, new SpecialValueOperand(sp));
    }
    return exp;
  }

  /**
   * expList is shared with createDatePeriodExpression, which appends each period's bounds to it;
   * that method's return value is not used inside the loop. Two MONTH periods give column,
   * startJan, endJan, startMar, endMar, which go once to createMultiValueExpression.
   */
  private static Expression createDatePeriodWhereExpression(QueryItemSearchCriteria sc, OperandInterface op, Locale locale)
  {
    List expList = new ArrayList();
    expList.add(op);
    Expression exp = null;
    Object rightExp = sc.getRightExpression();
    Object compareExp = null;
    // A list may mix periods, Dates, missing values and special values.
    if ((rightExp instanceof List))
    {
      List l = (List)rightExp; Expression te = null;
      int cnt = l.size();

      for (int i = 0; i < cnt; i++) {
        compareExp = l.get(i);
        // Missing values go in twice, as both bounds of their range.
        if ((compareExp instanceof MissingValuesDTO)) {
          MissingValues mv = MissingValuesDTO.getMissingValues((MissingValuesDTO)compareExp);

          expList.add(new SpecialValueOperand(mv));
          expList.add(new SpecialValueOperand(mv));
        } else {
          // A special value anywhere in the list abandons the list and returns the special-value
          // comparison alone.
          if ((compareExp instanceof SpecialValuesDTO)) {
            te = createSpecialValueWhereExpression(sc, op);
            return te;
          }
          te = createDatePeriodExpression(sc, compareExp, op, locale, expList);
        }
      }

      // If nothing was appended beyond the column operand, exp stays null.
      if (expList.size() > 1)
        exp = createMultiValueExpression(sc, expList);
    }
    else {
      exp = createDatePeriodExpression(sc, rightExp, op, locale, expList);
    }

    return exp;
  }

  /**
   * Builds a range expression over expList for WEEK, QUARTER, MONTH, YEAR and any period type not
   * handled by name, and a binary comparison for TIME, HOUR, MINUTE and TIMESTAMP. A value that is
   * neither a period nor a Date gives null.
   */
  private static Expression createDatePeriodExpression(QueryItemSearchCriteria sc, Object compareExp, OperandInterface op, Locale locale, List<OperandInterface> expList)
  {
    Expression exp = null;
    DatePeriod dp = null;
    if ((compareExp instanceof DatePeriodDTO)) {
      dp = DatePeriodDTO.getDatePeriod((DatePeriodDTO)compareExp, locale);
      // Periods converted from DTOs are pinned to GMT; a DatePeriod passed directly keeps its own
      // time zone.
      dp.setTimeZone(TimeZone.getTimeZone("GMT"));
    } else if ((compareExp instanceof DatePeriod)) {
      dp = (DatePeriod)compareExp;
    }

    if (dp != null) {
      DateTypes periodType = dp.getPeriodType();

      // Calendar periods compare the column against their start and end through the operator's
      // multi-value form.
      if ((periodType == DateTypes.WEEK) || (periodType == DateTypes.QUARTER) || (periodType == DateTypes.MONTH) || (periodType == DateTypes.YEAR))
      {
        expList.add(new DateOperand(dp.getStartOfPeriod()));
        expList.add(new DateOperand(dp.getEndOfPeriod()));
        exp = new Expression(VRUtil.getMultiValueFormattedOperator(sc.getOperator()), expList);
      } else {
        BaseValueOperand bdo = null;
        // TIME compares against the start of the period only, while HOUR and MINUTE build the
        // TimeOperand from the whole period.
        if (periodType == DateTypes.TIME) {
          TimeOperand operand = new TimeOperand(dp.getStartOfPeriod());

          exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, operand);
        } else if (periodType == DateTypes.HOUR) {
          TimeOperand operand = new TimeOperand(dp);

          exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, operand);
        } else if (periodType == DateTypes.MINUTE) {
          TimeOperand operand = new TimeOperand(dp);

          exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, operand);
        } else if (periodType == DateTypes.TIMESTAMP) {
          TimestampOperand operand = new TimestampOperand(dp);

          exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, operand);
        } else {
          bdo = new DateOperand(dp);
          expList.add(new DateOperand(dp.getStartOfPeriod()));
          expList.add(new DateOperand(dp.getEndOfPeriod()));
          exp = new Expression(VRUtil.getMultiValueFormattedOperator(sc.getOperator()), expList);
        }
      }
    } else {
      // A plain Date is added twice, so it acts as both the lower and the upper bound.
      if ((compareExp instanceof Date)) {
        DateOperand dateOperand = new DateOperand((Date)compareExp);

        expList.add(dateOperand);
        expList.add(dateOperand);
        exp = new Expression(VRUtil.getMultiValueFormattedOperator(sc.getOperator()), expList);
      }

    }

    return exp;
  }

  /**
   * Prompt values and single numbers become binary comparisons; lists become a multi-value
   * expression headed by the column.
   */
  private static Expression createNumericExpression(QueryItemSearchCriteria sc, OperandInterface op)
  {
    Expression exp = null;
    OperandInterface operand = null; Object rightExp = sc.getRightExpression();

    if ((rightExp instanceof PromptDefinitionInterface)) {
      OperandInterface rop = createPromptOperand(sc, (PromptDefinitionInterface)rightExp);
      exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, rop);
      exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, rop);
    }
    else if ((rightExp instanceof List))
    {
      List l = (List)rightExp;
      List expList = new ArrayList();
      expList.add(op);
      int size = l.size();
      for (int i = 0; i < size; i++) {
        Object intToMatch = l.get(i);
        if ((!(intToMatch instanceof MissingValuesDTO)) && (!(intToMatch instanceof SpecialValuesDTO)))
        {
          // Only Double keeps its fraction; every other Number goes through intValue, so a Float
          // 2.5 or a BigDecimal 2.5 becomes IntegerOperand(2).
          if ((intToMatch instanceof Number))
            if ((intToMatch instanceof Double)) {
              operand = new DoubleOperand(((Double)intToMatch).doubleValue());
            }
            else
            {
              operand = new IntegerOperand(((Number)intToMatch).intValue());
            }
        }
        else {
          // Missing and special values can be mixed with numbers in the same list.
          operand = getMissingSpecialValueOperand(intToMatch);
        }
        expList.add(operand);
      }
      exp = createMultiValueExpression(sc, expList);
    }
    else {
      // A single value that is not a Number fails this cast with ClassCastException.
      Number intToMatch = (Number)rightExp;
      OperandInterface numericOperand;
      if ((intToMatch instanceof Double)) {
        numericOperand = new DoubleOperand(intToMatch.doubleValue());
      } else {
        numericOperand = new IntegerOperand(intToMatch.intValue());
      }
      exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, numericOperand);
    }

    return exp;
  }

  /**
   * Returns null for anything other than a missing-value or special-value DTO.
   */
  private static OperandInterface getMissingSpecialValueOperand(Object rightExp)
  {
    OperandInterface rop = null;
    if ((rightExp instanceof MissingValuesDTO))
    {
      MissingValues mv = MissingValuesDTO.getMissingValues((MissingValuesDTO)rightExp);

      rop = new SpecialValueOperand(mv);
    }
    else if ((rightExp instanceof SpecialValuesDTO)) {
      SpecialValues sp = SpecialValuesDTO.getSpecialValue((SpecialValuesDTO)rightExp);

      rop = new SpecialValueOperand(sp);
    }

    return rop;
  }

  /**
   * Mirrors the numeric builder. DTO list entries become special operands; all other list entries,
   * and a single value, are cast to String, so other types fail with ClassCastException.
   */
  private static Expression createStringExpression(QueryItemSearchCriteria sc, OperandInterface op)
  {
    Expression exp = null;
    OperandInterface rop = null; Object rightExp = sc.getRightExpression();

    if ((rightExp instanceof PromptDefinitionInterface)) {
      rop = createPromptOperand(sc, (PromptDefinitionInterface)rightExp);
      exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, rop);
    }
    else if ((rightExp instanceof List))
    {
      List l = (List)rightExp;
      List expList = new ArrayList();
      expList.add(op);
      int size = l.size();
      for (int i = 0; i < size; i++) {
        Object textToMatch = l.get(i);
        if ((textToMatch instanceof MissingValuesDTO) || (textToMatch instanceof SpecialValuesDTO)) {
          rop = getMissingSpecialValueOperand(textToMatch);
        }
        else {
          rop = createStringOperand(sc, (String)textToMatch);
        }
        expList.add(rop);
      }
      exp = createMultiValueExpression(sc, expList);
    }
    else {
      String textToMatch = (String)rightExp;
      rop = createStringOperand(sc, textToMatch);
      exp = new Expression(VRUtil.getFormattedOperator(sc.getOperator()), op, rop);
    }

    return exp;
  }

  /**
   * Shapes the value to match the column operand and the operator; with a case-insensitive
   * STARTS_WITH, ab becomes AB%.
   */
  private static OperandInterface createStringOperand(QueryItemSearchCriteria sc, String textToMatch)
  {
    // Upper-casing pairs with the UPCASE wrapper that createColumnOperand puts on the column, so
    // both sides compare in one case.
    if (!(sc.isCaseSensitive())) {
      textToMatch = textToMatch.toUpperCase();
    }
    // Each double quote is doubled, so say "hi" becomes say ""hi"".
    textToMatch = textToMatch.replaceAll("\"", "\"\"");
    // Wildcards are added after quoting and upper-casing, so they are never doubled or changed by
    // either step.
    if (sc.getOperator().equals(SearchOperatorEnum.STARTS_WITH_OPERATOR)) {
      textToMatch = new StringBuilder().append(textToMatch).append("%").toString();
    } else if (sc.getOperator().equals(SearchOperatorEnum.ENDS_WITH_OPERATOR)) {
      textToMatch = new StringBuilder().append("%").append(textToMatch).toString();
    }
    else if (sc.getOperator().equals(SearchOperatorEnum.MATCH_PATTERN)) {
      // The * and ? wildcards become % and _, so a case-sensitive a*b? turns into a%b_.
      textToMatch = Strings.replace(textToMatch, new char[] { '*', '?' }, new String[] { "%", "_" });
    }

    return new StringOperand(textToMatch);
  }

  /**
   * The criterion is not used; the prompt definition alone becomes the operand.
   */
  private static OperandInterface createPromptOperand(QueryItemSearchCriteria sc, PromptDefinitionInterface rightExp)
  {
    PromptDefinitionInterface pd = rightExp;
    OperandInterface rop = new PromptValueOperand(pd);

    return rop;
  }

  /**
   * A list holding only the column operand gives null. Between-style operators take the list
   * directly; any other operator without a multi-value form is wrapped in a new
   * MultiValueFormattedOperator with the " OR " separator.
   */
  private static Expression createMultiValueExpression(QueryItemSearchCriteria sc, List<OperandInterface> expList)
  {
    Expression exp = null;

    if (expList.size() > 1) {
      MultiValueFormattedOperator mvo = VRUtil.getMultiValueFormattedOperator(sc.getOperator());
      if (mvo != null) {
        exp = new Expression(mvo, expList);
      } else {
        FormattedOperator operator = VRUtil.getFormattedOperator(sc.getOperator());
        if ((operator == FormattedOperator.BETWEEN_OPERATOR) || (operator == FormattedOperator.BETWEEN_OPERATOR_EXCLUSIVE) || (operator == FormattedOperator.NOT_BETWEEN_OPERATOR) || (operator == FormattedOperator.NOT_BETWEEN_OPERATOR_INCLUSIVE))
        {
          exp = new Expression(operator, expList);
        } else {
          MultiValueFormattedOperator multiValueOperator = new MultiValueFormattedOperator(operator, 1, 1, " OR ");

          exp = new Expression(multiValueOperator, expList);
        }
      }
    }
    return exp;
  }
}
