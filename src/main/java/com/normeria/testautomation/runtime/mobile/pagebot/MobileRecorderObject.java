/*
 * Groups what describes one recorded page: its element list, set of imports, page variable name,
 * package, page name and page hash. The nested Builder takes the page variable name and optionally
 * the rest, then build copies the references into a new object. Setters and addPageElements change
 * it afterwards, and equality and hashing cover every field.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class MobileRecorderObject
{

    /**
     * Holds the list passed in, not a copy, so additions here show up in the caller's list and the
     * reverse.
     */
    private List<MobileElement> pageElements;
    private HashSet<String> importList;
    private String pageVariableName;
    private String packageName;
    private String pageName;
    private String pageHash;

    public MobileRecorderObject(Builder builder)
    {
        this.pageElements = builder.pageElements;
        this.importList = builder.importList;
        this.pageVariableName = builder.pageVariableName;
        this.packageName = builder.packageName;
        this.pageName = builder.pageName;
        this.pageHash = builder.pageHash;
    }

    public List<MobileElement> getPageElements() {
        return pageElements;
    }

    public void setPageElements(List<MobileElement> pageElements) {
        this.pageElements = pageElements;
    }

    /**
     * Appends to the stored list; throws NullPointerException if no list was ever given, and fails
     * if the list given cannot be modified, such as one from List.of.
     */
    public void addPageElements(List<MobileElement> mobileElements)
    {
        this.pageElements.addAll(mobileElements);
    }

    public String getPageVariableName() {
        return pageVariableName;
    }

    public void setPageVariableName(String pageVariableName) {
        this.pageVariableName = pageVariableName;
    }

    public String getPageName()
    {
        return pageName;
    }

    public void setPageName(String pageName)
    {
        this.pageName = pageName;
    }

    public String getPageHash()
    {
        return pageHash;
    }

    public void setPageHash(String pageHash)
    {
        this.pageHash = pageHash;
    }

    /**
     * Replaces the whole set; the object keeps the set passed in rather than a copy.
     */
    public void setImportList(HashSet<String> importList)
    {
        this.importList = importList;
    }

    public HashSet<String> getImportList()
    {
        return importList;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }


    public static class Builder
    {
       private List<MobileElement> pageElements;
       private HashSet<String> importList;
       private String pageVariableName;
       private String packageName;
       private String pageName;
       private String pageHash;

       /**
        * Only the page variable name is required; every other field stays null unless its with
        * method is called.
        */
       public Builder(final String pageVariableName)
       {
            this.pageVariableName = pageVariableName;
       }

       /**
        * Stores the reference as is; the built object will share this list.
        */
       public  Builder withElementList(List<MobileElement> pageElements)
       {
           this.pageElements = pageElements;
           return this;
       }

       public Builder withImportsList(HashSet<String> importList)
       {
           this.importList = importList;
           return this;
       }

       public Builder withPackageName(final String packageName)
       {
           this.packageName =  packageName;
           return this;
       }

       public Builder withPageName(final String pageName)
       {
           this.pageName =  pageName;
           return this;
       }

       public Builder withPageHash(final String pageHash)
       {
           this.pageHash = pageHash;
           return this;
       }

       public MobileRecorderObject build()
       {
           return new MobileRecorderObject(this);
       }

    }

    /**
     * Compares all six fields; the element lists must match in order, element by element, while
     * the import sets match regardless of order.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        MobileRecorderObject that = (MobileRecorderObject) o;
        return Objects.equals(pageElements, that.pageElements) &&
                Objects.equals(importList, that.importList) &&
                Objects.equals(pageVariableName, that.pageVariableName) &&
                Objects.equals(packageName, that.packageName) &&
                Objects.equals(pageName, that.pageName) &&
                Objects.equals(pageHash, that.pageHash);
    }

    /**
     * Covers the same fields as equals, so adding elements or imports changes the hash of an
     * object already placed in a hash-based collection.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(pageElements, importList, pageVariableName, packageName, pageName, pageHash);
    }

    /**
     * Prints the element list and import set through their own toString.
     */
    @Override
    public String toString() {
        return "MobileRecorderObject{" +
                "pageElements=" + pageElements +
                ", importList=" + importList +
                ", pageVariableName='" + pageVariableName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", pageName='" + pageName + '\'' +
                ", pageHash='" + pageHash + '\'' +
                '}';
    }
}
