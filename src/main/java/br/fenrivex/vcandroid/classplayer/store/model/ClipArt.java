/*
 * Plain data holder with setters only; the fields are filled in but none is read back through this
 * class.
 */
package br.fenrivex.vcandroid.classplayer.store.model;

/**
 * A clip art of the store JSON API (JSONUtils.clipArtFromJSONObject). Every field may be null.
 */
public class ClipArt {

    private Integer id;
    private String name;
    private String file;
    private String uploaded_at;
    private Integer version;
    /**
     * Stays null unless setPivot is called.
     */
    private Pivot pivot;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setUploaded_at(String uploaded_at) {
        this.uploaded_at = uploaded_at;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setPivot(Pivot pivot) {
        this.pivot = pivot;
    }
}
