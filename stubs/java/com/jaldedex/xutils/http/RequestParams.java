/* Part of the com.jaldedex.xutils replacement (see HttpUtils): what a request sends as its body. */
package com.jaldedex.xutils.http;

import com.jaldedex.xutils.http.client.entity.FileUploadEntity;

public class RequestParams {
    private FileUploadEntity bodyEntity;

    public void setBodyEntity(FileUploadEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public FileUploadEntity getBodyEntity() {
        return bodyEntity;
    }
}
