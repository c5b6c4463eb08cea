/*
 * Menu record of three strings with getters and setters; Menu_Id is public as well, while
 * Menu_Name and Sort are reachable only through their accessors.
 */
package com.zenrito.androidapp.Model;

public class MenuUtils {

    public String getMenu_Id() {
        return Menu_Id;
    }

    public void setMenu_Id(String menu_Id) {
        Menu_Id = menu_Id;
    }

    public String getMenu_Name() {
        return Menu_Name;
    }

    public void setMenu_Name(String menu_Name) {
        Menu_Name = menu_Name;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String Menu_Id;
    private String Menu_Name, Sort;
}
