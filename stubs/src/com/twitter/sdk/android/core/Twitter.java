// Stand-in for Twitter Kit's entry point (Twitter Kit is not served): keeps the configuration it is given.
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
