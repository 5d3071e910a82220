/*
 * Carries one document entry as three strings starting as "". ParserTechnicalDocument puts the
 * document's name in note and its link in document, and leaves createdDate empty.
 */
package com.app.scc.model;

public class ClsDocument {
    private String document = "", note = "", createdDate = "";

    public String getDocument() { return document; }
    public void setDocument(String document) { this.document = document; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
}
