package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of a library's knowledge map: the library itself at the root, its chapters below.
 */
public class KonwledgeBean implements Serializable {
    public String kbId;
    public String id;
    public String name;
    public ArrayList<KonwledgeBean> children = new ArrayList<>();

    /**
     * The map of a library: a root named after the library, over its chapter tree.
     */
    public static KonwledgeBean changeToKonwledge(ArrayList<ChaptersModel> chapters, String title) {
        // The root's id is never set; only its name and kbId are.
        KonwledgeBean root = new KonwledgeBean();
        root.name = title;
        for (ChaptersModel chapter : chapters) {
            // Takes the first non-null kbId among the top-level chapters; if there is none, the
            // root's kbId stays null.
            if (root.kbId == null) {
                root.kbId = chapter.kbId;
            }
            root.children.add(toNode(chapter));
        }
        return root;
    }

    private static KonwledgeBean toNode(ChaptersModel chapter) {
        KonwledgeBean node = new KonwledgeBean();
        node.kbId = chapter.kbId;
        node.id = chapter.id;
        node.name = chapter.name;
        // A null child list gives a leaf whose children list is empty.
        if (chapter.child != null) {
            for (ChaptersModel child : chapter.child) {
                node.children.add(toNode(child));
            }
        }
        return node;
    }
}
