// Stand-in for the platform OLAP access library's MDX query on an OLAP server session. It answers the member searches SELECT FILTER({set.MEMBERS}, condition) ON COLUMNS FROM [cube], where the condition is PRXMATCH("'regex'i", x.currentMember.name), FIND(x.currentMember.name, "text", 'i') or SUBSTR(UPCASE(x.currentMember.name),1) = "TEXT", each also negated (NOT FIND, <>), on the members of the local repository.
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OLAPDataSet implements OLAPDataSetInterface
{
    private static final Pattern QUERY = Pattern.compile(
            "SELECT FILTER \\(\\{(.+?)\\.MEMBERS \\}, (.*)\\) ON COLUMNS FROM \\[(.*?)\\]", Pattern.DOTALL);
    private static final Pattern PRXMATCH = Pattern.compile("PRXMATCH\\( \"'(.*)'i\", .*\\.currentMember\\.name\\)", Pattern.DOTALL);
    private static final Pattern FIND = Pattern.compile("(NOT )?FIND\\( .*\\.currentMember\\.name, +\"(.*)\", 'i'\\)", Pattern.DOTALL);
    private static final Pattern EQUALS = Pattern.compile("SUBSTR\\( UPCASE\\( .*\\.currentMember\\.name\\),1 \\) (=|<>) \"(.*)\"", Pattern.DOTALL);

    private final List<TupleInterface> tuples = new ArrayList<TupleInterface>();

    /**
     * The connection and axisCount arguments are not used here: the stub matches the MDX text
     * against a few fixed query shapes and reads members from the local repository, where the
     * library class runs the query on the given server session.
     */
    public OLAPDataSet(Object connection, String mdx, int axisCount) throws OLAPException
    {
        Matcher q = mdx == null ? null : QUERY.matcher(mdx);
        if (q == null || !q.find())
        {
            throw new OLAPException("The OLAP server cannot run this query: " + mdx);
        }
        String set = q.group(1);
        String condition = q.group(2).trim();
        Matcher m;
        Pattern regex;
        boolean negated = false;
        if ((m = PRXMATCH.matcher(condition)).matches())
        {
            regex = Pattern.compile(m.group(1).replace("\"\"", "\""), Pattern.CASE_INSENSITIVE);
        }
        else if ((m = FIND.matcher(condition)).matches())
        {
            negated = m.group(1) != null;
            regex = Pattern.compile(Pattern.quote(m.group(2).replace("\"\"", "\"")), Pattern.CASE_INSENSITIVE);
        }
        else if ((m = EQUALS.matcher(condition)).matches())
        {
            negated = m.group(1).equals("<>");
            regex = Pattern.compile("^" + Pattern.quote(m.group(2).replace("\"\"", "\"")) + "$");
        }
        else
        {
            throw new OLAPException("The OLAP server cannot evaluate: " + condition);
        }
        List<String> levels = new ArrayList<String>();
        for (String[] p : Metadata.lines("level", q.group(3)))
        {
            if (p[3].equalsIgnoreCase(set) || p[2].equalsIgnoreCase(set))
            {
                levels.add(p[3]);
            }
        }
        for (String[] p : Metadata.lines("member", q.group(3)))
        {
            final Metadata.Member member = new Metadata.Member(p);
            String name = member.getLabel();
            boolean match = regex.pattern().startsWith("^\\Q") ? regex.matcher(name.toUpperCase()).find() : regex.matcher(name).find();
            match ^= negated;
            if (levels.contains(p[2]) && match)
            {
                final TupleElementInterface e = new TupleElementInterface()
                {
                    public String getName() { return member.getUniqueName(); }
                    public String getLabel() { return member.getLabel(); }
                    public int getLevelDepth() { return member.getDepth(); }
                };
                // Each tuple holds exactly one element and ignores the start and count it is asked
                // for.
                tuples.add((start, count) -> new TupleElementInterface[] {e});
            }
        }
    }

    public ResultSetMetadataInterface getResultSetMetadata()
    {
        return new ResultSetMetadataInterface()
        {
            // The start and count arguments are ignored: the result always has one axis, whose
            // tuple count is the number of matched members.
            public AxisInterface[] getAxes(int start, int count)
            {
                return new AxisInterface[] {() -> tuples.size()};
            }

            // The axis argument is ignored, since this stub keeps tuples for a single axis only.
            public TupleInterface[] getTuples(int axis, int start, int count)
            {
                int to = count < 0 ? tuples.size() : Math.min(tuples.size(), start + count);
                return tuples.subList(Math.min(start, tuples.size()), to).toArray(new TupleInterface[0]);
            }
        };
    }

    /**
     * The body is empty in this stub, which opens no server resources that would need releasing.
     */
    public void close()
    {
    }
}
