/*
 * Plain holder of a category's strings and a selection flag; not Serializable.
 */
package com.zenrito.androidapp.Model;

public class CategoryUtils {
    public String Category_Name;
    public String Restaurant_Logo;
    public String Restaurant_Count;
    public boolean isSelected;
}
