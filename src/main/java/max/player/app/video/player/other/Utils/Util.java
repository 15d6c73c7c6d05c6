package max.player.app.video.player.other.Utils;

import java.util.Locale;

public class Util {

       /**
        * Formats a time as [h:]mm:ss, with a leading "-" when negative is set.
        */
       public static String getDurationString(long millis, boolean negative) {
              long seconds = millis / 1000;
              long hours = seconds / 3600;
              String text = hours > 0
                     ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                     : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
              return negative ? "-" + text : text;
       }
}
