/*
 * Holds one search hit as document id, section title and snippet. It carries the same fields as
 * SearchOrd but has no score and no ordering, and every field can be read and replaced through its
 * getters and setters.
 */
package gov.nih.aidsinfo.guidelines.classes;

public class SearchResult {
    private String section_tite;
    private String result_snippet;
    private String docid;

    public SearchResult(String doc_id, String section_tite, String result_snippet) {
        this.docid = doc_id;
        this.section_tite = section_tite;
        this.result_snippet = result_snippet;
    }

    public String getDoc_id() {
        return this.docid;
    }

    public void setDoc_id(String docid) {
        this.docid = docid;
    }

    public String getSection_tite() {
        return this.section_tite;
    }

    public void setSection_tite(String section_tite) {
        this.section_tite = section_tite;
    }

    public String getResult_snippet() {
        return this.result_snippet;
    }

    public void setResult_snippet(String result_snippet) {
        this.result_snippet = result_snippet;
    }

}
