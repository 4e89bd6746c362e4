/*
 * Two text fields, content and contact; a null one is not written.
 */
package com.Player.web.request;

public class RequestAddAdviceBody {
    public String content;
    public String contact;
}
