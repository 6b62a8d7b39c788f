/*
 * Keeps the clip explorer's tree of folders and clips and converts it to and from XML text: a
 * "contents" root holding a flat list of "child_node" entries. Each entry carries one clip's XML
 * and a "folder_path" that names the folders from below the root down to the clip's folder.
 * Writing walks the tree recursively through toElements, which asks getElementPath for each
 * folder's path. Reading goes through setContents, where getTreeNodeFor finds or creates each
 * folder along a path before a clip node is appended there. Folder nodes hold String user objects
 * and clip nodes hold StudioFigSelection or ProcessTreeSelection; instance methods use the clip
 * pad file, and static ones let other models and files share the format.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.xml.XMLObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.jdom.Element;

/**
 * Tree model for the clip explorer; a "Default" folder under the root is created with every
 * instance.
 */
public class ClipManagerDataModel extends DefaultTreeModel {

	// The template for the Clip Explorer content file
	private static final String CONTENTS    = "contents";
	/**
	 * Element names of the XML format; setContents also looks up "folder_path", "figgroup_node"
	 * and "processTree_node" by literal.
	 */
	private static final String FOLDER      = "folder";
	private static final String FOLDER_PATH = "folder_path";
	private static final String CHILD_NODE  = "child_node";
	
	private DefaultMutableTreeNode defaultTreeNode = null;
	
	/** The tree that shows this model (the docked clip explorer's). */
	private JTree modelTree = null;
	
    public ClipManagerDataModel(DefaultMutableTreeNode rootNode) {
		super(rootNode);
		// Leaf status now comes from getAllowsChildren instead of child count, so an empty folder
		// is not drawn as a leaf.
		setAsksAllowsChildren(true);
        // Add a Default tree node to ClipManagerDataModel
        defaultTreeNode = new DefaultMutableTreeNode(RB.getString("clipmanager.tree.Default.txt"));
        // Goes through insertNodeInto so that any listener already on the model is notified of the
        // new folder.
        insertNodeInto(defaultTreeNode, rootNode, rootNode.getChildCount());
	}
    
    public DefaultMutableTreeNode getDefaultTreeNode() {
    	return defaultTreeNode;
    }
    
    public void setModelTree(JTree modelTree) {
    	this.modelTree = modelTree;
    }
    
    public JTree getModelTree() {
    	return modelTree;
    }
    
    /**
     * A node that is not in this model (it came from another clip pad file or model) is in the
     * clip pad repository: it is copied from, never removed.
     */
    public boolean isFromClipPadRepository(DefaultMutableTreeNode treeNode) {
    	return treeNode.getRoot() != getRoot();
    }
    
	/**
	 * Appends one child_node to elem_parent for each clip under parentNode, recursing into
	 * subfolders, so the output stays flat and nesting is recorded only in the folder paths;
	 * children whose user object is of any other type are skipped.
	 */
	private static void toElements(DefaultTreeModel treeModel, Element elem_parent, DefaultMutableTreeNode parentNode) {
		
		Element elem_folderPath = getElementPath(treeModel, parentNode);
	      	        
        // A folder with no children still gets an entry holding only its path, so loading
        // recreates the empty folder.
        if ( treeModel.getChildCount(parentNode) == 0 ) {
        	Element e = new Element(CHILD_NODE);
        	e.addContent( elem_folderPath );
        	elem_parent.addContent(e);
        }
        else {
            // One drawing manager serves every figure clip in this folder.
            XMLDrawingManager  xmlDrawingManager = new XMLDrawingManager();
            Element elem_child = null;
     	
            for ( int i=0; i<treeModel.getChildCount(parentNode); i++ ) {
            	elem_child = new Element(CHILD_NODE);
            	DefaultMutableTreeNode child = (DefaultMutableTreeNode) parentNode.getChildAt(i);
             	if (child.getUserObject() instanceof StudioFigSelection) {
             		elem_child.addContent( ((StudioFigSelection) child.getUserObject()).getXML(xmlDrawingManager) );
             		// Cloned because a JDOM element can have only one parent; adding the same path
             		// element to a second entry would throw.
             		elem_child.addContent( (Element) elem_folderPath.clone() );
             		elem_parent.addContent(elem_child);
            	}
             	else if (child.getUserObject() instanceof ProcessTreeSelection) {
             		elem_child.addContent( ((ProcessTreeSelection) child.getUserObject()).getXML(false) );
             		elem_child.addContent( (Element) elem_folderPath.clone() );
             		elem_parent.addContent(elem_child);
             	}
             	else if (child.getUserObject() instanceof String) {
             		// a sub folder it is. deal with it recursively
             		toElements(treeModel, elem_parent, child);
             	}
            }
        }
	}
        
	
	/**
	 * Builds the folder names from the model root down to treeNode, skipping index 0, which is the
	 * root itself; for root > "Default" > "Sub" it yields folder elements "Default" and "Sub", and
	 * for the root an empty folder_path. Every node on the path must hold a String, or the cast
	 * fails.
	 */
	private static Element getElementPath(DefaultTreeModel treeModel, DefaultMutableTreeNode treeNode) {
        Element elem_folders = new Element(FOLDER_PATH);
        
        TreeNode[] levels = treeModel.getPathToRoot(treeNode);
        for (int i = 1; i < levels.length; i++) {
        	String folderName = (String) ((DefaultMutableTreeNode) levels[i]).getUserObject();
        	Element e = new Element(FOLDER);
        	e.addContent( folderName );
        	elem_folders.addContent(e);
        }
        
        return elem_folders;
	}
	

    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		Element contents = new Element(CONTENTS);

		// add the current package version to the XML root tag
		String attribName = "sas-workflow-studio-version";
		String attribValue = ResourceLoader.getVersion();
		contents.setAttribute(attribName, attribValue);

		
		// Starting at the root, so each saved path begins with a top-level folder.
		toElements(this, contents, (DefaultMutableTreeNode) getRoot());
		
		return (new XMLObject(contents)).prettyString();
	}
	
	
	public static String toString(DefaultTreeModel treeModel, DefaultMutableTreeNode rootNode) {
		return toString(treeModel, rootNode, true);
	}
	
	/**
	 * @param addVersion whether the root tag gets the studio version, as in the clip pad file
	 */
	public static String toString(DefaultTreeModel treeModel, DefaultMutableTreeNode rootNode, boolean addVersion) {
		
		Element contents = new Element(CONTENTS);
		
		// add the current package version to the XML root tag
		if (addVersion) {
			String attribName = "sas-workflow-studio-version";
			String attribValue = ResourceLoader.getVersion();
			contents.setAttribute(attribName, attribValue);
		}
		
		toElements(treeModel, contents, rootNode);
		
		return (new XMLObject(contents)).prettyString();
	}
	
	
	public void loadFromFile() {
		
		String filename = System.getProperty("studio.home", ".");
		// File is studio.home (default ".") joined with the configured clipPadFile,
		// "xml/clippad.xml" when unset.
		filename += File.separator + Utils.config.getProperty("clipPadFile", "xml/clippad.xml");
		
		loadFromFile(filename);

	}

	
	/**
	 * Reads the whole file as UTF-8 in 8192-char chunks and merges it into this model: folders are
	 * matched by name and clips are appended. A missing or unreadable file returns quietly and
	 * leaves the model as it was.
	 */
	public void loadFromFile(String filename) {
		
		try {
		    FileInputStream fis = new FileInputStream(filename);
		    InputStreamReader in = new InputStreamReader(fis, "UTF8");

		    StringBuffer buf = new StringBuffer();
		    int bufSize = 8192;
		    char[] b = new char[bufSize];
		    int bytes = in.read(b, 0, bufSize);
		    while (bytes != -1) {
		    	buf.append( new String(b, 0, bytes) );
			    bytes = in.read(b, 0, bufSize);
		    }
		    in.close();
			setContents(buf.toString(), this);
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			return;
		}
	}
	

	/**
	 * Loads a file written by the static writeToFile into insertionFolder and returns the inserted
	 * top-level folder; null is returned on any failure.
	 */
	public static DefaultMutableTreeNode loadFromFile(String filename, DefaultTreeModel treeModel, DefaultMutableTreeNode insertionFolder) {
		
		try {
		    FileInputStream fis = new FileInputStream(filename);
    		InputStreamReader in = new InputStreamReader(fis, "UTF8");

		    int bufSize = 8192;
		    StringBuffer buf = new StringBuffer();
		    char[] b = new char[bufSize];
		    int bytes = in.read(b, 0, bufSize);
		    while (bytes != -1) {
		    	buf.append( new String(b, 0, bytes) );
			    bytes = in.read(b, 0, bufSize);
		    }
			
		    in.close();
			
		    // create a temporary root node to hold the contents in this file
		    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
			// A throwaway model lets getTreeNodeFor build the file's folders without touching
			// treeModel.
			DefaultTreeModel dummyTreeModel = new DefaultTreeModel(rootNode);
			setContents(buf.toString(), dummyTreeModel);
			
			// Only the first top-level folder is kept and any others are dropped; an empty file
			// leaves no child here, and the exception that follows is caught and becomes null.
			DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode) rootNode.getChildAt(0);
			
			int index = 0;
			// Index 0 puts the loaded folder first; inserting it also detaches it from the
			// temporary root.
			treeModel.insertNodeInto(firstChild, insertionFolder, index);
		    
			return firstChild;

		} catch (FileNotFoundException e) {
		    return null;
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	
    public static void setContents(String contents, DefaultTreeModel treeModel) {
        
    	// Null or blank text is a no-op.
    	if ( (contents == null) || (contents.trim().length() == 0) ) {
            return;
        }
        
        XMLObject xmlContents = new XMLObject(contents);

	    Element mixedItems = xmlContents.toElement();
        if (mixedItems == null) {
            return;
        }

	    // Only direct child_node children of the root element are read; other elements are
	    // ignored.
	    List list_children = mixedItems.getChildren(CHILD_NODE);
	    if (list_children == null) {
	        return;
	    }

        Element elem_object;
	    Iterator iter = list_children.iterator();
        while(iter.hasNext()) {
	    	// get the Element that represents one clip entry
	    	Element elem_childNode = (Element) iter.next();

            Element elem_folderPath = elem_childNode.getChild("folder_path");
            // This call also creates any folders on the path that are missing.
            DefaultMutableTreeNode parentNode = getTreeNodeFor(elem_folderPath, treeModel);
            
        	// if we didnt find the parent node, move on
            if ( parentNode == null ) {
            	continue;
            }
            // Appending at the end keeps clips in file order within each folder.
            int index = parentNode.getChildCount();

            // An entry with neither clip element, such as an empty-folder record, only creates its
            // folders.
            elem_object = elem_childNode.getChild("figgroup_node");
            if ( elem_object != null ) {
            	treeModel.insertNodeInto(
            			new DefaultMutableTreeNode(new StudioFigSelection(elem_object)), 
            			parentNode, 
            			index);
            }
            
            else {
            	elem_object = elem_childNode.getChild("processTree_node");
            	if ( elem_object != null ) {
            		treeModel.insertNodeInto(
            				new DefaultMutableTreeNode(new ProcessTreeSelection(elem_object)), 
            				parentNode, 
            				index);
            	}   
            }
            
     
        }
            
    }

	
    /**
     * Walks from the model root one folder name at a time, trimming each, and appends a new folder
     * wherever no child folder of that name exists. With "Default" present, a path of "Default",
     * "New" finds Default, creates New under it and returns New. A null path returns the root.
     */
    private static DefaultMutableTreeNode getTreeNodeFor(Element elem_folderPath, DefaultTreeModel treeModel) {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) treeModel.getRoot();
        
        if ( elem_folderPath != null ) {
            Iterator iter = elem_folderPath.getChildren(FOLDER).iterator();
            String folderName = new String("");
            DefaultMutableTreeNode origParent = null;
            while( iter.hasNext() ) {
        	    Element elem_folderName = (Element) iter.next();
        	    folderName = elem_folderName.getText().trim();
        	    origParent = parentNode;
        	    parentNode = isChildExists(parentNode, folderName);
        	    if (parentNode == null) {
        	    	// if this folder doesnt exist, add it to treemodel
                	parentNode = new DefaultMutableTreeNode(folderName);
                	treeModel.insertNodeInto(parentNode, origParent, origParent.getChildCount());
        	    }
            }
        }
        
        return parentNode;
    }
	
    
    /**
     * Returns the first child folder whose name matches exactly, case-sensitively; clip nodes are
     * skipped, and if two folders share a name, the first one wins.
     */
    private static DefaultMutableTreeNode isChildExists(DefaultMutableTreeNode parentNode, String folderName) {
    	
        Enumeration enm = parentNode.children();
    	while(enm.hasMoreElements()) {
    		
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) enm.nextElement();
			Object usrObj = treeNode.getUserObject();

			// only folder nodes carry a String user object
	    	if (!(usrObj instanceof String)) {
	    		continue;
	    	}
	    	String childFolderName = (String) usrObj;
	    	if ( childFolderName.compareTo(folderName) == 0 ) {
	    		return treeNode;
	    	}
    	}
    	
    	return null;
    }
    
	
	public void writeToFile() {
		
		OutputStreamWriter writer = null;
		
		String filename = System.getProperty("studio.home", ".");
		filename += File.separator + Utils.config.getProperty("clipPadFile", "xml/clippad.xml");

		try {
			writer = new OutputStreamWriter( new FileOutputStream(filename), "UTF8" );
			// Serialises this whole model, version attribute included.
			String value = toString();
            if(null == value || value.trim().length() == 0) {
                Studio.logger.warn("[ClipManagerDataModel::writeToFile()] Studio aborted the saving routine for Clip Explorer contents since there is nothing to write.");
                return;
            }
			writer.write(value);
			writer.close();
		}
		catch (IOException ioe) {
            Studio.logger.error("Error writing file, '" + filename + "'", ioe);
			return;
		} finally {
            if(writer != null) try {writer.close();} catch(IOException ignored) {}
        }
	}
	
	
	/**
	 * Writes the subtree of folderNode with the version attribute, using paths measured from
	 * treeModel's root; the result is read back by the static loadFromFile.
	 */
	public static void writeToFile(String filename, DefaultTreeModel treeModel, DefaultMutableTreeNode folderNode) {
		
		OutputStreamWriter writer = null;
		
		try {

			// we assume that the creation of a file for writing will create the file requested
			writer = new OutputStreamWriter( new FileOutputStream(filename), "UTF8" );

			writer.write( toString(treeModel, folderNode) );
			writer.close();
		}
		catch (IOException ioe) {
            Studio.logger.error("Error writing to file '" + filename + "'.", ioe);
			return;
		} finally {
            if(writer != null) try {writer.close();} catch(IOException ignored) {}
        }
	}
	
	
	/**
	 * Returns the first child whose user object equals userObj, or null; every child must have a
	 * non-null user object, or equals is called on null.
	 */
	public static DefaultMutableTreeNode getChild(DefaultMutableTreeNode parentNode, Object userObj) {
        Enumeration enm = parentNode.children();
    	while(enm.hasMoreElements()) {
   			DefaultMutableTreeNode child = (DefaultMutableTreeNode) enm.nextElement();
   			if (child.getUserObject().equals(userObj)) {
   				return child;
   			}
    	}
    	return null;
	}
	
}
