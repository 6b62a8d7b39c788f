// Stand-in for the platform OLAP access library over an OLAP server session: the hierarchies, levels and members of the cubes of the local repository ("level" and "member" lines).
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.services.information.local.LocalRepository;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Metadata implements MetadataInterface
{
    private final ISession session;

    public Metadata(ISession session)
    {
        this.session = session;
    }

    public Object getConnection()
    {
        return session;
    }

    /**
     * Each lookup in this stub reads lines of the local repository rather than the session given
     * to the constructor; that session is only held so that getConnection can return it.
     */
    static List<String[]> lines(String kind, String cube)
    {
        List<String[]> ret = new ArrayList<String[]>();
        for (String[] p : LocalRepository.getInstance().lines(kind))
        {
            if (cube == null || p[1].equals(cube))
            {
                ret.add(p);
            }
        }
        return ret;
    }

    public HierarchyInterface getHierarchy(Filter f) throws OLAPException
    {
        String name = f.getUniqueHierarchyName() != null ? f.getUniqueHierarchyName() : "[" + f.getHierarchyName() + "]";
        final List<LevelInterface> levels = new ArrayList<LevelInterface>();
        for (String[] p : lines("level", f.getCubeName()))
        {
            if (p[2].equalsIgnoreCase(name))
            {
                levels.add(new Level(p));
            }
        }
        if (levels.isEmpty())
        {
            throw new OLAPException("No hierarchy " + name + " in the cube " + f.getCubeName() + ".");
        }
        final String unique = name;
        return new HierarchyInterface()
        {
            public String getUniqueName() { return unique; }
            public LevelInterface[] getLevels() { return levels.toArray(new LevelInterface[0]); }
        };
    }

    public LevelInterface getLevel(Filter f) throws OLAPException
    {
        for (String[] p : lines("level", f.getCubeName()))
        {
            if (p[3].equalsIgnoreCase(f.getUniqueLevelName()))
            {
                return new Level(p);
            }
        }
        throw new OLAPException("No level " + f.getUniqueLevelName() + " in the cube " + f.getCubeName() + ".");
    }

    public LevelInterface[] getLevels(Filter f) throws OLAPException
    {
        if (f.getUniqueLevelName() != null)
        {
            return new LevelInterface[] {getLevel(f)};
        }
        return getHierarchy(f).getLevels();
    }

    public MemberInterface[] getMembers(Filter f, int start, int count) throws OLAPException
    {
        List<MemberInterface> ret = new ArrayList<MemberInterface>();
        if (f.getUniqueLevelName() != null)
        {
            ret.addAll(Arrays.asList(getLevel(f).getMembers()));
        }
        else
        {
            for (String[] p : lines("member", f.getCubeName()))
            {
                if (p[3].equalsIgnoreCase(f.getUniqueMemberName()))
                {
                    ret.add(new Member(p));
                }
            }
        }
        return page(ret, start, count);
    }

    static MemberInterface[] page(List<MemberInterface> all, int start, int count)
    {
        int from = Math.min(start, all.size());
        int to = count < 0 ? all.size() : Math.min(all.size(), from + count);
        return all.subList(from, to).toArray(new MemberInterface[0]);
    }

    /** A level: cube|hierarchy|unique name|label|depth. */
    static class Level implements LevelInterface
    {
        private final String[] line;

        Level(String[] line)
        {
            this.line = line;
        }

        public String getUniqueName() { return line[3]; }
        public String getLabel() { return line[4]; }
        public int getDepth() { return Integer.parseInt(line[5]); }

        public MemberInterface[] getMembers()
        {
            List<MemberInterface> ret = new ArrayList<MemberInterface>();
            for (String[] p : lines("member", line[1]))
            {
                if (p[2].equals(line[3]))
                {
                    ret.add(new Member(p));
                }
            }
            return ret.toArray(new MemberInterface[0]);
        }

        public int getMemberCount() { return getMembers().length; }

        public MemberInterface[] getMembers(int start, int count)
        {
            return page(Arrays.asList(getMembers()), start, count);
        }
    }

    /** A member: cube|level unique name|unique name|label; its children are the members named below it. */
    static class Member implements MemberInterface
    {
        final String[] line;

        Member(String[] line)
        {
            this.line = line;
        }

        public String getUniqueName() { return line[3]; }
        public String getLabel() { return line[4]; }

        public int getDepth()
        {
            for (String[] p : lines("level", line[1]))
            {
                if (p[3].equals(line[2]))
                {
                    return Integer.parseInt(p[5]);
                }
            }
            return 0;
        }

        public MemberInterface[] getChildren()
        {
            List<MemberInterface> ret = new ArrayList<MemberInterface>();
            for (String[] p : lines("member", line[1]))
            {
                if (p[3].startsWith(line[3] + ".[") && p[3].indexOf(".[", line[3].length() + 2) < 0)
                {
                    ret.add(new Member(p));
                }
            }
            return ret.toArray(new MemberInterface[0]);
        }

        public int getChildCount() { return getChildren().length; }
    }
}
