package br.fenrivex.vcandroid.classplayer.store.model;

/**
 * An app of the store JSON API (JSONUtils.appFromJSONObject). pack is the Android package name,
 * which StoreUtils uses to find the installed app. Every field may be null.
 */
public class Apps {

    private Integer id;
    private String name;
    private String pack;
    private String file;
    private String uploaded_at;
    private Integer version;
    private Pivot pivot;

    public String getPack() {
        return pack;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPack(String pack) {
        this.pack = pack;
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
