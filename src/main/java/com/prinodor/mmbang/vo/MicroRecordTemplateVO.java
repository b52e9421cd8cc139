/*
 * Value objects for a form template with public fields and getters. Both lists start out empty, so
 * they are null only if something assigns null.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

/**
 * The form template of a record or plan: its data holds the template id and the form items in
 * order.
 */
public class MicroRecordTemplateVO extends BaseVO {
    private static final long serialVersionUID = 1L;

    public TemplateDataVO data;

    public TemplateDataVO getData() {
        return data;
    }

    public static class TemplateDataVO extends BaseVO {
        private static final long serialVersionUID = 1L;

        public int id;
        public ArrayList<TemplateDataItemVO> items = new ArrayList<TemplateDataItemVO>();

        public ArrayList<TemplateDataItemVO> getItems() {
            return items;
        }

        /**
         * One field of the form: type tells the kind of input (single row, text area, date, single
         * or multiple choice among options), tip its hint.
         */
        public static class TemplateDataItemVO extends BaseVO {
            private static final long serialVersionUID = 1L;

            public int id;
            public int type;
            public String label;
            public String tip;
            /**
             * There is no getter for options, so readers use the public field directly.
             */
            public ArrayList<String> options = new ArrayList<String>();

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getLabel() {
                return label;
            }

            public String getTip() {
                return tip;
            }
        }
    }
}
