package com.app.scc.jsonparser;

import com.app.scc.model.ClsDocument;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "TechnicalDocumentList" of a job into the response's object, a list of ClsDocument
 * (name in the note, link in the document); nothing is stored.
 */
public class ParserTechnicalDocument extends AbstractParser {

    private final ArrayList<ClsDocument> documents = new ArrayList<>();

    public ParserTechnicalDocument(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        parseList("TechnicalDocumentList");
        clsResponse.setObject(documents);
        return clsResponse;
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            ClsDocument document = new ClsDocument();
            document.setNote(jsonObject.optString("DocumentName"));
            document.setDocument(jsonObject.optString("DocumentUrl"));
            documents.add(document);
        }
    }
}
