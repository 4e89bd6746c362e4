/*
 * Reply whose b.courses lists ContentItem entries, null if absent.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseGetCourses extends ResponseCommon {
    public ResponseGetCoursesBody b;

    public static class ResponseGetCoursesBody {
        public List<ContentItem> courses;
    }
}
