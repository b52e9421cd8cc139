/*
 * Three-level category tree built from private fields with getters and setters: a selected id, a
 * list of categories, and for each category a title and a list of children with an id and title.
 * The inner classes are non-static, so a child can only be created through a category instance,
 * and a category only through a KnowledgeCategoryVO, as in vo.new KnowledgeCategoryItemVO().
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

public class KnowledgeCategoryVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    private int select_id; // 选中状態的id
    private ArrayList<KnowledgeCategoryItemVO> data;

    public int getSelect_id() {
        return select_id;
    }

    public void setSelect_id(int select_id) {
        this.select_id = select_id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object;
     * it is null until setData is called.
     */
    public ArrayList<KnowledgeCategoryItemVO> getData() {
        return data;
    }

    public void setData(ArrayList<KnowledgeCategoryItemVO> data) {
        this.data = data;
    }

    public class KnowledgeCategoryItemVO extends BaseVO {
        private static final long serialVersionUID = 1L;

        private String column_1_title; // 知识分类中的分类标题
        private ArrayList<KnowledgeCategoryItemChildVO> column_2_data;

        public String getColumn_1_title() {
            return column_1_title;
        }

        public void setColumn_1_title(String column_1_title) {
            this.column_1_title = column_1_title;
        }

        /**
         * Like getData, this returns the stored list itself and is null until it is set.
         */
        public ArrayList<KnowledgeCategoryItemChildVO> getColumn_2_data() {
            return column_2_data;
        }

        public void setColumn_2_data(ArrayList<KnowledgeCategoryItemChildVO> column_2_data) {
            this.column_2_data = column_2_data;
        }

        public class KnowledgeCategoryItemChildVO extends BaseVO {

            private static final long serialVersionUID = 1L;

            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

        }
    }
}
