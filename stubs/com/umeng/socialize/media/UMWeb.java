package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's web-page media (SDK not served here): link, title,
 * description and thumbnail of a shared page, which the share stand-in never sends.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
