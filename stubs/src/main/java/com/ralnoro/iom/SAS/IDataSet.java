// Stand-in for the IOM workspace result set of the compute server.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

import org.omg.CORBA.IntHolder;

public interface IDataSet
{
    void GetColumnDefs(boolean[] fieldInclusionMask, IntHolder numberColumns, StringSeqHolder columnNames,
            LongSeqHolder columnTypes, LongSeqHolder columnLengths, StringSeqHolder columnLabels, StringSeqHolder formatNames,
            ShortSeqHolder formatWidths, ShortSeqHolder formatDecimals, ShortSeqHolder formatLengths,
            StringSeqHolder informatNames, ShortSeqHolder informatWidths, ShortSeqHolder informatDecimals,
            OctetSeqHolder sortedBy) throws GenericError;

    void GetRecordCounts(IntHolder logicalRecordCount, IntHolder physicalRecordCount) throws GenericError;

    /** Reads the rows as character values (the stand-in's values are all text). */
    void ReadRecords(int flags, int bindKey, byte[] positionBookmark, int recordCount, int rowOffset,
            VariableArray2dOfStringHolder characterValues, VariableArray2dOfDoubleHolder numericValues,
            VariableArray2dOfOctetHolder missingNumericValues, OctetSeqHolder bookmarks, IntHolder status)
            throws GenericError;
}
