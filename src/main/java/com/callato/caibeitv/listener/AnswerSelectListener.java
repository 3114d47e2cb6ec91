package com.callato.caibeitv.listener;

/**
 * Hands back what the user picked in a selection dialog.
 */
public interface AnswerSelectListener {
    /**
     * The type of o depends on the dialog that sends it, so receivers cast it to what their dialog
     * hands back.
     */
    void onSelect(Object o);
}
