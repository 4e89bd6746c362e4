/*
 * Banner reply: b.banners lists entries of title, image and url, and stays null when the reply has
 * no list.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseBanner extends ResponseCommon {
    public ResponseBannerBody b;

    public static class ResponseBannerBody {
        public List<Banner> banners;
    }

    public static class Banner {
        public String title;
        public String img;
        public String url;
    }
}
