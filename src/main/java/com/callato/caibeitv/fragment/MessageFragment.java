package com.callato.caibeitv.fragment;

/**
 * The former message tab. What is left of it is the flag that new messages set (push receiver,
 * group chat, message detail) and the message list clears once it has reloaded.
 */
public class MessageFragment extends BaseTwoFragment {

    /**
     * Static, so one flag is shared by the whole process, whatever instances exist.
     */
    public static boolean needRefresh;
}
