/*
 * Wraps a list of CommunityShortcutBean items; the list is null until setShortcutDatas stores the
 * reference it is given.
 */
package com.callato.caibeitv.entity;

import java.util.List;

public class CommunityShortcutDataBean {

    private List<CommunityShortcutBean> shortcutDatas;

    public List<CommunityShortcutBean> getShortcutDatas() {
        return shortcutDatas;
    }

    public void setShortcutDatas(List<CommunityShortcutBean> shortcutDatas) {
        this.shortcutDatas = shortcutDatas;
    }
}
