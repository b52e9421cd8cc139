/*
 * Turns navigation requests from the JavaScript toolbox bridge into screen launches on the
 * BaseActivity it holds. Each callback builds an Intent or calls a target's static start or launch
 * helper, putting its string or JSON arguments into the extras that screen reads. Several
 * user-center, trial-center and reply entries first check the login state and send a logged-out
 * user to login instead. Numeric ids arrive as strings and are parsed with Integer.parseInt or
 * valueOf, and only goTargetPage and gotoTrialCenter catch the exception a non-numeric value
 * throws. The class is abstract, so callers create a subclass of it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.prinodor.mmbang.activity.ActivityCostEffective;
import com.prinodor.mmbang.activity.BabyListActivity;
import com.prinodor.mmbang.activity.BadgetListActivity;
import com.prinodor.mmbang.activity.BangMessageActivity;
import com.prinodor.mmbang.activity.BuildingListActivity;
import com.prinodor.mmbang.activity.CreateTopicActivity;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.DetailActivity;
import com.prinodor.mmbang.activity.DoctorInfoActivity;
import com.prinodor.mmbang.activity.EssentialTagCustomActivityGroup;
import com.prinodor.mmbang.activity.EssentialTopicListActivity;
import com.prinodor.mmbang.activity.GetFlowListActivity;
import com.prinodor.mmbang.activity.HospitalDetailActivitGroup;
import com.prinodor.mmbang.activity.HospitalInfoActivity;
import com.prinodor.mmbang.activity.HospitalListTabActivity;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.activity.PersonalInfoModifyActivity;
import com.prinodor.mmbang.activity.ReplyMeListActivity;
import com.prinodor.mmbang.activity.SearchActivity;
import com.prinodor.mmbang.activity.SettingActivity;
import com.prinodor.mmbang.activity.ToolBoxActivityGroup;
import com.prinodor.mmbang.activity.TopicDetailListActivity;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.activity.WorkGuideFragmentActivity;
import com.prinodor.mmbang.adapter.JSToolBoxInterface;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.bang.activity.BangMapListActivity;
import com.prinodor.mmbang.bang.activity.MyMMBangActivity;
import com.prinodor.mmbang.bang.activity.SameAgeBangMapListActivity;
import com.prinodor.mmbang.bang.activity.SameCityBangMapListActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.nineoclock.ActivityProductDetail;
import com.prinodor.mmbang.parenting.ActivityParentingCase;
import com.prinodor.mmbang.parenting.ActivityWishList;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.recipe.ActivityOrderGroup;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.trialcenter.ActivityTrialCenterDetail;
import com.prinodor.mmbang.trialcenter.ActivityTrialReportDetails;
import com.prinodor.mmbang.user.address.RecipientAddressActivity;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.vo.DoctorVO;
import com.prinodor.mmbang.vo.HospitalVO;

import org.json.JSONObject;

public abstract class ToolBoxJsHandler implements JSToolBoxInterface.ToolBoxListener {
	/**
	 * The host screen: every Intent is built from it and started on it, and it supplies the login
	 * checks and the app's user info.
	 */
	private BaseActivity activity;

	public ToolBoxJsHandler(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void goTargetPage(String param,String url){
		try {
			JSONObject jsonObject = new JSONObject(param);
			String target = jsonObject.optString("target");
			if("mmbhome".equals(target)){
				Intent i = new Intent(activity,MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("tab_index","home");
				activity.startActivity(i);
				// With CLEAR_TOP, an existing MainActivity is reused, so finishing the current
				// screen when it is MainActivity would close the very screen just brought forward.
				if(!(activity instanceof  MainActivity))
					activity.finish();
			}
				
			
		} catch (Exception e) {
			// malformed parameters are ignored
		}
	}
	@Override
	public void openBangBox(String bang_id,String topic_id){
		Intent i = new Intent();
		// A topic id of "0" opens the bang's item list, and any other value, null included, opens
		// that topic. For example ("12", "0") starts BangItemListActivity with bangId "12" and no
		// topic extras.
		if(!"0".equals(topic_id)){
			i.setClass(activity, TopicDetailActivity.class);
			i.putExtra("bangId", bang_id);
			i.putExtra("bangTitle", "帮boooox");
			i.putExtra("topicId", topic_id);
			i.putExtra("topicTitle", "帮boooox晒单");
			i.putExtra("fromType", 0);
			activity.startActivity(i);
		}else{
			i.setClass(activity, BangItemListActivity.class);
			i.putExtra("bangId", bang_id);
			i.putExtra("bangTitle", "帮boooox");	
			activity.startActivity(i);
		}
	
	}
	@Override
	public void gotoAddressEdit(int addressId){
		Logger.logDebug("mira:", "gotoAddressEdit");
		Intent intent = new Intent(activity,
				RecipientAddressActivity.class);
		intent.putExtra("KEY_REQUEST_CODE",
				5);
		intent.putExtra("KEY_REQUEST_ADDRESS_ID", addressId);
		// The result comes back to the host's onActivityResult under request code 102.
		activity.startActivityForResult(intent,
				102);
	}
	@Override
	public void gotoYuerWishlist() {
		Intent intent = new Intent(activity,ActivityWishList.class);
		activity.startActivity(intent);
	}

	@Override
	public void gotoTesting(String testing_url,String share_url) {
		// A logged-out user only reaches the login screen; this code does not open the test page
		// after login.
		if(!activity.isLogin()){
			activity.goLogin();
		}else{
			Intent intent=new Intent();
			intent.setClass(activity, ActivityParentingCase.class);
			ParentingItemVO.PhotoItemVO itemVO=new ParentingItemVO.PhotoItemVO();
			itemVO.detailUrl=testing_url;
			itemVO.shareUrl=share_url;
			intent.putExtra("parenting_item_vo", itemVO);				
			activity.startActivity(intent);
		}
	}

	@Override
	public void gotoNineShop(String product_id, String can_buy) {
		// A null or empty product id does nothing. can_buy must be exactly "true" for a true flag,
		// so "TRUE" or "1" passes false. A non-numeric id throws.
		if(!TextUtils.isEmpty(product_id)){
			if("true".equals(can_buy)){
				ActivityProductDetail.start(activity,Integer.valueOf(product_id),true);
			}else{
				ActivityProductDetail.start(activity,Integer.valueOf(product_id),false);
			}
		}
		
	}

	@Override
	public void gotoWebview(String url) {
		// This variant sets has_titlebar to false; gotoNavigateWebview starts the same activity
		// without that extra, so the activity's default applies.
		activity.startActivity(new Intent(activity, WebViewLinkActivity.class)
		.putExtra("has_titlebar", false).putExtra("name","不带导航")
		.putExtra("url", url));
	}

	@Override
	public void gotoNavigateWebview(String url) {
		activity.startActivity(new Intent(activity, WebViewLinkActivity.class).putExtra("name", "带导航").putExtra("url", url));
	}

	@Override
	public void gotoCustomWebview(String url, String paramJson) {
		// If parse returns null, nothing opens. The url argument replaces whatever url the JSON
		// carried.
		WebViewDispatcher.WebViewParam webViewParam = WebViewDispatcher.WebViewParam.parse(paramJson);
		if (webViewParam != null) {
			webViewParam.url = url;
			WebViewDispatcher.open(activity, webViewParam);
		}
	}

	@Override
	public void viewAllChanjianGuides(){
		Intent i = new Intent(activity,HospitalListTabActivity.class);
		i.putExtra("current_mode", 2);
		activity.startActivity(i);
	}

	@Override
	public void gotoMyBangs() {
		activity.startActivity(new Intent(activity, MyMMBangActivity.class));
	}

	@Override
	public void gotoBang(String id) {
		// This uses BangItemListActivityNew, while openBangBox opens the older
		// BangItemListActivity for the same bangId extra.
		Intent i = new Intent();
		i.setClass(activity, BangItemListActivityNew.class);
		i.putExtra("bangId", id);
		activity.startActivity(i);
	}

	@Override
	public void gotoTopic(String bangId, String topicId) {
		Intent i = new Intent(activity,TopicDetailActivity.class);
		i.putExtra("topicId", topicId);
		i.putExtra("bangId", bangId);
		activity.startActivity(i);
	}

	@Override
	public void gotoBangSitemap(String catIdStr) {
		// An empty or null category opens the bang map overview. Any other value must be numeric,
		// since parseInt throws otherwise.
		if (TextUtils.isEmpty(catIdStr)) {
			activity.startActivity(new Intent(activity,BangMapActivity.class));
		} else {
            // catIds and titles are parallel arrays: the position of a matching id picks its
            // title, so both must keep the same length and order.
            int[] catIds = new int[]{1,6,-1,2,3,4,5};
            String[] titles = new String[]{"同预产期", "同龄宝宝", "同城", "妈妈兴趣", "宝宝兴趣",
                    "特别关注", "非常有用"};
            int index = 0,catdId = Integer.parseInt(catIdStr);
			// An id not in catIds leaves index at 0 and so takes the first title. For example "2"
			// matches position 3 and takes titles[3], while "9" matches nothing and takes
			// titles[0].
			for(int i = 0; i < catIds.length; i++){
				if(catIds[i] == catdId){
                    index = i;
					break;
				}
			}
			Intent i = new Intent();
			if(catdId == -1){//同城
				i.setClass(activity,
						SameCityBangMapListActivity.class);
			}else if (catdId == 6) { // 同龄帮
				i.setClass(activity,
						SameAgeBangMapListActivity.class);
				i.putExtra("bangId", catIdStr);
                i.putExtra("bangMapTitle", titles[index]);
			} else {
				i.setClass(activity,
						BangMapListActivity.class);
				i.putExtra("bangId", catIdStr);
				i.putExtra("bangMapTitle", titles[index]);
			}
			activity.startActivity(i);
		}
	}
	@Override
	public void gotoTopicEditor(String bangId, String title,
			String content) {
		Intent i = new Intent();
		i.setClass(activity, CreateTopicActivity.class);
		i.putExtra("bangId", bangId);
		i.putExtra("title", title);
		i.putExtra("content", content);
		activity.startActivity(i);
	}

	@Override
	public void gotoSearch(String keyword) {	
		Intent i = new Intent();
		i.setClass(activity, SearchActivity.class);		
		i.putExtra("query_key", keyword);
		activity.startActivity(i);
	}

	@Override
	public void gotoUserCenter() {
		// This entry and the reply, flower, message and feedback entries start their screens
		// without a login check, unlike the info, baby, building and other gated entries.
		activity.startActivity(new Intent(activity,PersonalActivityNew.class).putExtra("com.prinodor.mmbang.activity.type", 0));
	}

	@Override
	public void gotoUserCenterUserInfo() {
		if(activity.isLogin()){
		activity.startActivity(new Intent(activity,PersonalInfoModifyActivity.class));
		}else{
			activity.goLogin();
		}
	}

	@Override
	public void gotoUserCenterBabyInfo() {
		if(activity.isLogin()){
		activity.startActivity(new Intent(activity,BabyListActivity.class));
		}else{
			activity.goLogin();
		}
	}

	@Override
	public void gotoUserCenterReply() {
		activity.startActivity(new Intent(activity,ReplyMeListActivity.class));
	}

	@Override
	public void gotoUserCenterFlower() {
		activity.startActivity(new Intent(activity,GetFlowListActivity.class));
	}

	@Override
	public void gotoUserCenterMessage() {
		activity.startActivity(new Intent(activity,BangMessageActivity.class));
	}

	@Override
	public void gotoUserCenterBuilding() {
		if(activity.isLogin()){
		activity.startActivity(new Intent(activity,BuildingListActivity.class));
		}else{
			activity.goLogin();
		}
	}

	@Override
	public void gotoUserCenterFavs() {
		if(activity.isLogin())
		activity.startActivity(new Intent(activity,BangItemListActivity.class).putExtra("fromType", 2));
		else{
			activity.goLogin();
		}
	}

	@Override
	public void gotoUserCenterFeedBack() {
		Logger.logInfo("olen", "gotoUserCenterFeedBack");
		activity.startActivity(new Intent(activity,CreateTopicInputActivity.class).putExtra("fromType", 3));
	}

	@Override
	public void gotoUserCenterOrder() {
		if(activity.isLogin())
		activity.startActivity(new Intent(activity, ActivityOrderGroup.class));
		else{
			activity.goLogin();
		}
	}

	@Override
	public void gotoUserCenterSetting() {

		if(activity.isLogin()){
			activity.startActivity(new Intent(activity,SettingActivity.class));
		}else{
			activity.goLogin();
		}
	}

	@Override
	public void gotoUserCenterBadge() {
		if(activity.isLogin())
		activity.startActivity(new Intent(activity,BadgetListActivity.class));
		else{
			activity.goLogin();
		}
	}

	@Override
	public void gotoUserCenterDeliveryAddress() {
		if(activity.isLogin())
		RecipientAddressActivity.start(activity, true);
		else{
			activity.goLogin();
		}
	}

	@Override
	public void gotoToolList(String index){
			// An unguarded parse, so a non-numeric index throws before anything starts. The three
			// tool entries target the same ToolBoxActivityGroup and differ only in their extras.
			int intIndx = Integer.parseInt(index);
			activity.startActivity(new Intent(activity,ToolBoxActivityGroup.class).putExtra("sub_index",intIndx));
	}
	@Override
	public void gotoToolFavs(){
		activity.startActivity(new Intent(activity,ToolBoxActivityGroup.class).putExtra("tab_index",1));
	}
	@Override
	public void gotoToolRecommend(String type){
		// The type string is parsed with Integer.valueOf, so it must be numeric.
		activity.startActivity(new Intent(activity,ToolBoxActivityGroup.class).putExtra("tab_index",2).putExtra("data_type", 5).putExtra("type",Integer.valueOf(type)));
	}
	@Override
	public void gotoKnowLedge(String type) {
		activity.startActivity(new Intent(activity,EssentialTagCustomActivityGroup.class).putExtra("tab_index",Integer.valueOf(type)));
	}
	@Override
	public void gotoKnowLedgeByTag(String tag,String name){
		activity.startActivity(new Intent(activity,EssentialTopicListActivity.class).putExtra("tag_id",Integer.valueOf(tag)).putExtra("tag_name",name));
	}
	@Override
	public void gotoTrialCenter(String index) {
		try {
			Intent intent=new Intent();
			// CLEAR_TOP reuses an existing ActivityCostEffective rather than stacking another.
			// gotoBango below targets the same activity with tab_index 2 instead of 0, but without
			// the exception guard.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(activity, ActivityCostEffective.class);
			intent.putExtra("tab", Integer.valueOf(index));
			intent.putExtra("tab_index", 0);
			activity.startActivity(intent);
		} catch (Exception e) {
			// invalid tab index is ignored
		}
	
	}

	@Override
	public void gotoTrialCenterProductDetail(String productId) {	
		// The id is parsed only after the login check, so a logged-out user with a bad id reaches
		// login without an exception.
		if(activity.isLogin()){
			
			Intent intent = new Intent();			
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("KEY_PRODUCT_ID", Integer.parseInt(productId));
			intent.setClass(activity, ActivityTrialCenterDetail.class);
			activity.startActivity(intent);	
			
		}else{
			activity.goLogin();
		}
		
	}

	@Override
	public void gotoTrialCenterReportDetail(String reportId) {
		if(activity.isLogin()){
			Intent intent = new Intent(activity,ActivityTrialReportDetails.class);
			intent.putExtra("report_id", Integer.parseInt(reportId));
			intent.putExtra("is_show_more", true);
			activity.startActivity(intent);
			

		}else{
			activity.goLogin();
		}
		
	}

	@Override
	public void gotoBango(String index) {
		Intent intent=new Intent();
		intent.setClass(activity, ActivityCostEffective.class);
		intent.putExtra("tab_index", 2);
		intent.putExtra("tab", Integer.parseInt(index));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    activity.startActivity(intent);
		
	}

	@Override
	public void gotoBangoProductDetail(String productId) {


			// Unlike gotoNineShop, this always passes true and has no empty-id check, so a null or
			// non-numeric id throws.
			ActivityProductDetail.start(activity,Integer.parseInt(productId),true);
						
	
	}

	@Override
	public void gotoLocalGuideList(String cityCode,String catTitle){
		Intent i = new Intent();
		i.setClass(activity, WorkGuideFragmentActivity.class);
		i.putExtra("cat_title", catTitle);
		i.putExtra("city_code", cityCode);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}
	
	@Override
	public void gotoLocalGuideArticle(String cityGuidesId,String cityCode){
		// The article id must be numeric. The screen is started by class name through
		// ActivityLauncher with a Bundle, not through a direct Intent.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putInt("id", Integer.parseInt(cityGuidesId));
		bundle.putString("city_code", cityCode);
		ActivityLauncher.launchActivity(activity, DetailActivity.class.getName(), bundle, true);
	}

	@Override
	public void gotoHospitalList(String cityCode,String sort){
		Intent i = new Intent();
		i.setClass(activity, HospitalListTabActivity.class);
		i.putExtra("city_code", cityCode);
		i.putExtra("sort_name", sort);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}
	
	@Override
	public void gotoHospitalSummary(String circleId){
		HospitalVO hv = new HospitalVO();
		hv.circle_id = circleId;
		Intent i = new Intent();
		i.setClass(activity, HospitalInfoActivity.class);
		i.putExtra("hvo", hv);
		activity.startActivity(i);
	}
	
	@Override
	public void gotoHospitalTopics(String circleId,String hospitalName,boolean isJoined){
		// The topics, raiders, doctors and users handlers build the same HospitalVO (circle id,
		// name, joined flag) and differ only in the last launch argument: raiders 0, topics 1,
		// doctors 2, users 3.
		HospitalVO hv = new HospitalVO();
		hv.circle_id = circleId;
		hv.name = hospitalName;
		hv.is_joined = isJoined;
	
		HospitalDetailActivitGroup.launch(activity, hv, 1);
	}
	
	@Override
	public void gotoHospitalRaiders(String circleId,String hospitalName,boolean isJoined){
		HospitalVO hv = new HospitalVO();
		hv.circle_id = circleId;
		hv.name = hospitalName;
		hv.is_joined = isJoined;
	
		HospitalDetailActivitGroup.launch(activity, hv, 0);
	}
	
	@Override
	public void gotoHospitalCircleTopicDetail(String topicId, String circleId){
		// Only circle_id is set on the HospitalVO. fromType 3 marks a circle topic, and the raider
		// handler below sends 4 to the same activity.
		HospitalVO hv = new HospitalVO();
		hv.circle_id = circleId;
	
		Intent i = new Intent();
		i.setClass(activity, TopicDetailListActivity.class);
		i.putExtra("topicId", topicId);
		i.putExtra("hvo", hv);
		i.putExtra("fromType", 3);
		String postId = CacheUtils.getString(activity, topicId);
		// A post id cached under the topic id is passed along only when it is present and numeric.
		// Otherwise post_id is left out and the receiving screen uses its own default.
		if(postId != null && StringUtil.isNumeric(postId)){
			i.putExtra("post_id", Integer.parseInt(postId));
		}
		activity.startActivity(i);
	}
	
	@Override
	public void gotoHospitalCircleRaiderDetail(String topicId,String circleId){
		HospitalVO hv = new HospitalVO();
		hv.circle_id = circleId;
	
		Intent i = new Intent();
		i.setClass(activity, TopicDetailListActivity.class);
		i.putExtra("topicId", topicId);
		i.putExtra("hvo", hv);
		i.putExtra("fromType", 4);
		String postId = CacheUtils.getString(activity, topicId);
		if(postId != null && StringUtil.isNumeric(postId)){
			i.putExtra("post_id", Integer.parseInt(postId));
		}
		activity.startActivity(i);
	}
	
	@Override
	public void gotoHospitalDoctors(String id,String hospitalName,boolean isJoined){
		HospitalVO hv = new HospitalVO();
		hv.circle_id = id;
		hv.name = hospitalName;
		hv.is_joined = isJoined;
		HospitalDetailActivitGroup.launch(activity, hv, 2);
	}
	
	@Override
	public void gotoHospitalDoctorHome(String doctorId){
		// The doctor's home page reuses TopicDetailListActivity with fromType 2 and a DoctorVO
		// that carries only the parsed user_id.
		Intent i = new Intent(activity,TopicDetailListActivity.class);
		i.putExtra("fromType", 2);
		DoctorVO dvo = new DoctorVO();
		dvo.user_id = Integer.parseInt(doctorId);
		i.putExtra("dvo", dvo);
		activity.startActivity(i);
	}
	
	@Override
	public void gotoHospitalUsers(String circleId,String hospitalName,boolean isJoined){
		HospitalVO hv = new HospitalVO();
		hv.circle_id = circleId;
		hv.name = hospitalName;
		hv.is_joined = isJoined;	
		HospitalDetailActivitGroup.launch(activity, hv, 3);
	}
	
	@Override
	public void gotoHospitalDoctorSummary(String doctorId){
		// The same DoctorVO shape as the doctor home page, but sent to DoctorInfoActivity with no
		// fromType.
		Intent i = new Intent(activity,DoctorInfoActivity.class);
		DoctorVO dvo = new DoctorVO();
		dvo.user_id = Integer.parseInt(doctorId);
		i.putExtra("dvo", dvo);
		activity.startActivity(i);
	}

	@Override
	public void goToRegister() {
		LoginHelper.launchLoginWithPhone(activity, "");
		
		
	}
	/* 百宝箱-出游区 */
	@Override
	public void gotoOutdoorIndex() {
		
	}
	
	@Override
	public void gotoOutdoorScenic(String sceneId) {
		
	}
	
	@Override
	public void gotoOutdoorSpot(String spotId) {
		
	}
	
	@Override
	public void gotoOutdoorEvent(String eventId) {
		
	}
	
	@Override
	public void gotoOutdoorGuide(String guideId) {
		
	}

	@Override
	public void gotoOutdoorSearch(String text) {
		
	}

	@Override
		public void gotoTopicReply(int bangId,int topicId,int postId,String userName){
		
			// Gated on checkLogin() with no else branch here. bangId and topicId are sent as
			// strings, while postId stays an int.
			if(activity.checkLogin()){
				Intent i = new Intent(activity, CreateTopicInputActivity.class);
				i.putExtra("bangId", bangId + "");
				i.putExtra("fromType", 1);
				i.putExtra("postId", postId);
				i.putExtra("topicId", topicId + "");
				i.putExtra("userName", userName);
				activity.startActivity(i);
			}
		}
		@Override
		public void gotoUserCenterTopics(){			
			if(activity.isLogin()){
				// A logged-in user with no cached user info gets nothing; the user info is read
				// again for each extra.
				if(activity.app.getUserInfo() != null)
				activity.startActivity(new Intent(activity,BangItemListActivity.class).putExtra("fromType", 1).putExtra("user_id", activity.app.getUserInfo().user_id).putExtra("user_name", activity.app.getUserInfo().user_name));
			}else{
				activity.goLogin();
			}
		}
	@Override
	public void call(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
		// so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel",phoneNumber,null));
		activity.startActivity(intent);
		
	}

}
