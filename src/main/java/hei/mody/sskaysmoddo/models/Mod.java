/*
 * A plain data holder for one mod, its name, description, image and add-on file names and a liked
 * flag, serialized with Gson by the fragments and StorageHelper. All text fields start empty and
 * the flag starts false.
 */
package hei.mody.sskaysmoddo.models;

/**
 * Model class describing Mods of the app.
 */
public class Mod {
    private String name;
    private String description;
    private String imageFilename;
    private String addonFilename;

    /**
     * Boxed Boolean, so setLiked accepts null and isLiked can then return null.
     */
    private Boolean isLiked;

    /**
     * Gson uses this no-arg constructor when it is present, so fields missing from the JSON keep
     * these defaults instead of becoming null.
     */
    public Mod() {
        name = "";
        description = "";
        imageFilename = "";
        addonFilename = "";

        isLiked = false;
    }

    public String getName() {
        return name;
    }
    public String getDescription() {
        return description;
    }
    public String getImageFilename() { return imageFilename; }
    public String getAddonFilename() { return addonFilename; }

    public void setName(String name) {
        this.name = name;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setImageFilename(String imageFilename) {
        this.imageFilename = imageFilename;
    }
    public void setAddonFilename(String addonFilename) {
        this.addonFilename = addonFilename;
    }

    public Boolean isLiked() {
        return isLiked;
    }
    public void setLiked(Boolean liked) {
        isLiked = liked;
    }
}
