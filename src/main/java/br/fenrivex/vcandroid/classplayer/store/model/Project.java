/*
 * Data holder filled through setters; only code, icon and icon_tittle have getters, so the other
 * fields are stored but cannot be read back through this class.
 */
package br.fenrivex.vcandroid.classplayer.store.model;

/**
 * A project of the store JSON API (JSONUtils.projectFromJSONObject). code is the project code
 * that names its folders and files on the device (StoreUtils). The spelling "tittle" follows the
 * callers. Every field may be null.
 */
public class Project {

    private Integer id;
    private String name;
    private String code;
    private String net_code;
    private String tittle;
    private String icon;
    private String icon_tittle;
    private String file;
    private String resolution;
    /**
     * The update time is kept as text; no date parsing happens here.
     */
    private String update_at;
    /**
     * version is an Integer object and stays null when unset, so unboxing it to int would throw
     * NullPointerException.
     */
    private Integer version;
    /**
     * filesize is a Long rather than a long, so an unknown size can stay null.
     */
    private Long filesize;
    private Pivot pivot;

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_tittle() {
        return icon_tittle;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNet_code(String net_code) {
        this.net_code = net_code;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_tittle(String icon_tittle) {
        this.icon_tittle = icon_tittle;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setFilesize(Long filesize) {
        this.filesize = filesize;
    }

    public void setPivot(Pivot pivot) {
        this.pivot = pivot;
    }
}
