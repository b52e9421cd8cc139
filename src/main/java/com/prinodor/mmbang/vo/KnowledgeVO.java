/*
 * Value objects for a knowledge page with public fields and no parsing code here. data holds the
 * list of chapters, and both stay null until something fills them.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

/**
 * A knowledge page as the server sends it: its data holds the page's chapters.
 */
public class KnowledgeVO extends BaseVO {
    private static final long serialVersionUID = 1L;

    public KnowledgeDataVO data;

    public static class KnowledgeDataVO extends BaseVO {
        private static final long serialVersionUID = 1L;

        public ArrayList<KnowledgeDataChapterVO> chapters;

        /** One chapter of a knowledge page. */
        public static class KnowledgeDataChapterVO extends BaseVO {
            private static final long serialVersionUID = 1L;
        }
    }
}
