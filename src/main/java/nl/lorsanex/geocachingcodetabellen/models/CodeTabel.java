package nl.lorsanex.geocachingcodetabellen.models;

/**
 * One code table: its id, which also names its drawables, and its title.
 */
public class CodeTabel {

    private String id;
    private String titel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitel() {
        return titel;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }
}
