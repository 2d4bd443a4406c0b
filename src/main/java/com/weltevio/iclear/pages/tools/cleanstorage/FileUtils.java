/*
 * Maps a path to one of the document kinds by its lower-cased extension, returning TYPE_OTHER for
 * a null path or any extension not listed.
 */
package com.weltevio.iclear.pages.tools.cleanstorage;

import java.util.Locale;

/**
 * File kinds by extension, as the document list keeps them.
 */
public class FileUtils {
    public static final int TYPE_OTHER = -1;
    /** .doc .docx .xls .xlsx .ppt .pptx .txt */
    public static final int TYPE_DOC = 0;
    /** .zip .rar */
    public static final int TYPE_ARCHIVE = 1;
    /** .pdf */
    public static final int TYPE_PDF = 2;

    public static int getFileType(String path) {
        if (path == null) {
            return TYPE_OTHER;
        }
        // Locale.ROOT makes the lower-casing independent of the device language, so "REPORT.PDF"
        // still matches "pdf".
        String name = path.toLowerCase(Locale.ROOT);
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and the whole name
        // counts as the extension, so a bare "docx" is a document. A dot in a folder name only, as
        // in "/a.b/readme", gives "b/readme" and TYPE_OTHER.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "txt":
                return TYPE_DOC;
            case "zip":
            case "rar":
                return TYPE_ARCHIVE;
            case "pdf":
                return TYPE_PDF;
            default:
                return TYPE_OTHER;
        }
    }
}
