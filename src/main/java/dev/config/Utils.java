package dev.config;

import java.util.HashMap;

import dev.torleno.model.Chat;

/**
 * State shared between screens: the first-login flag and the chats picked for forwarding.
 */
public class Utils {
    public static boolean loginFirst;
    public static boolean show_forward;
    public static HashMap<String, Chat> checkForward = new HashMap<>();
}
