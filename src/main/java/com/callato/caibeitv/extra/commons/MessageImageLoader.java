package com.callato.caibeitv.extra.commons;

import android.widget.ImageView;

/**
 * Loads the pictures of the chat message list: the sender's avatar and the picture of an image
 * message. The screens give it their Glide calls.
 */
public interface MessageImageLoader {

    /**
     * The avatar of a message's sender; by default the same as loadAvatar.
     */
    default void loadAvatarImage(ImageView avatarImageView, String string) {
        // The chain goes loadAvatarImage, then loadAvatar, then loadImage. An implementation may
        // override any step.
        loadAvatar(avatarImageView, string);
    }

    /**
     * By default loaded like any other picture.
     */
    default void loadAvatar(ImageView imageView, String url) {
        loadImage(imageView, url);
    }

    /**
     * This is the only method to implement. Overriding just this one also covers both avatar
     * methods.
     */
    void loadImage(ImageView imageView, String url);
}
