// Stand-in for the platform simple SQL model: anything that renders as SQL text.
package com.ralnoro.storage.simplesqlmodel;

import java.util.Map;

public interface OperandInterface
{
    /** @param context values the operand may read, such as the prompt values */
    String getText(Map context);
}
