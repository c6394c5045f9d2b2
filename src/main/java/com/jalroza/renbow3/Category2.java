package com.jalroza.renbow3;

public class Category2 {

    private int categoryId;
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }
    public void setCategoryId(int category_id) {
        this.categoryId = category_id;
    }
    public void setCategoryName(String category_name) {
        this.categoryName = category_name;
    }
    public String getCategoryName() {
        return categoryName;
    }
}
