package com.ralnoro.workflow.engine.services.timer.scheduling.basic;

public class ExpressionFormatException extends Exception
{
	private static final long serialVersionUID = -7396139942614090167L;

	/**
     * Create a new <code>ExpressionFormatException</code>.
     * @param what the offending offset and unit
     */
    public ExpressionFormatException(String what)
    {
        // Message is used as given, with no position information.
        super(what);
    }

    /**
     * Create a new <code>ExpressionFormatException</code>.
     * @param expr the offending expression
     * @param offset the offending offset
     * @param problem the problem in the expression 
     */
    public ExpressionFormatException(String expr, 
        int offset, String problem)
    {
        // Example: ("+2x", 2, "expected digit or unit, got x") gives "Error parsing expression
        // '+2x' char 2: expected digit or unit, got x".
        super("Error parsing expression '" + expr + "'"
            + " char " + offset
            + ": " + problem);
    }
}
