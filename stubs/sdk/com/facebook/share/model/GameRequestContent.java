// Stand-in for a Facebook game request.
package com.facebook.share.model;

public class GameRequestContent {
    private String message, title;

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        /**
         * Gives the builder's own object, which later setters still alter; the SDK's build makes a
         * copy.
         */
        public GameRequestContent build() {
            return content;
        }
    }
}
