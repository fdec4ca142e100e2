/*
 * Plain holder for update data: a URL, a content text and a version code.
 */
package com.weldeno.moduel.update;

public class UpdateEntry {

    public String updateUrl;
    public String updateContent;
    public int versionCode;
}
