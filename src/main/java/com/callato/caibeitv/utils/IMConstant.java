/*
 * Collects the codes used by the messaging layer: command codes for chat, mic linking, Q&A,
 * sharing, system and gift messages, plus sender-type and message-type values. It also holds the
 * current course user's display profile and permission flags as mutable statics that default to a
 * guest with no rights. All command codes are distinct, but they are not grouped by value:
 * mic-link codes run 100–104 with reject at 108, and the system codes include 4 alongside 114–116.
 * Sender types (1–3) and message types (0–1) reuse numbers that are also command codes, so each
 * must be read from its own field.
 */
package com.callato.caibeitv.utils;

public class IMConstant {
    /**
     * 1：对应cmd命令IM_CMD_ENTER_LIVE(进入直播间)，2：对应IM_CMD_TEXT(发布文本消息)，3：IM_CMD_EXIT_LIVE(推出直播间)
     */
    public static final int IM_CMD_ENTER_LIVE = 1;
    public static final int IM_CMD_TEXT = 2;
    public static final int IM_CMD_EXIT_LIVE = 3;

    public static final int IM_ASK_QUESTION = 107;//有人问问题

    //连麦的cmd命令
    public static final int LINK_MIC_CMD_REQUEST = 100;//用户请求连麦
    /**
     * 108 sits after the Q&A codes even though it is declared with the mic-link group, so checking
     * a range such as 100–104 would miss it.
     */
    public static final int LINK_MIC_CMD_REJECT = 108;//拒绝用户的连麦请求
    public static final int LINK_MIC_CMD_ACCEPT = 101;//同意用户的连麦请求
    public static final int LINK_MIC_CMD_JOIN_NOTIFY = 102;//发布有人加入连麦的通知
    public static final int LINK_MIC_CMD_EXIT_NOTIFY = 103;//发布有人退出连麦的通知
    public static final int LINK_MIC_CMD_KICK = 104;//踢人消息

    //开始和结束问答的消息
    public static final int IM_REPLY_QUESTION_START = 105;//开始提交问答
    public static final int IM_REPLY_QUESTION_END = 106;//结束提交问答

    //开始和停止分享的消息
    public static final int START_SHARE_PIC = 109;//开始图片分享
    public static final int END_SHARE_PIC = 110;//结束图片分享

    //开始和停止连麦的消息
    public static final int LINK_MIC_START = 111;//开始连麦消息
    public static final int LINK_MIC_END = 112;//结束连麦消息
    /**
     * Disable and enable (117, 118) come after the system codes 114–116, so switch on exact values
     * rather than ranges.
     */
    public static final int LINK_MIC_DISABLE = 117;//封麦
    public static final int LINK_MIC_ENABLE = 118;//解麦


    //开始和停止屏幕共享的消息
    public static final int START_SHARE_SCREEN = 119;//开始屏幕分享
    public static final int END_SHARE_SCREEN = 120;//结束屏幕分享

    public static final int SYS_ALL_EXIT = 114;//系统全体退出直播间
    /**
     * 4 is the only system code below 100; it follows enter, text and exit (1–3).
     */
    public static final int SYS_EMPTY_MSG = 4;//系统空消息
    public static final int SYS_UPDATE_ROOM_MAX_NUM = 115;//系统更新房间限制人数
    public static final int SYS_KICK_USER_OUT = 116;//系统踢人下麦消息


    public static final int IM_CMD_GIFT = 113;//打赏金额的消息


    /**
     * 消息发送者类型
     */
    public static final int PUBLISHER_SEND_TYPE = 1;//老师消息
    /**
     * 3 marks the local user's own messages, separate from the teacher (1) and student (2)
     * senders.
     */
    public static final int NORMAL_SEND_TYPE = 2;//学生消息
    public static final int MY_SEND_TYPE = 3;//自己发的消息

    /**
     * 消息类型 0:文本消息，1:tips消息
     */
    public static final int TEXT_TYPE = 0;//文本消息
    /**
     * 1 is also the teacher sender type, so a message's type and its sender must come from
     * different fields.
     */
    public static final int TIPS_TYPE = 1;//TIPS文本消息

    /**
     * 当前课程的角色
     */
    public static String IM_NAME = "游客";
    /**
     * Empty by default, unlike the other profile strings, which start with guest or role labels.
     */
    public static String IM_ROLE_NAME = "";
    public static String IM_COMPANY_NAME = "学员";
    /**
     * The student and teacher avatars start with the same default address.
     */
    public static String IM_HEAD_URL = "http://i.imgur.com/pv1tBmT.png";
    public static String IM_TEACHER_NAME = "老师";
    public static String IM_TEACHER_HEAD_URL = "http://i.imgur.com/pv1tBmT.png";
    /**
     * Starts false for a guest. It is a public, non-final static, so whatever code assigns it
     * changes the rule for the whole process.
     */
    public static boolean can_ask_questions = false;//默认是不允许提问的因为是游客
    /**
     * 权限集合
     */
    public static boolean can_add_vote = false;
    /**
     * Every permission flag below starts false, and each keeps its last assigned value for the
     * life of the process.
     */
    public static boolean can_add_live = false;
    public static boolean can_add_questionnaire = false;
    public static boolean can_add_exam = false;
    public static boolean can_read_exam_data = false;
    public static boolean can_add_signin = false;
    public static boolean can_add_job = false;
    public static boolean can_add_course = false;
    public static boolean can_delete_member = false;
    public static boolean is_company = false;//默认是非企业用户的

}
