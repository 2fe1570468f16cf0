/* Stand-in for the Facebook SDK's share hashtag (Facebook can't be had here). */
package com.facebook.share.model;

public class ShareHashtag {
    public final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}
