package dev.torleno.com;

/**
 * Permission name constants; both classes hold only static strings.
 */
public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "icesolution.torleno.com.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.example.googlemaps.permission.MAPS_RECEIVE";
        /** Held only by apps signed as this one: the notification reply reaches ReplyDialogServiceNew with it. */
        public static final String REPLY_MESSAGE = "dev.torleno.com.permission.REPLY_MESSAGE";

        public permission() {
        }
    }
}
