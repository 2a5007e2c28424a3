/*
 * Reports user actions to Umeng analytics through MobclickAgent, one static method per action.
 * Most methods forward a fixed private event ID to onEvent, which adds the context from
 * AppUtils.getContext(). logAudioDuration, logPlayTime and logSchoolPlay instead build a one-entry
 * attribute map and send a numeric value through onEventValue. logEventByIndex reaches a second
 * set of IDs that is kept only in the extraEvets array and picked by position. Nothing is stored
 * between calls besides these constants, so the methods need no instance and no call order.
 */
package com.peldalor.video.main.utils;

import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The event IDs are private, so other classes can send them only through the matching method. The
 * string itself is the key the analytics backend counts under, so editing a value starts a
 * separate count rather than renaming the existing one.
 */
public class EventLogger {
    //全局页面
        //首页（欢迎页）

        private static final String WELCOME_ENTER = "Welcome_enter01";
        private static final String WELCOME_SKIP = "Welcome_skip02";
        private static final String WELCOME_LOGIN = "Welcome_login03";



        //电台（首页）
        private static final String HOMEPAGE_CARTOON = "Homepage_cartoon01";
        private static final String HOMEPAGE_LISTEN = "Homepage_listen02";
        private static final String HOMEPAGE_ENGLISH = "Homepage_english03";
        private static final String HOMEPAGE_SEARCH = "Homepage_search04";
        private static final String HOMEPAGE_COLLECTION = "Homepage_collection05";
        private static final String HOMEPAGE_DOWNLOAD = "Homepage_download06";
        private static final String HOMEPAGE_HISTORY = "Homepage_history07";
        private static final String HOMEPAGE_SCHOOL = "Homepage_school08";


        //登入入口
        private static final String LOGIN_LOGIN = "Login_login01";
        private static final String LOGIN_SKIP = "Login_skip02";
        private static final String LOGIN_VIP = "Login_vip03";


        //资料录入
        private static final String INFORMATION_ENTRY_COMPLETE = "InformationEntry_complete01";
        private static final String INFORMATION_ENTRY_SKIP = "InformationEntry_skip02";
        private static final String INFORMATION_ENTRY_REVISE = "InformationEntry_revise03";



        //宝贝中心
        private static final String PARENT_LOGIN = "Parent_login01";
        private static final String Parent_NOTIFY = "Parent_Notify02";
        private static final String Eyehelp_TIME = "Eyehelp_time01";
        private static final String function_WEBCASTS = "function_webcasts01";
        private static final String function_NETWORK_DOWNLOADING = "function_NetworkDownloading02";
        private static final String function_CLEAR_CACHE = "function_ClearCache03";
        private static final String function_NOTIFY = "function_Notify04";
        private static final String function_DEVICE_MANAGEMENT = "function_deviceManagement05";
        private static final String Account_QUIT = "Account_quit01";



        //意见反馈
        private static final String FEEDBACK_SERVICE = "Feedback_service01";
        private static final String FEEDBACK_SHAREAPP = "Feedback_shareAPP02";
        private static final String FEEDBACK_PRAISE = "Feedback_Praise03";
        private static final String FEEDBACK_VERSION_INFORMATION = "Feedback_versionInformation04";


    //音频
        private static final String AUDIO_COLLECTION = "Audio_collection01";
        private static final String AUDIO_DOWNLOAD = "Audio_download02";
        private static final String AUDIO_SHARE = "Audio_share03";
        /**
         * Sent only by logAudioDuration, as a numeric event with an attribute map, and never
         * through the plain onEvent path.
         */
        private static final String AUDIO_DURATION = "Audio_duration04";

        private static final String AUDIO_ROUND = "Audio_round05";
        private static final String AUDIO_LYRIC = "Audio_lyric06";
        private static final String AUDIO_VIP = "Audio_vip07";


    //视频item
        private static final String VIDEO_COLLECTION = "Video_collection01";
        private static final String VIDEO_DOWNLOAD = "Video_download02";
        private static final String VIDEO_SHARE = "Video_share03";
        private static final String VIDEO_ROUND = "Video_round04";
        private static final String VIDEO_LISTEN = "Video_listen05";
        private static final String VIDEO_LOCK = "Video_lock06";
        private static final String VIDEO_FEEDBACK = "Video_feedback07";

        /**
         * Sent only by logPlayTime, in the same numeric form as AUDIO_DURATION.
         */
        private static final String VIDEO_DURATION = "Video_duration08";

        private static final String VIDEO_BILINGUAL = "Video_bilingual09";
        private static final String VIDEO_VIPL = "Video_vipl10";



    //校园视频

        private static final String SCHOOL_PLAY = "School_play03";

        /**
         * Shared by schoolDetailsClick and schoolDetailsTap, so both calls add to one count and
         * the data cannot tell them apart.
         */
        private static final String SCHOOL_DETAILS = "School_details01";
        private static final String SCHOOL_SHARE = "School_share02";

    //搜索

        private static final String SEARCH_VOICE = "Search_voice01";


    //VIP

        private static final String VIP_SERVICE = "Vip_service01";
        private static final String VIP_CDKEY = "Vip_cdkey02";
        /**
         * The strings of VIP_MONTH, VIP_SEASON and VIP_YEAR also sit in extraEvets at indices 19,
         * 20 and 21, so logEventByIndex with those indices sends these same IDs.
         */
        private static final String VIP_MONTH = "Vip_month03";
        private static final String VIP_SEASON = "Vip_season04";
        private static final String VIP_YEAR = "Vip_year05";
        private static final String VIP_OPENING = "Vip_opening06";


    //父母中心

        private static final String PARENT_INFORMATION = "Parent_information03";
        private static final String PARENT_EYEPROTECTION = "Parent_EyeProtection04";
        private static final String PARENT_FUNCTION = "Parent_function05";
        private static final String PARENT_ACCOUNT_INFORMATION = "Parent_AccountInformation06";
        private static final String PARENT_USER_FEEDBACK = "Parent_UserFeedback07";

    //首页入口：

        private static final String Position_ParentCenter = "Position_ParentCenter01";
        private static final String Position_MessageCenter = "Position_MessageCenter02";
        private static final String Position_cartoon = "Position_cartoon03";
        private static final String Position_listen = "Position_listen04";
        private static final String Position_English = "Position_English05";
        private static final String Position_search = "Position_search06";

        private static final String Position_Collection = "Position_Collection07";
        private static final String Position_download = "Position_download08";
        private static final String Position_History = "Position_History09";
        private static final String Position_HomePage = "Position_HomePage10";
        private static final String Position_Course = "Position_Course10";



        /**
         * Positional table for logEventByIndex: the caller's index picks the entry, so index 0
         * sends "Position_Course11" and index 31, the last of the 32 entries, sends
         * "Position_information15". Inserting or removing an entry shifts every later index and
         * quietly sends existing calls to a different event, so new IDs belong at the end. Some
         * entries repeat IDs that also have named methods; for example, index 16 is the same
         * "Video_vipl10" that videoVipl() sends, so both add to one count.
         */
        private static String extraEvets[]={
                "Position_Course11",  //第一个event 从11 开始
                //视频id
                "School_Enlightenment07",//"启蒙成长",
                "School_ArtWorld08",//"艺术世界",
                "School_HealthSchool09",//"健康课堂",
                "School_SafetyLecture10",//"安全讲堂",
                "School_MathematicsWorld11",//"数学世界",
                "School_SocialDevelopment12",//"社会发展",
                "School_ScientificExploration13",//"科学探究",
                "School_ConstructingParadise14",//"乐拼天堂",
                "School_StudyReport15",//"学习报告",
                "School_WatchVideos16",//"观看视频",
                "School_ToPlay17",//"去玩玩",

                "School_LearningReportSharing18",//"学习报告分享",
                "School_MedalWall19",//"勋章墙",
                "School_MedalSharing20",//"勋章分享",
                "School_VideoSharing21",//"视频分享",

                "Video_vipl10",

                //音频id
                "Audio_vip07",

                "Feedback_Praise03",//"表扬鼓励",
                "Vip_month03",//"包月",

                "Vip_season04",//"包季",

                "Vip_year05",//"包年",
                "Vip_month06",
                "Vip_season07",
                "Vip_HalfYear08",
                "Vip_year09",


                "School_PictureSharing05",//"图片分享",
                "School_VideoSharing06",//"视频分享",


                "Position_LoginPage12",
                "Position_MemberCenter13",
                "Position_LaunchPage14",
                "Position_information15",
        };

        /**
         * Shared path for every fixed-ID method. MobclickAgent.onEvent records one occurrence of
         * the given ID, with no attributes and no value, against the context from
         * AppUtils.getContext().
         */
        private static void onEvent(String str){
          MobclickAgent.onEvent(AppUtils.getContext(), str);
        }

        /**
         * Reads extraEvets directly, so the index must be in 0..31. A negative or larger index
         * throws ArrayIndexOutOfBoundsException before anything is sent. For example, index 1
         * sends "School_Enlightenment07". This method makes the same MobclickAgent call as onEvent
         * but does not go through it.
         */
        public static void logEventByIndex(int index){
        MobclickAgent.onEvent(AppUtils.getContext(), extraEvets[index]);
    }
        /**
         * From here on, every method except the three duration methods is a one-line wrapper that
         * passes its constant to onEvent. The method name is the only way callers choose the ID.
         */
        public static void welcomeEnter(){
          onEvent(WELCOME_ENTER);
        }
        public static void welcomeSkip(){
          onEvent(WELCOME_SKIP);
        }
        public static void welcomeLogin(){
          onEvent(WELCOME_LOGIN);
        }

        public static void homepageCartoon(){
          onEvent(HOMEPAGE_CARTOON);
        }
        public static void homepageListen(){
          onEvent(HOMEPAGE_LISTEN);
        }
        public static void homepageEnglish(){
          onEvent(HOMEPAGE_ENGLISH);
        }
        public static void homepageSearch(){
          onEvent(HOMEPAGE_SEARCH);
        }
        public static void homepageCollection(){
          onEvent(HOMEPAGE_COLLECTION);
        }
        public static void homepageDownload(){
          onEvent(HOMEPAGE_DOWNLOAD);
        }
        public static void homepageHistory(){
          onEvent(HOMEPAGE_HISTORY);
        }
        public static void homepageSchool(){
          onEvent(HOMEPAGE_SCHOOL);
        }
        //登入入口
        public static void loginLogin(){
          onEvent(LOGIN_LOGIN);
        }
        public static void loginSkip(){
          onEvent(LOGIN_SKIP);
        }
        public static void loginVip(){
          onEvent(LOGIN_VIP);
        }
        //资料录入
        public static void infoEntryComplete(){
          onEvent(INFORMATION_ENTRY_COMPLETE);
        }
        public static void infoEntrySkip(){
          onEvent(INFORMATION_ENTRY_SKIP);
        }
        public static void infoEntryRevise(){
          onEvent(INFORMATION_ENTRY_REVISE);
        }
        //宝贝中心
        public static void parentLogin(){
          onEvent(PARENT_LOGIN);
        }
        public static void parentNotify(){
          onEvent(Parent_NOTIFY);
        }

        public static void eyehelpTime(){
          onEvent(Eyehelp_TIME);
        }
        public static void functionWebcasts(){
          onEvent(function_WEBCASTS);
        }
        public static void functionNetworkDownloading(){
          onEvent(function_NETWORK_DOWNLOADING);
        }
        public static void functionClearCache(){
          onEvent(function_CLEAR_CACHE);
        }
        public static void functionNotify(){
          onEvent(function_NOTIFY);
        }
        public static void functionDeviceManagement(){
          onEvent(function_DEVICE_MANAGEMENT);
        }
        public static void accountQuit(){
          onEvent(Account_QUIT);
        }

        //意见反馈
        public static void feedbackService(){
          onEvent(FEEDBACK_SERVICE);
        }
        public static void feedbackShareApp(){
          onEvent(FEEDBACK_SHAREAPP);
        }
        /**
         * The value of FEEDBACK_PRAISE also sits at extraEvets index 18, so feedbackPraise() and
         * logEventByIndex(18) add to the same count.
         */
        public static void feedbackPraise(){
          onEvent(FEEDBACK_PRAISE);
        }
        public static void feedbackVersionInfo(){
          onEvent(FEEDBACK_VERSION_INFORMATION);
        }

    //音频
        public static void audioCollection(){
          onEvent(AUDIO_COLLECTION);
        }
        public static void audioDownload(){
          onEvent(AUDIO_DOWNLOAD);
        }
        public static void audioShare(){
          onEvent(AUDIO_SHARE);
        }
        /**
         * Reports the playback length of one audio item as the numeric value of AUDIO_DURATION.
         * The id is attached as the string attribute "audio_id". logPlayTime and
         * logSchoolPlay have the same shape and differ only in event ID and attribute key.
         */
        public static void logAudioDuration(int id ,long duration ){
          	// The narrowing cast keeps only the low 32 bits, so a duration above Integer.MAX_VALUE
          	// wraps; for example, 2147483648L becomes -2147483648. The truncated int, not the raw
          	// long, is what gets logged and sent. Units are whatever the caller passes, since no
          	// conversion happens here.
          	int time = (int) duration;
            Logger.logError("====time==" + time);
            // A new map is built on every call, so attributes from one report never carry over
            // into the next.
            Map<String, String> map_value = new HashMap<>();
             // "" + id turns the int into its decimal text, so 42 becomes "42", because the
             // attribute map holds only String values.
             map_value.put("audio_id", "" + id);
             MobclickAgent.onEventValue(AppUtils.getContext(),AUDIO_DURATION, map_value, time);
        }
        public static void audioRound(){
          onEvent(AUDIO_ROUND);
        }
        public static void audioLyric(){
          onEvent(AUDIO_LYRIC);
        }
        /**
         * The value of AUDIO_VIP also sits at extraEvets index 17, so logEventByIndex(17) sends
         * the same ID as this method.
         */
        public static void audioVip(){
          onEvent(AUDIO_VIP);
        }

        //视频
        public static void videoCollection(){
          onEvent(VIDEO_COLLECTION);
        }
        public static void videoDownload(){
          onEvent(VIDEO_DOWNLOAD);
        }
        public static void videoShare(){
          onEvent(VIDEO_SHARE);
        }
        public static void videoRound(){
          onEvent(VIDEO_ROUND);
        }
        public static void videoListen(){
          onEvent(VIDEO_LISTEN);
        }
        public static void videoLock(){
          onEvent(VIDEO_LOCK);
        }
        public static void videoFeedback(){
          onEvent(VIDEO_FEEDBACK);
        }
        /**
         * Example: logPlayTime(7, 90L) sends VIDEO_DURATION with the attributes {video_id=7} and
         * the value 90.
         */
        public static void logPlayTime(int id , long duration ){
          	int time = (int) duration;
            Logger.logError("====time==" + time);
            Map<String, String> map_value = new HashMap<>();
             map_value.put("video_id", "" + id);
             MobclickAgent.onEventValue(AppUtils.getContext(),VIDEO_DURATION, map_value, time);
        }
        public static void videoBilingual(){
          onEvent(VIDEO_BILINGUAL);
        }
        public static void videoVipl(){
          onEvent(VIDEO_VIPL);
        }
        //校园视频

        public static void logSchoolPlay(int id , long duration){
          	// Same as logPlayTime, but reported under SCHOOL_PLAY. The id still goes under
          	// "video_id", and the same int cast applies.
          	int time = (int) duration;
            Logger.logError("====time==" + time);
            Map<String, String> map_value = new HashMap<>();
             map_value.put("video_id", "" + id);
             // Example: logSchoolPlay(7, 90L) sends SCHOOL_PLAY with {video_id=7} and the value
             // 90. This is the same payload that logPlayTime(7, 90L) sends under a different event
             // ID.
             MobclickAgent.onEventValue(AppUtils.getContext(),SCHOOL_PLAY, map_value, time);
        }

        public static void schoolDetailsClick(){
          onEvent(SCHOOL_DETAILS);
        }

        public static void schoolDetailsTap(){
          onEvent(SCHOOL_DETAILS);
        }
        //搜索

        public static void searchVoice(){
          onEvent(SEARCH_VOICE);
        }
        //VIP

        public static void vipService(){
          onEvent(VIP_SERVICE);
        }
        public static void vipCdkey(){
          onEvent(VIP_CDKEY);
        }
        public static void vipOpening(){
          onEvent(VIP_OPENING);
        }
        //父母中心

        public static void parentInformation(){
          onEvent(PARENT_INFORMATION);
        }
        public static void parentEyeProtection(){
          onEvent(PARENT_EYEPROTECTION);
        }
        public static void parentFunction(){
          onEvent(PARENT_FUNCTION);
        }
        public static void parentAccount(){
          onEvent(PARENT_ACCOUNT_INFORMATION);
        }
        public static void parentUserFeedback(){
          onEvent(PARENT_USER_FEEDBACK);
        }

        /**
         * The Position_* wrappers cover suffixes 01 to 10. The Position_ IDs numbered 11 to 15
         * exist only in extraEvets, at index 0 and indices 28 to 31, so they are sent through
         * logEventByIndex.
         */
        public static void positionParentCenter(){
          onEvent(Position_ParentCenter);
        }
        public static void positionMessageCenter(){
          onEvent(Position_MessageCenter);
        }
        public static void positionCartoon(){
          onEvent(Position_cartoon);
        }

        public static void positionListen(){
          onEvent(Position_listen);
        }

        public static void positionEnglish(){
          onEvent(Position_English);
        }
        public static void positionSearch(){
          onEvent(Position_search);
        }

        public static void positionCollection(){
          onEvent(Position_Collection);
        }
        public static void positionDownload(){
          onEvent(Position_download);
        }
        public static void positionHistory(){
          onEvent(Position_History);
        }
        public static void positionHomePage(){
          onEvent(Position_HomePage);
        }

        /**
         * Sends "Position_Course10". Index 0 of extraEvets holds the separate ID
         * "Position_Course11", so the two are counted apart.
         */
        public static void positionCourse(){
          onEvent(Position_Course);
        }

}
