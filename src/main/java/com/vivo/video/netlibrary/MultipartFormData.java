package com.vivo.video.netlibrary;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a multipart upload: text fields and files, in the order added.
 */
public class MultipartFormData {

    private final Map<String, String> mFields = new LinkedHashMap<>();
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public Map<String, String> getFields() {
        return mFields;
    }

    public Map<String, File> getFiles() {
        return mFiles;
    }
}
