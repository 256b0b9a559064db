/*
 * Turns each text field into a plain form part, then each file into a part named by its file name
 * and typed application/octet-stream.
 */
package com.vivo.video.netlibrary.internal;

import com.vivo.video.netlibrary.MultipartFormData;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Turns a MultipartFormData into an OkHttp multipart body.
 */
public class OkHttpMultipart {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    public static RequestBody getRequestBody(MultipartFormData data) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : data.getFields().entrySet()) {
            builder.addFormDataPart(field.getKey(), field.getValue());
        }
        // Files are added after all text fields, so every text part precedes every file part in
        // the body; File.getName() drops the directory and leaves the bare name.
        for (Map.Entry<String, File> file : data.getFiles().entrySet()) {
            builder.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(OCTET_STREAM, file.getValue()));
        }
        return builder.build();
    }
}
