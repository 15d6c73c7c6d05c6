/*
 * Builds the app-scoped C2D_MESSAGE permission name by appending a fixed suffix to the application
 * ID.
 */
package max.player.app.video.player;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=BuildConfig.APPLICATION_ID
                +".permission.C2D_MESSAGE";
    }
}
