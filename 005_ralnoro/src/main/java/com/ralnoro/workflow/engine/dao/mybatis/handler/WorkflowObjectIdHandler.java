/*
 * Stores WorkflowObjectId values in a string column for MyBatis. Writing puts the id's text into
 * the statement. All three read paths read the column as a string and wrap it in a new
 * WorkflowObjectId, returning null when the column is SQL NULL.
 */
package com.ralnoro.workflow.engine.dao.mybatis.handler;

import com.ralnoro.workflow.engine.WorkflowObjectId;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WorkflowObjectIdHandler extends BaseTypeHandler<WorkflowObjectId> {
    
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, WorkflowObjectId parameter, JdbcType jdbcType) throws SQLException {
        // BaseTypeHandler handles null parameters itself, so this is called only with an object
        // present. The id text is the only part of the object written.
        ps.setString(i, parameter.getId());        
    }

    @Override
    public WorkflowObjectId getNullableResult(ResultSet rs, String columnName) throws SQLException {
        WorkflowObjectId woid = null;
        String value = rs.getString(columnName);
        // A NULL column yields null rather than an id object wrapping null.
        if (null != value) {
            woid = new WorkflowObjectId(value);
        }
        return woid;
    }

    @Override
    public WorkflowObjectId getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        WorkflowObjectId woid = null;
        String value = cs.getString(columnIndex);
        if (null != value) {
            woid = new WorkflowObjectId(value);
        }
        return woid;
    }
    
    @Override
    public WorkflowObjectId getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        WorkflowObjectId woid = null;
        String value = rs.getString(columnIndex);
        if (null != value) {
            woid = new WorkflowObjectId(value);
        }
        return woid;
    }
}
