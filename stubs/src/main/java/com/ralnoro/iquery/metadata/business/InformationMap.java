// Stand-in for the information map library: an information map read from the local repository (its "infomap" line): relational maps over one table, OLAP maps over one cube.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.physical.oma.OMAHierarchy;
import com.ralnoro.iquery.metadata.physical.oma.OMALevel;
import com.ralnoro.services.information.local.LocalRepository;

public class InformationMap extends BusinessModel
{
    private final String label;
    private final Structure structure;
    private final DataSource dataSource;

    InformationMap(String[] line)
    {
        label = line[1].substring(line[1].lastIndexOf('/') + 1);
        String cube = LocalRepository.attr(line, "cube");
        structure = new Structure(cube != null);
        if (cube != null)
        {
            dataSource = new DataSourceCube(cube);
            for (String item : LocalRepository.attr(line, "olap").split(","))
            {
                String[] p = item.split(":", -1);
                ExpressionInterface e;
                if ("L".equals(p[1]))
                {
                    e = new OMALevel(p[2]);
                }
                else if ("S".equals(p[1]))
                {
                    ResourceAwareStringExpression s = new ResourceAwareStringExpression();
                    s.setText(p[2]);
                    e = s;
                }
                else
                {
                    e = new OMAHierarchy(p[2]);
                }
                objects.add(new DataItem(this, p[0], p[0], e, DataItemActionType.USAGE_DETAIL,
                        StructureOfDataItem.STRUCTURE_COLUMN, null));
            }
        }
        else
        {
            String table = LocalRepository.attr(line, "table");
            String lib = LocalRepository.attr(LocalRepository.getInstance().lines("library").stream()
                    .filter(l -> table.startsWith(l[1] + "/")).findFirst().get(), "libref");
            dataSource = new DataSource("\"" + lib + "\".\"" + table.substring(table.lastIndexOf('/') + 1) + "\"", false);
            for (String item : LocalRepository.attr(line, "items").split(","))
            {
                final String[] p = item.split(":", -1);
                ExpressionInterface e = new ExpressionInterface()
                {
                    public int getExpressionType() { return Integer.parseInt(p[1]); }
                    public String getSQL() { return "\"" + p[2] + "\""; }
                };
                objects.add(new DataItem(this, p[0], p[0], e,
                        p.length > 3 && "AGG".equals(p[3]) ? DataItemActionType.USAGE_AGGREGATE : DataItemActionType.USAGE_DETAIL,
                        StructureOfDataItem.STRUCTURE_COLUMN, null));
            }
        }
        objects.add(dataSource);
    }

    public String getLabel() { return label; }
    public Structure getStructure() { return structure; }
    public DataSource getDataSource() { return dataSource; }
}
