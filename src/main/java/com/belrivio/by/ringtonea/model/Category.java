/*
 * Plain holder for a category's numeric id, title and image reference, filled by
 * ResponseParser.parseCategories from an API reply.
 */
package com.belrivio.by.ringtonea.model;

public class Category {

    private int id;
    private String title;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
