/*
 * Plain holder for a genre's numeric id, title, image reference and enabled flag, filled by
 * ResponseParser.parseGenres.
 */
package com.belrivio.by.ringtonea.model;

public class Genre {

    private int id;
    private String title;
    private String image;
    /**
     * False until set, so a new Genre starts disabled.
     */
    private boolean enabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
