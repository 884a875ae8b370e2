/*
 * Holds one search hit: document id, section title, snippet and an integer score. Instances order
 * themselves by score, so a sorted list of them runs from lowest to highest score.
 */
package gov.nih.aidsinfo.guidelines.classes;

public class SearchOrd implements Comparable<SearchOrd> {
    private String section_tite;
    private String result_snippet;
    private int score;
    private String docid;


    public SearchOrd(String doc_id, String section_tite, String result_snippet, int score) {
        this.docid = doc_id;
        this.section_tite = section_tite;
        this.result_snippet = result_snippet;
        this.score = score;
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

    public Integer getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Compares the raw int scores. For example, score 3 against 5 returns -1 and 5 against 3
     * returns 1. Equal scores return 0, so sorting keeps no fixed order between tied hits.
     */
    @Override
    public int compareTo(SearchOrd compareOrd) {
        if (this.score == compareOrd.score) {
            return 0;
        } else if (this.score < compareOrd.score) {
            return -1;
        } else {
            return 1;
        }

    }
}
