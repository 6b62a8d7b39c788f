// Stand-in for the platform utility library's set of special values a prompt accepts.
package com.ralnoro.util;

public class SupportedSpecialValues
{
    private boolean missingValuesSupported;
    private boolean allSupported;
    private boolean otherSupported;

    public boolean isMissingValuesSupported() { return missingValuesSupported; }
    public void setMissingValuesSupported(boolean b) { missingValuesSupported = b; }
    public boolean isAllSupported() { return allSupported; }
    public void setAllSupported(boolean b) { allSupported = b; }
    public boolean isOtherSupported() { return otherSupported; }
    public void setOtherSupported(boolean b) { otherSupported = b; }
}
