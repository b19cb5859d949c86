/* Part of the com.jaldedex.xutils replacement (see HttpUtils): a file sent as a request's body. */
package com.jaldedex.xutils.http.client.entity;

import java.io.File;

public class FileUploadEntity {
    private final File file;
    private final String contentType;

    public FileUploadEntity(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }
}
