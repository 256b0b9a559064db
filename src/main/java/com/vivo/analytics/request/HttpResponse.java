package com.vivo.analytics.request;

/**
 * Body text of a reply. HttpRequest rewrites it when the server sends a bare value.
 */
public final class HttpResponse {
    private String mContent;

    public HttpResponse(String content) {
        this.mContent = content;
    }

    public final String getContent() {
        return mContent;
    }

    public final void setContent(String content) {
        this.mContent = content;
    }
}
