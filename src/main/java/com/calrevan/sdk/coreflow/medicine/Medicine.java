/*
 * Serializable record of one drug with plain getters and setters, plus int code constants for the
 * flag-like fields prescription, tcm, externalUse, healthCare, finish and jinkou. No setter checks
 * its value, so any int fits, and list and Date fields keep the caller's object itself rather than
 * a copy.
 */
package com.calrevan.sdk.coreflow.medicine;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 描述：药品信息
 */
public class Medicine implements Serializable {

	/**
	 * Fixed so Java serialization doesn't reject a stored object just because the class was
	 * recompiled with a different computed hash.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Codes for externalUse; the group also has 9, so the field isn't a plain yes/no and a nonzero
	 * value doesn't by itself mean external.
	 */
	public static final int EXTERNAL_USE_NO = 0;//非外用药

	public static final int EXTERNAL_USE_YES = 1;//外用药

	public static final int EXTERNAL_USE_GUO_JIA_JI_BEN = 9;//国家基本用药

	/**
	 * Codes for tcm; the field's default 0 reads as TCM_NO.
	 */
	public static final int TCM_NO = 0;//非中药

	public static final int TCM_YES = 1;//中药

	/**
	 * Codes for healthCare, 0 to 3, matching its field comment.
	 */
	public static final int HEALTH_CARE_NO = 0;//非保健

	public static final int HEALTH_CARE_JIA = 1;//保健品（甲类）

	public static final int HEALTH_CARE_YI = 2;//保健品（乙类）

	public static final int HEALTH_CARE_GONG_SHANG = 3;//功能产品

	/**
	 * Codes for prescription, listed out of order: YES 1, JIA 2, YI 3, then 4 to 8; the value 0
	 * that the field comment gives for non-prescription has no constant here.
	 */
	public static final int PRESCRIPTION_NO_YI = 3;//乙类处方

	public static final int PRESCRIPTION_NO_JIA = 2;//甲类处方

	public static final int PRESCRIPTION_YES = 1;//是

	public static final int PRESCRIPTION_MA_ZUI = 4;//麻醉处方

	public static final int PRESCRIPTION_FANG_SHE = 5;//放射处方

	public static final int PRESCRIPTION_JING_SHEN = 6;//精神处方

	public static final int PRESCRIPTION_FU_LIAO = 7;

	public static final int PRESCRIPTION_QI_TA = 8;//其他

	/**
	 * Codes for finish, the review status.
	 */
	public static final int FINISH_NO  =  0;			//审核中

	public static final int FINISH_YES  =  1;			//审核通过

	public static final int DEFAULT_SEARCH_PAGE_SIZE = 12;// 默认搜索数量

	/**
	 * Codes for jinkou, the no-oral flag; its field comment reads 1 as forbidden.
	 */
	public static final int JIN_KOU_NO = 0;

	public static final int JIN_KOU_YES = 1;

	// 以下是药品审核状态：1-已审核，0-审核中
	private int finish;

	// 以下是中药速记药品id
	private int id;
	
	// 以下是中药速记药品名称
	private String name;
	
	// 以下是中药速记药品tag
	private List<String> tags;
	
	// 以下是药品id
	private int medicineId;

	//以下是疾病类目集合
	private List<String> diseaseCategories;

	//以下是疾病名称集合
	private List<String> diseaseNames;

	//以下是疾病ID集合
	private List<Integer> diseaseIds;

	//以下是该药品所属的通用名
	private String genericName;

	//以下是通用药ID
	private int genericId;

	//以下是药品是否为处方药。非处方药：0，甲类处方药：2，乙类处方药：3，是处方药：1
	private int prescription;

	//以下是该药品是否为中药：1-是，0-不是
	private int tcm;

	//以下是否为外用药。是-YES 1，否-NO 0
	private int externalUse;

	//以下是是否为保健品：0-非保健，1-保健品（甲类），2-保健品（乙类），3-功能性产品
	private int healthCare;

	//以下是生产厂家
	private String company;

	//以下是主治功能
	private String attendingFunction;

	//以下是主要成分
	private String mainIngredient;

	//以下是包装规格
	private String packingSpecification;

	//以下是用法
	private String usage;

	//以下是不良反应
	private String adverseReaction;

	//以下是注意事项
	private String mattersNeedingAttention;

	//以下是禁忌
	private String taboo;

	//以下是孕妇用法
	private String pregnantWomenUse;

	//以下是儿童用法
	private String childrenUse;

	//以下是老年用法
	private String olderUse;

	//以下是相互作用
	private String interaction;

	//以下是药理作用
	private String pharmacologicalAction;

	//以下是禁止口服：1-是，0-否
	private int jinkou;

	//以下是药品图片
	private String img;

	// 获得该药品的审核状态
	public int getFinish() {
		// A drug whose status was never set returns 0, which equals FINISH_NO, so it reads as
		// under review.
		return finish;
	}

	// 设置该药品的审核状态
	public void setFinish(int finish) {
		this.finish = finish;
	}

	//获得该药品的药品ID
	public int getMedicineId() {
		return medicineId;
	}

	//设置该药品的药品ID
	public void setMedicineId(int medicineId) {
		this.medicineId = medicineId;
	}

	//获得该药品的中药速记中药ID
	public int getId() {
		// id and name are a separate pair from medicineId and genericName; the setters keep them
		// independently and nothing ties them together.
		return id;
	}

	//设置该药品的中药速记中药ID
	public void setId(int id) {
		this.id = id;
	}

	//获得该药品的中药速记中药名称
	public String getName() {
		return name;
	}
	
	//设置该药品的中药速记中药名称
	public void setName(String name) {
		this.name = name;
	}
	
	//获得该药品的疾病类目
	public List<String> getDiseaseCategories() {
		// Returns the stored list itself, or null until set, so a caller's edits to it change this
		// drug.
		return diseaseCategories;
	}

		//设置该药品的疾病类目
	public void setDiseaseCategories(List<String> diseaseCategories) {
		this.diseaseCategories = diseaseCategories;
	}

	//获得药品所属的疾病名称
	public List<String> getDiseaseNames() {
		return diseaseNames;
	}

	//设置药品所属的疾病名称
	public void setDiseaseNames(List<String> diseaseNames) {
		this.diseaseNames = diseaseNames;
	}

	//获得该药品所属的疾病ID
	public List<Integer> getDiseaseIds() {
		// Ids, names and categories are three separate lists; nothing here keeps them the same
		// length or in matching order.
		return diseaseIds;
	}

	//设置该药品所属的疾病ID
	public void setDiseaseIds(List<Integer> diseaseIds) {
		this.diseaseIds = diseaseIds;
	}


	//获得该药品所属的通用名
	public String getGenericName() {
		return genericName;
	}

	//设置该药品所属的通用名
	public void setGenericName(String genericName) {
		this.genericName = genericName;
	}

	//获得是否为处方药
	public int getPrescription() {
		// Returns the raw code; a new object reads 0, the non-prescription value from the field
		// comment.
		return prescription;
	}


	//设置是否为处方药
	public void setPrescription(int prescription) {
		this.prescription = prescription;
	}

	//获得该药品是否为中药
	public int getTcm() {
		return tcm;
	}

	//设置该药品是否为中药
	public void setTcm(int tcm) {
		this.tcm = tcm;
	}

	//获得是否为外用药
	public int getExternalUse() {
		// Compare with the EXTERNAL_USE_* codes rather than as a boolean, since 9 is also a valid
		// value.
		return externalUse;
	}

	//是否为外用药
	public void setExternalUse(int externalUse) {
		this.externalUse = externalUse;
	}

	//获得是否为保健品
	public int getHealthCare() {
		// Default 0 equals HEALTH_CARE_NO.
		return healthCare;
	}

	//设置是否为保健品
	public void setHealthCare(int healthCare) {
		this.healthCare = healthCare;
	}

	//获得该药品的生产厂家
	public String getCompany() {
		return company;
	}

	//设置该药品的生产厂家
	public void setCompany(String company) {
		this.company = company;
	}

	//获得主治功能
	public String getAttendingFunction() {
		return attendingFunction;
	}

	//设置主治功能
	public void setAttendingFunction(String attendingFunction) {
		this.attendingFunction = attendingFunction;
	}

	//获得主要成分
	public String getMainIngredient() {
		return mainIngredient;
	}

	//设置主要成分
	public void setMainIngredient(String mainIngredient) {
		this.mainIngredient = mainIngredient;
	}

	//获得包装规格
	public String getPackingSpecification() {
		return packingSpecification;
	}

	//设置包装规格
	public void setPackingSpecification(String packingSpecification) {
		this.packingSpecification = packingSpecification;
	}

	//获得用法
	public String getUsage() {
		return usage;
	}

	//设置用法
	public void setUsage(String usage) {
		this.usage = usage;
	}

	// 获得不良反应
	public String getAdverseReaction() {
		return adverseReaction;
	}

	// 设置不良反应
	public void setAdverseReaction(String adverseReaction) {
		this.adverseReaction = adverseReaction;
	}

	//获得注意事项
	public String getMattersNeedingAttention() {
		return mattersNeedingAttention;
	}

	//设置注意事项
	public void setMattersNeedingAttention(String mattersNeedingAttention) {
		this.mattersNeedingAttention = mattersNeedingAttention;
	}

	//获得禁忌
	public String getTaboo() {
		return taboo;
	}

	//设置禁忌
	public void setTaboo(String taboo) {
		this.taboo = taboo;
	}

	//获得孕妇用法
	public String getPregnantWomenUse() {
		return pregnantWomenUse;
	}

	//设置孕妇用法
	public void setPregnantWomenUse(String pregnantWomenUse) {
		this.pregnantWomenUse = pregnantWomenUse;
	}

	// 获得儿童用法
	public String getChildrenUse() {
		return childrenUse;
	}

	// 设置儿童用法
	public void setChildrenUse(String childrenUse) {
		this.childrenUse = childrenUse;
	}

	// 获得老年用法
	public String getOlderUse() {
		return olderUse;
	}

	// 设置老年用法
	public void setOlderUse(String olderUse) {
		this.olderUse = olderUse;
	}

	// 获得相互作用
	public String getInteraction() {
		return interaction;
	}

	// 设置相互作用
	public void setInteraction(String interaction) {
		this.interaction = interaction;
	}

	//获得药理作用
	public String getPharmacologicalAction() {
		return pharmacologicalAction;
	}

	//设置药理作用
	public void setPharmacologicalAction(String pharmacologicalAction) {
		this.pharmacologicalAction = pharmacologicalAction;
	}

	//获得是否被禁口服
	public int getJinkou() {
		// Default 0 equals JIN_KOU_NO, so an unset drug reads as allowed orally.
		return jinkou;
	}

	//设置是否被禁口服
	public void setJinkou(int jinkou) {
		this.jinkou = jinkou;
	}

	//获取药品图片
	public String getImg() {
		return img;
	}

	//设置药品图片
	public void setImg(String img) {
		this.img = img;
	}

	//获得该药品对应的通用药ID
	public int getGenericId() {
		// genericId is set apart from genericName; a caller updating one has to update the other
		// itself.
		return genericId;
	}

	//设置该药品对应的通用药ID
	public void setGenericId(int genericId) {
		this.genericId = genericId;
	}
	
	//获取药品的tags
	public List<String> getTags() {
		// Same reference rule as the other lists: the stored list is returned, not a copy.
		return tags;
	}
	
	//设置药品的tags
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * Date is mutable and kept by reference, so changing the object returned by getAddTime changes
	 * this drug's value too; null until set.
	 */
	private Date addTime;

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
}
