// Stand-in for the platform simple SQL model: an operator that renders its operands.
package com.ralnoro.storage.simplesqlmodel;

import java.util.List;

public interface OperatorInterface
{
    String format(List<String> operands);
}
