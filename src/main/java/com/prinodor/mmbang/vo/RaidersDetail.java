/*
 * Public fields of a guide page; records holds its GuideRecord entries and is null until filled.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.o2o.vo.GuideRecord;

import java.util.List;

/**
 * A guide (raiders) page of an outing: its cover, title, brief, author and the guide records it is
 * made of.
 */
public class RaidersDetail extends BaseVO {
    private static final long serialVersionUID = 1L;

    public String cover;
    public String title;
    public String brief;
    public String user_name;
    public List<GuideRecord> records;
}
