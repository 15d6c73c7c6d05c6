/*
 * Shared string keys for intent extras and stored settings, together with the option values for
 * repeat, play and sort. It also holds one mutable bucket number that the folder video scan reads.
 */
package max.player.app.video.player.other.Utils;

public class Constant {
       public static final String Video_Path = "video_path";
       public static final String Video_Name = "video_namer";

       /**
        * Its values are Video_Repeat_None, Video_Repeat_Once and Video_Repeat_All.
        */
       public static String Video_Replay_Setting = "video_replay_setting";
       public static String Video_Repeat_None = "video_repeat_none";
       public static String Video_Repeat_Once = "video_repeat_once";
       public static String Video_Repeat_All = "video_repeat_all";

       /**
        * Its values are Video_Play_Resume, Video_Play_StartOver and Video_Play_Ask.
        */
       public static String Video_Play_Setting = "video_play_setting";
       public static String Video_Play_Resume = "resume_video";
       public static String Video_Play_StartOver = "startfrom_begining";
       public static String Video_Play_Ask = "ask_every_time";

       public static String sort_type = "sort_type";
       public static String Ascending = "ascending";

       public static final String Intent_From = "intent_from";
       public static final String Video = "videolist";
       public static final String BUCKET_ID = "bucketid";


       public static final String Video_Position = "Position";

       /**
        * FolderVideoController.loadFolderVideoMedia copies this when a scan starts, so it must be
        * set before that call. Changing it later does not affect a running scan.
        */
       public static int bucketid = 0;

       public static String Video_List = "video_last";

       public static String First_Time = "first_time";

       public static String Video_Duration = "video_duration";

       public static final String sort_by_size = "Size";

       public static final String sort_by_name = "Name";
}
