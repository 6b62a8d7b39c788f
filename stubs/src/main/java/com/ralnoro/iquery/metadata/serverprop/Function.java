// Stand-in for the information map library: a function that the data server offers.
package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class Function
{
    private final FunctionNameID id;

    Function(FunctionNameID id)
    {
        this.id = id;
    }

    public FunctionNameID getNameID()
    {
        return id;
    }

    /** @return the expression type of the result, 0 for the type of the first argument */
    public int getResultType()
    {
        return id == FunctionNameID.PUT ? 3 : 0;
    }

    /** SQL of the local workspace: UPPER(x), TRIM(x), and CAST(x AS VARCHAR) for PUT (formats are not applied). */
    public String getSQL(ExpressionInterface[] args)
    {
        switch (id)
        {
            case UPCASE: return "UPPER(" + args[0].getSQL() + ")";
            case TRIM: return "TRIM(" + args[0].getSQL() + ")";
            default: return "CAST(" + args[0].getSQL() + " AS VARCHAR)";
        }
    }
}
