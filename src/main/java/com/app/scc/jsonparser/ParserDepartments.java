/*
 * Takes the DepartmentList array from a reply whose Status is true and writes it into Departments
 * keyed on DepartmentId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "DepartmentList" rows into Departments.
 */
public class ParserDepartments extends AbstractParser implements DatabaseTables {

    public ParserDepartments(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("DepartmentList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsActive is the only boolean column.
        insertRows("Departments", "DepartmentId", array,
                "DepartmentId, Name, IsActive*, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate");
    }
}
