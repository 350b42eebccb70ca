/*
 * Gzip-compresses a task's outgoing request bytes and gunzips or decodes its reply bytes, working
 * in place on the shared RequestTask. handleResponse runs compress on requestData, which
 * RootNodeProcessor.buildRequest fills. handleRequest runs decompress on responseData, whose
 * encoding flag the HTTP senders set. Every exception is printed and swallowed, so on failure the
 * task keeps its previous bytes and flags.
 */
package com.lorvilix.dispatch.handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCodec implements ResponseHandler, RequestHandler {

    private final String tag = GzipCodec.class.getSimpleName();


    //请求内容超过500字节时进行gzip压缩
    public void compress(RequestTask requestTask) {
        // Only bodies longer than 500 bytes are compressed: 501 bytes get gzipped, while 500 bytes
        // or a null body go out as is and compression stays unchanged.
        if (requestTask.getRequestData() != null && requestTask.getRequestData().length > 500) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = null;
            try {
                gos = new GZIPOutputStream(baos);
                gos.write(requestTask.getRequestData());
                // finish writes the gzip trailer into baos; without it toByteArray would return an
                // incomplete stream.
                gos.finish();
                requestTask.setRequestData(baos.toByteArray());
                // Set only after the compressed bytes are stored, so the flag never marks
                // uncompressed data.
                requestTask.setCompression(1);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (gos != null)
                    try {
                        gos.close();
                    } catch (IOException e) {
                    }
            }
        }
    }


    public void decompress(RequestTask requestTask) {
        // Cached tasks carry no fresh reply bytes, so nothing is decoded.
        if (!requestTask.isCached()) {
            try {
                // An encoding of 1 means the reply is gzipped; the inflated bytes replace
                // responseData, and responseJson is left for parseResponse to fill.
                if (requestTask.getEncoding() == 1) {
                    byte[] resp = requestTask.getResponseData();
                    ByteArrayInputStream bais = new ByteArrayInputStream(resp);
                    GZIPInputStream gis = null;
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buf = new byte[256];
                        int num = -1;
                        gis = new GZIPInputStream(bais);
                        while ((num = gis.read(buf)) >= 0) {
                            baos.write(buf, 0, num);
                        }
                        requestTask.setResponseData(baos.toByteArray());

                    } finally {
                        //关闭流
                        if (gis != null)
                            try {
                                gis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }

                } else {
                    // Uncompressed replies are decoded as UTF-8 into responseJson, and
                    // responseData stays untouched.
                    if (requestTask.getResponseData() != null) {
                        requestTask.setResponseJson(new String(requestTask.getResponseData(), "UTF-8"));
                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void handleRequest(Object o) {
        decompress((RequestTask) o);
    }

    @Override
    public void handleResponse(Object o) {
        compress((RequestTask) o);
    }
}
