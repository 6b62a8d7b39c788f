package com.ralnoro.workflow.util.checkin;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.xml.ProcessMediationObjectConstructionException;

import java.io.IOException;
import java.util.Map;

/**
 * Verifies that each operand has valid data type and updates it, if required.
 *
 */
public class OperandTypeFixer {

	/**
	 * Exit status passed to System.exit when the tool fails.
	 */
	private static final int ERROR_RETURN_CODE = -1;

	/**
	 * main method
	 * @param args [Required] Command line args.
	 * 1.) Name of the input xml  2.) Name of the target directory to save the updated xml file
	 */
	public static void main(String[] args) {
		try {
			// Expects two arguments; with fewer, the ArrayIndexOutOfBoundsException is caught
			// below and the process exits with -1.
			fixOperands(args[0],args[1]);
		}
		catch (Exception e){
			System.err.println("Error while fixing operand types; msg= "+ e.getMessage());
			System.exit(ERROR_RETURN_CODE);
		}

	}

	/** Checks/fixes datatype of each operand element.
	 *
	 * @param mapProcessMediationMap Mediation map to process.
	 * @return true if any operand element was modified.
	 */
	private static boolean fixOperandDataType(Map<WorkflowObjectId, ProcessMediationObject> mapProcessMediationMap){

		boolean modified = false;
		// Get each entry from the HashMap
		for (ProcessMediationObject pmo : mapProcessMediationMap.values()) {

			if(pmo instanceof Operand){
				Operand operand = (Operand)pmo;
				String dataType = operand.getDataType();

				// Only these eight names count as valid. The comparison is exact and case
				// sensitive, so "number" is replaced. A null data type throws NullPointerException
				// here.
				if( !dataType.equals("Short Text") &&
						!dataType.equals("Date") &&
						!dataType.equals("Number") &&
						!dataType.equals("Long Text") &&
						!dataType.equals("ItemList") &&
						!dataType.equals("Email") &&
						!dataType.equals("URL") &&
						!dataType.equals("XML Object")) {

					// Every unsupported type is coerced to "Short Text" and the change is reported
					// on stdout.
					operand.setDataType("Short Text");
					System.out.println("Operand '" + operand.getLabel() +
							"' has invalid dataType '" + dataType +
							"'. It is changed to '" + "Short Text" + "'.");
					// Only marks the map as changed; the caller decides whether to write a new
					// file.
					modified = true;
				}

			}
		}
		return modified;
	}

	/** Checks/updates datatype attributes of all operand elements in an xml file.
	 *
	 * @param inputFile Name of the input xml file.
	 * @param destDirOutputFile Name of the target directory to save the updated xml file.
	 * @return The name of the updated xml file (with updated datatypes)
	 * @exception IOException Some of the file operations failed.
	 * @exception ProcessMediationObjectConstructionException Failed to build the object tree.
	 */
	public static String fixOperands(String inputFile, String destDirOutputFile)
			throws IOException, ProcessMediationObjectConstructionException {

		System.out.println("Fixing operandTypes in workflow template '"+inputFile+"'.");

		XMLUtil util = new XMLUtil();
		Map<WorkflowObjectId, ProcessMediationObject> processMediationMap = util.parseWorkflowObjects(inputFile);

		// A new file is written only when at least one operand changed. Otherwise the input path
		// is returned unchanged, so callers must read whichever path comes back.
		if (fixOperandDataType(processMediationMap) ){
			String outputFile = util.saveWorkflowObjects(inputFile,destDirOutputFile,processMediationMap);
			System.out.println("New XML File '"+ outputFile + "' created after fixing unsupported types.");
			return outputFile;// return the new (updated) file
		}

		System.out.println("All operandTypes in the file '"+inputFile+"' are valid.");
		return inputFile; //return the same file if we don't have to modify anything....
	}

} //OperandTypeFixer
