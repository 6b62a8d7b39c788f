package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.svcs.content.relationship.client.report.RelationshipDescriptor;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipReport;
import com.ralnoro.svcs.content.relationship.client.report.ResourceDescriptor;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * The CSVOutputWriter creates a comma-separated value file from a 
 * RelationshipReport.  It generates lines in the format:
 * 
 * <pre>
 * j,i,s,t,u,v,r,d,w,x,y,z
 * </pre>
 * 
 * where:
 * <ul>
 * <li><b>j</b> is the number of the subject resource (1..n) 
 * <li><b>i</b> is the depth of the relationship between the subject and related resource
 * <li><b>s</b> is the name of the subject resource
 * <li><b>t</b> is the path to the subject resource
 * <li><b>u</b> is the content type of the subject resource 
 * <li><b>v</b> is the label for the content type of the subject resource
 * <li><b>r</b> is the relationship type between the subject resource and the next level resource
 * <li><b>d</b> is the direction of the relationship between the subject resource and the next level resource
 * <li><b>w</b> is the name of the related resource
 * <li><b>x</b> is the path to the related resource
 * <li><b>y</b> is the content type of the related resource 
 * <li><b>z</b> is the label for the content type of the related resource
 * </ul>
 * 
 */
public class CSVOutputWriter 
	extends OutputWriter 
{
    /**
     * Returns the extension of the output file.
     * 
     * @return "csv".
     */
    protected String getFileExtension() {
        return "csv";
    }

    /**
     * Writes a RelationshipReport to an output file in comma-separated value format.
     * 
     * @param report  the RelationshipReport to print.
     * @param writer  the Writer instance that specifies the output file.
     */
	protected void printOutput(RelationshipReport report, Writer writer)
		throws IOException 
	{
        //output header line
        writer.write("SubjectIndex,Depth,LeftName,LeftPath,LeftType,LeftTypeLabel,RelationshipType,Direction,RightName,RightPath,RightType,RightTypeLabel");
        writer.write(NEW_LINE);

        int index = 1;

        List<ResourceDescriptor> subjects = report.getSubjects();
        for (ResourceDescriptor subject : subjects) {
            // The index is post-incremented, so subjects are numbered from 1 in report order.
            // Every row beneath a subject, at any depth, carries that subject's number.
            printRelationships(subject, writer, index++, 0);
            // Each subject's rows are flushed before the next subject is walked.
            writer.flush();
        }
	}

    /**
     * Writes the relationships of a ResourceDescriptor.
     * 
     * @param resource    the resource whose relationships are being printed.
     * @param writer      the Writer instance into which to write the relationship information.
     * @param level       the level of recursion.
     * @throws IOException      on an error writing to the Writer.
     */
    private void printRelationships(ResourceDescriptor resource, Writer writer, int subjectIndex,
            		int level) throws IOException
    {
        List<RelationshipDescriptor> relationships = resource.getRelationships();
        // A subject with no relationships still gets one row holding only the six subject columns,
        // so every subject number appears in the file. Deeper resources without relationships add
        // no row of their own, because the row that reached them already names them.
        if (level == 0 && relationships.isEmpty()) {
            StringBuilder line = new StringBuilder(200);
            addCSVElement(line, String.valueOf(subjectIndex));
            addCSVElement(line, String.valueOf(level));
            addCSVElement(line, getResourceName(resource));
            addCSVElement(line, getResourcePath(resource));
            addCSVElement(line, resource.getContentObject().getObjectTypeName());
            addCSVElement(line, contentBatchUtil.getDisplayType(resource.getContentObject()));

            writer.write(line.toString());
            writer.write(NEW_LINE);  	
        } else if (!relationships.isEmpty()) {
            for (RelationshipDescriptor relationship : relationships) {
                ResourceDescriptor relatedResource = relationship.getRelatedResource();
                // A relationship without a related resource produces neither a row nor a recursive
                // call.
                if (relatedResource == null) {
                    continue;
                }

                StringBuilder line = new StringBuilder(200);
                addCSVElement(line, String.valueOf(subjectIndex));
                addCSVElement(line, String.valueOf(level));
                addCSVElement(line, getResourceName(resource));
                addCSVElement(line, getResourcePath(resource));
                addCSVElement(line, resource.getContentObject().getObjectTypeName());
                addCSVElement(line, contentBatchUtil.getDisplayType(resource.getContentObject()));
                addCSVElement(line, getRelationshipTypeLabel(relationship.getRelationshipType()));
                addCSVElement(line, relationship.getDirection().getStringValue());
                addCSVElement(line, getResourceName(relatedResource));
                addCSVElement(line, getResourcePath(relatedResource));
                addCSVElement(line, relatedResource.getContentObject().getObjectTypeName());
                addCSVElement(line, contentBatchUtil.getDisplayType(relatedResource.getContentObject()));
            
                writer.write(line.toString());
                writer.write(NEW_LINE);

                // Recursing right after the row places a resource's own relationships directly
                // beneath the row that reached it, depth first. Depth 0 rows are the subject's
                // direct relationships, depth 1 rows are theirs, and so on.
                printRelationships(relatedResource, writer, subjectIndex, level + 1);
            }
        }
    }
    
    /**
     * Add an element to the CSV line.  If the element contains quotes, replace each
     * quote with two quotes.  If the element contains commas, quote the element
     * string.
     * 
     * @param line      the StringBuilder containing the CSV line.
     * @param element   the String value to be added to the line.
     */
	private void addCSVElement(StringBuilder line, String element) 
	{
        //add comma to separate element instances
        if (line.length() > 0) {
            // The comma goes in before the null check, so a null element still keeps its column
            // empty, e.g. "1,0,,/a".
            line.append(",");
        }

        //if the element is null, do nothing
        if (element == null) {
            return;
        }
        
        // The quote test comes first, so an element holding both quotes and commas is quoted once
        // with its quotes doubled: a"b,c becomes "a""b,c".
        if (element.contains("\"")) {
            //if there are quotes, they must be escaped with double quotes
            //and the whole string surrounded by quotes
            line.append("\"" + element.replaceAll("\"", "\"\"") + "\"");
        } else if (element.contains(",")) {
            //if there are commas, the string must be surrounded by quotes
            line.append("\"" + element + "\"");
        } else {
            //if there are no commas or quotes, just use the string
            line.append(element);
        }
	}
}
