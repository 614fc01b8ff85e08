/*
 * Groups media files under a folder name; folders compare and hash by name alone.
 */
package com.yixia.base.loader;

import java.util.ArrayList;

public class FolderBean {

    private String folderName;
    private ArrayList<FileBean> fileList;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<FileBean> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<FileBean> fileList) {
        this.fileList = fileList;
    }

    @Override
    public boolean equals(Object o) {
        // Casts without a type check, so the argument must be a FolderBean, and this folderName
        // must be non-null; the same reference also counts as equal through super.equals.
        FolderBean folderBean = (FolderBean) o;
        return this.folderName.equals(folderBean.getFolderName()) || super.equals(o);
    }

    @Override
    public int hashCode() {
        return folderName == null ? 0 : folderName.hashCode();
    }
}
