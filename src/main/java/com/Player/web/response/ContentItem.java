package com.Player.web.response;

/**
 * One item of operator content (news, baby info, cookbook, courses).
 */
public class ContentItem {
    /**
     * Shared by the info, baby info, cookbook and course replies, so a change affects all four.
     */
    public String id;
    public String title;
    public String content;
    public String img;
    public String url;
    public String time;
}
