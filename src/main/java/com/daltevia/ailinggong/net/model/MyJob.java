/*
 * Row model for the job picker that pairs an occupation's id, name and image with a selection
 * flag.
 */
package com.daltevia.ailinggong.net.model;

/**
 * One occupation shown in the job picker, with its selected state.
 */
public class MyJob {
    private int id;
    private String name;
    private String imgUrl;
    /**
     * ifSelect is the only selection state here; it starts false, changes through setIfSelect and
     * is read through isIfSelect.
     */
    private boolean ifSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isIfSelect() {
        return ifSelect;
    }

    public void setIfSelect(boolean ifSelect) {
        this.ifSelect = ifSelect;
    }
}
