/*
 * Repairs a workflow XML file from the command line. main reads the file, and
 * buildProcessDefinition turns each process, operand, status and policy child of the root into an
 * object stored in the static processMediationMap. Two fix passes then fill in missing process
 * Type attributes and operand runtime controls, and writeDoc emits the root process and its
 * descendants as a new objects document. The fix passes and writeDoc read only the static map, so
 * building must run first. getProcessFromXML parses the same way but fills a map the caller
 * supplies.
 */
package com.ralnoro.workflow.studio.util;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.ralnoro.workflow.engine.client.ProcessNavigator;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.xml.OperandBuilder;
import com.ralnoro.workflow.engine.mediation.xml.OperandOutputter;
import com.ralnoro.workflow.engine.mediation.xml.PolicyBuilder;
import com.ralnoro.workflow.engine.mediation.xml.PolicyOutputter;
import com.ralnoro.workflow.engine.mediation.xml.ProcessMediationObjectConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.ProcessOutputter;
import com.ralnoro.workflow.engine.mediation.xml.StatusBuilder;
import com.ralnoro.workflow.engine.mediation.xml.StatusOutputter;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.xml.XMLObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * This class provides entry point to the utility to repair xml workflow
 * to bring it up to current conventions.
 * - process types
 * - operand available control types
 */
public class WorkflowRepairTool {

	/**
	 * Shared by every static step: keys are WorkflowObjectId built from each object's id, values
	 * are the built objects, filled through addToProcessMediationMap and never cleared, so a
	 * second build in the same JVM adds to the earlier entries.
	 */
	private static HashMap	processMediationMap = new HashMap();
	/**
	 * Set only by getProcessFromXML; buildProcessDefinition uses a local variable of the same name
	 * instead.
	 */
	protected ClientLabelPathToIdMapperAndCreator		labelPathToIdMapper;
	/**
	 * Resolved against the working directory by loadRuntimeOperandControls, not against the input
	 * file's folder.
	 */
	private           final static String S_OPERANDTYPES_XML = "OperandTypes.xml";	
	private         final static String S_OPERAND_TYPE ="operand_type";
	private         final static String S_OPERAND_TYPE_NAME = "name";
	/**
	 * An operand that already has this attribute, even with an empty value, is left untouched by
	 * doFixOperandRuntimeControls.
	 */
	private         final static String KEY_RUNTIME_EDITOR = "runtime_editor";
	private         final static String KEY_RUNTIME_DISPLAY = "runtime_display";
	private         final static String KEY_OPERAND_TYPE = "dataType";
	private static final String	KEY_PROCESS_TYPE	= "Type";
	
	/**
	 * Used for both the display and the editor control when an operand's data type has no entry in
	 * the loaded control map.
	 */
	private      final static String  S_DEFAULT_OPERAND_CONTROL  = "text";
	

	
	/**
	 * Kickoff static routine to:
	 * read specified workflow xml file,
	 * do the repairs
	 * and output the new workflow.
	 * @param args
	 */
    public static void main(String[] args) {

    	// Fewer than two arguments prints the usage text and exits with status 0, so the rest of
    	// main can rely on args[1] existing.
    	if (args.length < 2 ) {
    		System.out.println("Usage: WorkflowRepairTool file1 file2 [repair_code]");
    		System.out.println("file1 - workflow xml file that needs to be repaired");
    		System.out.println("file2 - filename of the new workflow");
    		System.out.println("repair_code - (optional) code specifying type of repair to be done." );
    		System.exit(0);
    	}
    	
    	String inputF = args[0];
    	String outputF = computeNewFilename( inputF);
    		if (args.length>1) outputF = args[1];
    	File input = new File(inputF);
    	File output = new File(outputF);
    	if (!input.exists()){
    		System.err.println("Could not find input file '" + input + "'.");
    		System.exit(-1);
    	} else if (!input.canRead()){
    		System.err.println("Could not read input file '" + input + "'.");
    		System.exit(-1);
    	}
    	// The tool refuses to overwrite an existing file, so each run needs a fresh output name.
    	if (output.exists()){
    		System.err.println("Output file '" + output + "' already exists.");
    		System.err.println("Please specify a different name.");
    		System.exit(-1);
    	}

    	
    	String xmlDefinition = null;
        try {
			xmlDefinition = getXmlDefinition(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Element elem_root = null;
		Process process = null;
		// Only a construction failure ends the run here; JDOM and IO failures are printed and the
		// run goes on with whatever process was returned.
		try {
			process = buildProcessDefinition(xmlDefinition);
		} catch (ProcessMediationObjectConstructionException e1) {
			e1.printStackTrace();
			System.exit(-1);
		} catch (JDOMException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Both passes work on the static map that buildProcessDefinition just filled, and they
		// change objects in place, so writeDoc afterwards sees the repaired attributes.
		doFixProcessType(processMediationMap);
    	doFixOperandRuntimeControls(processMediationMap);
    	
        try {
			writeDoc(output, processMediationMap, process);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

    }
    
    /**
     * Given filename f (which already exists)
     * compute a new (fictitious) name F 
     * with the string '-new' appended before
     * the last suffix
     * e.g. myfile.xml ===> myfile-new.xml
     * Note: filepath prefix is left untouched.
     */
    private static String computeNewFilename( String f) {
		// lastIndexOf picks the final dot, so "flow.v2.xml" becomes "flow.v2-new.xml".
		int p = f.lastIndexOf(".");
		if (p==-1) return f + "-new.xml"; // no suffix to mangle !
		return f.substring(0, p) + "-new" + f.substring(p);
    }

    
	private static com.ralnoro.workflow.engine.mediation.Process buildProcessDefinition(String xml) 
	throws JDOMException, IOException, ProcessMediationObjectConstructionException {
		
		Element root = null;
		Process rootProcess = null;

    	// All four builders share this one mapper instance, so label paths mapped while building
    	// one element are available when later elements of any kind are built.
    	ClientLabelPathToIdMapperAndCreator labelPathToIdMapper = new ClientLabelPathToIdMapperAndCreator();
    	com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder processBuilder = new com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder();
        OperandBuilder  operandBuilder= new OperandBuilder();
        StatusBuilder   statusBuilder = new StatusBuilder();
        PolicyBuilder   policyBuilder = new PolicyBuilder();
        processBuilder.setMapper(labelPathToIdMapper);
        operandBuilder.setMapper(labelPathToIdMapper);
        statusBuilder.setMapper(labelPathToIdMapper);
        policyBuilder.setMapper(labelPathToIdMapper);
        
        XMLObject xmlObject = new XMLObject(xml);
        root = xmlObject.toElement();

        
        if (root == null) {
        	throw new ProcessMediationObjectConstructionException("could not get root element");
        }
        
    	// Only direct children of the root are examined, and children with other names are
    	// ignored.
    	Iterator iterator = root.getChildren().iterator();
    	while(iterator.hasNext()){
    		Element e= (Element)iterator.next();
    		if(e!=null){
    			String name = e.getName();
    			if (name.equals("process")) {
        			Process process = processBuilder.build(e);
        			// A process without a parent is taken as the root; if several have none, the
        			// last one read wins.
        			if (process.getParent()==null) {
        				rootProcess = process;
        			}
        			addToProcessMediationMap(process);
    			} else if (name.equals("operand")) {
        			Operand operand = operandBuilder.build(e);
        			addToProcessMediationMap(operand);
    			} else if (name.equals("status")) {
        			Status status = statusBuilder.build(e);
        			addToProcessMediationMap(status);
    			} else if (name.equals("policy")) {
        			Policy policy = policyBuilder.build(e);
        			addToProcessMediationMap(policy);
    			}
    		}
    	}
    	// A document with no parentless process is rejected here, unlike getProcessFromXML, which
    	// returns null in that case.
    	if (rootProcess == null) {
    		throw new ProcessMediationObjectConstructionException();
    	}
		return rootProcess;
	}

	private static void doFixProcessType(Map processMediationMap) {

		Process rootProcess = null;
    	int fixCount = 0;
    	for (Iterator iMap = processMediationMap.keySet().iterator(); iMap.hasNext(); ) {
    		WorkflowObjectId key = (WorkflowObjectId)iMap.next();
    	    Object obj = processMediationMap.get(key);
    	    if (obj instanceof com.ralnoro.workflow.engine.mediation.Process ) {
    			Process process = (com.ralnoro.workflow.engine.mediation.Process) obj;
    			String type = process.getAttribute(KEY_PROCESS_TYPE);
    			// A Type that is present but only whitespace counts as missing, because it is
    			// trimmed before the length check.
    			if (type!=null && type.trim().length()!=0) continue;
    			boolean hasParent = false;
    			boolean hasChildren = false;
    			if (process.getParent()!=null) {
    				hasParent =true;
    			}
    			Set setSubProcess = process.getSubprocesses();
    			if (setSubProcess !=null && !setSubProcess.isEmpty() ){
    				hasChildren = true;
    			}
    			// A process with no parent becomes "process"; one with a parent and a non-empty
    			// subprocess set becomes "subprocess"; one with a parent and no subprocesses
    			// becomes "activity".
    			if (!hasParent)			type = "process";
    			else if (hasChildren)	type = "subprocess";
    			else					type = "activity";
    			process.putAttribute(KEY_PROCESS_TYPE, type);
    			fixCount++;
    	    }
    	}
    	System.out.println("[WorkflowRepairTool.doFixProcessType] "+ fixCount + " process(es) typed.");
    	
	}

	private static String getXmlDefinition(File f)
			throws IOException {

		File fileToOpen = f;
        // The whole file is copied into memory in 8K reads before any decoding happens.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileToOpen));
		
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int bufSize = 8*1024; // 8K buffer size
		byte [] b = new byte[bufSize];
		int bytes = in.read(b, 0, bufSize);
		while (bytes != -1) {
			// Bytes are collected whole and decoded once with the platform default charset.
			buf.write(b, 0, bytes);
			bytes = in.read(b, 0, bufSize);
		}
		return buf.toString();

	}


	/**
     * write the specified ProcessMediationObject map to specified file
     * as an xml document.
	 * @param f
	 * @param processMediationMap
	 * @param p
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private static void writeDoc(File f, Map processMediationMap, Process p) throws FileNotFoundException, IOException {


		ProcessNavigator        navigator       = new ProcessNavigator(processMediationMap);
		OperandOutputter        operandOutputter= new OperandOutputter();
		StatusOutputter         statusOutputter = new StatusOutputter();
		PolicyOutputter         policyOutputter = new PolicyOutputter();
		ProcessOutputter        processOutputter= new ProcessOutputter();
		ClientIdToLabelPathMapper idToLabelPathMapper   = new ClientIdToLabelPathMapper(processMediationMap);
		processOutputter .setMapper(idToLabelPathMapper);
		statusOutputter  .setMapper(idToLabelPathMapper);
		operandOutputter .setMapper(idToLabelPathMapper);
        policyOutputter  .setMapper(idToLabelPathMapper);
		Element objects         = new Element("objects");
		WorkflowObjectId id = null;
		String	attribName  = "sas-workflow-studio-version";
		String	attribValue = "5.6.3";
		// The same attribute is put on the root process before it is output, so both the objects
		// element and the root process element carry it.
		objects.setAttribute(attribName, attribValue);
		try{
		    p.putAttribute(attribName, attribValue);
            // The root process is written first; the loop then adds only objects that the
            // navigator reports as descendants of it, so map entries not reachable from the root
            // are left out of the output.
            objects.addContent(processOutputter.outputElement(p));

            Iterator iterator = navigator.getDescendantAssociations(new WorkflowObjectId(p.getId())).iterator();

			while(iterator.hasNext()){
                id = (WorkflowObjectId)iterator.next();
				// If a dereference fails, the catch below ends the loop, and the document built so
				// far is still written to the file.
				Object object = id.dereference(processMediationMap);
				
				// Process is tested with its own if, while Status, Operand and Policy share one
				// else-if chain; objects of any other type are skipped.
				if(object instanceof Process){
					Element processEle = processOutputter.outputElement((Process)object);
					objects.addContent(processEle);
				}
				if(object instanceof Status){
                    Element statusEle = statusOutputter.outputElement((Status)object);
					objects.addContent(statusEle);
				}
				else if(object instanceof Operand){
                    Element operandEle = operandOutputter.outputElement((Operand)object);
					objects.addContent(operandEle);
				}
				else if(object instanceof Policy){
			         Policy policy = (Policy)object;
			        
	                Element policyEle = policyOutputter.outputElement(policy);
					objects.addContent(policyEle);
				}
			}
		}
		catch(ObjectDereferencingException e){
			e.printStackTrace();
		}

		
		File fileToSave = new File(f.toString());
        java.io.FileWriter writer = new java.io.FileWriter(fileToSave);
        // The objects element is pretty-printed and written in the platform default encoding used
        // by FileWriter.
        writer.write((new XMLObject(objects)).prettyString());
        writer.close();

    }

	/**
	 * Same parsing as buildProcessDefinition, but each object goes into mapToFill rather than the
	 * static map, and the mapper is kept in the labelPathToIdMapper field.
	 */
	public Process getProcessFromXML(String xml, Map mapToFill, boolean buildPmosOnly) throws ProcessMediationObjectConstructionException {
		Element root = null;
		Process rootProcess = null;
		
    	labelPathToIdMapper = new ClientLabelPathToIdMapperAndCreator();
    	com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder processBuilder = new com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder();
        OperandBuilder  operandBuilder= new OperandBuilder();
        StatusBuilder   statusBuilder = new StatusBuilder();
        PolicyBuilder   policyBuilder = new PolicyBuilder();
        processBuilder.setMapper(labelPathToIdMapper);
        operandBuilder.setMapper(labelPathToIdMapper);
        statusBuilder.setMapper(labelPathToIdMapper);
        policyBuilder.setMapper(labelPathToIdMapper);
        
        XMLObject xmlObject = new XMLObject(xml);
        root = xmlObject.toElement();
        
        if (root == null) {
        	throw new ProcessMediationObjectConstructionException("could not get root element");
        }
        
    	Iterator iterator = root.getChildren().iterator();
    	while(iterator.hasNext()){
    		Element e= (Element)iterator.next();
    		if(e!=null){
    			String name = e.getName();
    			if (name.equals("process")) {
        			Process process = processBuilder.build(e);
        			if (process.getParent()==null) {
        				rootProcess = process;
        			}
        			// Each object is stored under its id, so a later element with an equal id
        			// replaces the earlier entry.
        			mapToFill.put(new WorkflowObjectId(process.getId()), process);
    			} else if (name.equals("operand")) {
        			Operand operand = operandBuilder.build(e);
        			mapToFill.put(new WorkflowObjectId(operand.getId()), operand);
    			} else if (name.equals("status")) {
        			Status status = statusBuilder.build(e);
        			mapToFill.put(new WorkflowObjectId(status.getId()), status);
    			} else if (name.equals("policy")) {
        			Policy policy = policyBuilder.build(e);
        			mapToFill.put(new WorkflowObjectId(policy.getId()), policy);
    			}
    		}
    	}
    	// Returns null when no parentless process was found.
    	return rootProcess;
	}

    public static void addToProcessMediationMap(ProcessMediationObject processMediationObject){
        // Keyed by a new WorkflowObjectId wrapping the object's id, matching the key type
        // doFixProcessType casts to.
        processMediationMap.put(new WorkflowObjectId(processMediationObject.getId()), processMediationObject);
    }

	/**
	 * Look throughout the workflow for Operand elements lacking operand runtime controls,
	 * and configure those with appropriate defaults.
	 * @param map_processMediationMap
	 */
	private static void doFixOperandRuntimeControls(Map map_processMediationMap) {

		// If OperandTypes.xml cannot be read, this map is empty and every unconfigured operand
		// gets the text default.
		Map     map_operandControls =  loadRuntimeOperandControls();
    	int     fixCount   = 0;

		for (Iterator iter = map_processMediationMap.values().iterator(); iter.hasNext(); ) {
			
			// The cast holds because addToProcessMediationMap accepts only ProcessMediationObject
			// values.
			ProcessMediationObject pmo = (ProcessMediationObject) iter.next();
						
			if ( ! (pmo instanceof Operand) ) continue;
			
			Operand operand = (Operand) pmo;
			
			String t = operand.getAttribute(KEY_RUNTIME_EDITOR);
			if (t!=null) continue;
				
			String operandType = operand.getAttribute(KEY_OPERAND_TYPE);
			
			// A missing or unlisted dataType gives null here; for example an operand whose
			// dataType has no operand_type entry gets "text" for both controls.
			String[] controls = (String[]) map_operandControls.get( operandType);
				if (controls==null) {
					controls = new String [2];

					controls[0] = S_DEFAULT_OPERAND_CONTROL;
					controls[1] = S_DEFAULT_OPERAND_CONTROL;
				}

				// Index 0 holds the display control and index 1 the editor control, matching the
				// order loadRuntimeOperandControls fills them in.
				operand.putAttribute( KEY_RUNTIME_DISPLAY, controls[0]);
				operand.putAttribute( KEY_RUNTIME_EDITOR, controls[1]);
										
				fixCount ++;
													
		}
				
		System.out.println( "[WorkflowRepairTool.doFixOperandRuntimeControls] "
							+ fixCount + " operand(s) have been configured with "
							+ "runtime controls.");
		
	}
	
	
	private static Map loadRuntimeOperandControls() {

		Map map_operandControls = new HashMap();
				
		StringBuffer buf = new StringBuffer();

		// The path is relative to the current working directory of the JVM.
		String filename = "."+File.separatorChar+ S_OPERANDTYPES_XML;
		
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
			int bufSize = 8*1024; // 8K buffer size
			byte [] b = new byte[bufSize];
			int bytes = in.read(b, 0, bufSize);
			
			while (bytes != -1) {
				// Each chunk is decoded on its own with the platform default charset before it is
				// appended.
				buf.append(new String (b,0,bytes));
				bytes = in.read(b, 0, bufSize);
			}
			in.close();
		} 
		catch(IOException e) {
			String errorMsg = "Warning: Unable to read " + S_OPERANDTYPES_XML;
						
			System.out.println("[WorkflowRepairTool.loadRuntimeOperandControls] " + errorMsg );
		
			return map_operandControls;
		}
				
		XMLObject xmlObject = new XMLObject(buf.toString());
		
		// Pull the root element.
		Element root = xmlObject.toElement();
		if (root == null) {
			return map_operandControls;
		}
		
		Element dataTypesEle = root; 
		Iterator iterator = 
			dataTypesEle.getChildren(S_OPERAND_TYPE).iterator();
		
		while(iterator.hasNext()){
			
			Element dataTypeEle = (Element)iterator.next();
			
			if(dataTypeEle==null) continue;
			
			String typeName = dataTypeEle.getAttributeValue(S_OPERAND_TYPE_NAME);
			
			// Entries without a non-empty name attribute cannot be looked up by data type, so they
			// are skipped.
			if(typeName==null || typeName.length()<=0) continue;
			
			Element elem_runtimeCtrl = dataTypeEle.getChild("runtime");
			
			// A type without a runtime child gets no entry and falls back to the default control;
			// a runtime child lacking display or editor leaves that slot of the array null.
			if ( elem_runtimeCtrl != null) {
				Element elem_control = elem_runtimeCtrl.getChild("display");
				String[] runtimeControls = new String [2];
				if ( elem_control != null) {
					runtimeControls[0] = elem_control.getAttributeValue("type");
				}
				elem_control = elem_runtimeCtrl.getChild("editor");
				if ( elem_control != null) {
					runtimeControls[1] = elem_control.getAttributeValue("type");
				}
				// A later operand_type with the same name replaces the earlier entry.
				map_operandControls.put(typeName,runtimeControls);
			}				
							
		}
		
		return map_operandControls; 
	}


	
}
