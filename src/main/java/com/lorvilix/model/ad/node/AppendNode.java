/*
 * A single opaque string; PipelineTest expects it to reappear in a later request body as
 * "append":{"data":...}.
 */
package com.lorvilix.model.ad.node;

/**
 * 服务器下发的附加数据，下次请求原样带回
 */
public class AppendNode {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
