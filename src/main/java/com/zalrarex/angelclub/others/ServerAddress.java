/*
 * Collects the club server's endpoint strings as static constants, grouped by app screen. Entries
 * built on HOME_ADDRESS are full URLs. Bare entries starting with "/" and ending in ".php" carry
 * no host, so a caller has to join them to a base itself. HOME_ADDRESS comes from
 * System.getProperty, so it and every string built on it are fixed when the class is first
 * initialized. The "angelclub.server" property therefore has to be set before any constant here is
 * read.
 */
package com.zalrarex.angelclub.others;

// Put all this serverIP in one place

public class ServerAddress {
    // Main Page---------------------------------------------------------------------------------------------------//

    /**
     * The club server. The system property "angelclub.server" points the app at another one (a
     * device has no such property, so it keeps this address).
     */
    public static final String HOME_ADDRESS = System.getProperty("angelclub.server", "https://club-server.example");

    public static final String MAIN_ADDRESS = HOME_ADDRESS + "/android";

    public static final String MAIN_COUNT = HOME_ADDRESS + "/mobile/main/count";

    //멤버 데이터
    public static final String MEMBER_DATA = HOME_ADDRESS + "/mobile/member";

    public static final String MAIN_BANNER = HOME_ADDRESS + "/mobile/main/banner";

    public static final String MAIN_INTRO = HOME_ADDRESS + "/mobile/main/intro";

    public static final String MAIN_EVENT = HOME_ADDRESS + "/mobile/main/event";

    public static final String MAIN_TOTAL = HOME_ADDRESS + "/mobile/main/angel";


    /**
     * A relative path with no host; joining it to a base is left to the caller.
     */
    public static final String ACCESS_DATA = "/access.php";

    public static final String ACCESS_LOAD_DATA = "/access_member_load.php";

    public static final String CHECK_VERSION = "/version_check.php";

    public static final String APPLICATION = "/application.php";

    public static final String GUIDE_DATA = "/guide_load.php";

    // Notice Page--------------------------------------------------------------------------------------------------//
    public static final String NOTICE_DATA = HOME_ADDRESS + "/mobile/notice";

    /**
     * Also relative, like the other ".php" entries.
     */
    public static final String NOTICE_DATA_INSERT = "/notice_insert.php";

    public static final String NOTICE_DATA_DELETE = "/notice_delete.php";

    // News Page--------------------------------------------------------------------------------------------------//

    public static final String PROFILE_UPDATE = HOME_ADDRESS + "/mobile/info";

    public static final String PROFILE_DEL = HOME_ADDRESS + "/mobile/rmProfile";

    public static final String PRIVACY = HOME_ADDRESS + "/introduce/mprivacy";

    public static final String NEWS_DATA_LOAD = "/news_data_load.php";

    public static final String NEWS_DATA_INSERT = "/news_data_insert.php";

    public static final String NEWS_DATA_MODIFY = "/news_data_modify.php";

    public static final String NEWS_DATA_DELETE = "/news_data_delete.php";

    /**
     * Ends with "/", so a caller appends the image file name directly; IMAGE_FOLDER holds the same
     * string.
     */
    public static final String NEWS_IMG_DATA = HOME_ADDRESS + "/uploads/";



    // Schedule Page--------------------------------------------------------------------------------------------------//

    public static final String SCHEDULE_DATA = HOME_ADDRESS + "/mobile/event";

    public static final String SCHEDULE_DATA_INSERT = "/schedule_data_insert.php";

    public static final String SCHEDULE_DATA_DELETE = "/schedule_data_delete.php";


    //Main Picture Page--------------------------------------------------------------------------------------------------//

    public static final String MAIN_IMAGE = MAIN_ADDRESS + "/image/main_img.png";

    /**
     * Built on MAIN_ADDRESS, so it must stay declared after it, because static fields are
     * initialized in textual order.
     */
    public static final String INTRO_IMAGE = MAIN_ADDRESS + "/image/intro.png";


    // Token to Database Page------------------------------------------------------------------------------------//

    public static final String TOKEN_INSERT = "/token_insert.php";


    // Comment Page------------------------------------------------------------------------------------//

    public static final String NEWS_COMMENT_LOAD = "/news_comment_load.php";

    public static final String NEWS_COMMENT_COUNT = "/news_comment_count.php";

    public static final String NEWS_COMMENT_INSERT = "/news_comment_insert.php";

    public static final String COMMENT_COUNT_UPDATE = "/news_data_cc_update.php";

    public static final String NEWS_COMMENT_DELETE = "/news_comment_delete.php";

    // Image Page------------------------------------------------------------------------------------//

    public static final String IMAGE_FOLDER = HOME_ADDRESS + "/uploads/";

    /**
     * Both upload scripts sit under MAIN_ADDRESS, so they follow the same "angelclub.server"
     * override as the rest.
     */
    public static final String IMAGE_UPLOAD = MAIN_ADDRESS + "/image_upload.php";
    public static final String BOARD_IMAGE_UPLOAD = MAIN_ADDRESS + "/board_image_upload.php";

    public static final String WRITER_UPDATE = "/news_writer_update.php";

    public static final String MAIN_ACCESS = HOME_ADDRESS + "/mobile/auth";

    public static final String PUSH_UPDATE = "/push_state_update.php";

    /**
     * Differs from RESERVE_REQUEST only by the trailing "/", so anything appended to it becomes a
     * sub-path.
     */
    public static final String RESERVE_HISTORY = HOME_ADDRESS + "/mobile/ticket/";
    public static final String RESERVE_REQUEST = HOME_ADDRESS + "/mobile/ticket";
    /**
     * Also ends with "/", ready for an appended path segment.
     */
    public static final String SCHEDULKE_MATCH = HOME_ADDRESS + "/mobile/game/";

    /**
     * Same string as MEMBER_DATA, so both reach one endpoint.
     */
    public static final String SEARCH_DATA = HOME_ADDRESS + "/mobile/member";

    /**
     * Same string as PROFILE_UPDATE.
     */
    public static final String USER_INFO = HOME_ADDRESS + "/mobile/info";

}
