package com.selsator.common.network;

import com.selsator.common.entity.ApiResponse;
import com.selsator.common.entity.common.LoginTO;
import com.selsator.common.entity.common.MessageTO;
import com.selsator.common.entity.common.NoticeTO;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.common.OrderTO;
import com.selsator.common.entity.common.PayAfterTO;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.common.ShareTO;
import com.selsator.common.entity.common.UserTO;
import com.selsator.common.entity.craftsman.CertificationTO;
import com.selsator.common.entity.craftsman.CityPartnerTO;
import com.selsator.common.entity.craftsman.ComplainTypeTO;
import com.selsator.common.entity.craftsman.CraftsManTO;
import com.selsator.common.entity.craftsman.DeliveryTO;
import com.selsator.common.entity.craftsman.FeedTO;
import com.selsator.common.entity.craftsman.ProposalTO;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.common.entity.craftsman.VipPublishTO;
import com.selsator.common.entity.design.DesignParamTO;
import com.selsator.common.entity.design.ProductDetailTO;
import com.selsator.common.entity.design.ProductTO;
import com.selsator.common.entity.insurance.InsuranceOrderTO;
import com.selsator.common.entity.insurance.InsuranceTO;
import com.selsator.common.entity.material.BrandTO;
import com.selsator.common.entity.material.MaterialOrderTO;
import com.selsator.common.entity.material.OrderDetailTO;
import com.selsator.common.entity.material.PackageDetailTO;
import com.selsator.common.entity.material.PackageTO;
import com.selsator.common.entity.project.EvaluateOrderTO;
import com.selsator.common.entity.project.OnLineProjectTO;
import com.selsator.common.entity.project.ProjectDetailTO;
import com.selsator.common.entity.project.ProjectOrderTO;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * @ClassName: ApiService
 * @Description: 所有的请求都在这里声明，分模块
 */

public interface ApiService {
    /*------------------------------------------------------通用----------------------------------------------------------------*/

    //用户注册
    @FormUrlEncoded
    @POST("gxgjapi/userRegister.do")
    Observable<ApiResponse<LoginTO>> register(@Field("mobileNo") String phone, @Field("userType") String userType
            , @Field("password") String psd, @Field("indentifyCode") String verify, @Field("eolinker") boolean eolinker);

    //更新用户籍贯
    @FormUrlEncoded
    @POST("gxgjapi/updateUserBorn.do")
    Observable<ApiResponse<UserTO>> updateUserBorn(@Field("userId") String userId, @Field("bornAddress") String code
            , @Field("bornAddressDesc") String desc, @Field("eolinker") boolean eolinker);

    //更新用户经验
    @FormUrlEncoded
    @POST("gxgjapi/updateUserExperience.do")
    Observable<ApiResponse<UserTO>> updateUserExperience(@Field("userId") String userId, @Field("userExperience") String experience
            , @Field("eolinker") boolean eolinker);

    //更新用户年龄
    @FormUrlEncoded
    @POST("gxgjapi/updateUserOld.do")
    Observable<ApiResponse<UserTO>> updateUserAge(@Field("userId") String userId, @Field("userOld") String age, @Field("eolinker") boolean eolinker);

    //上传用户头像
    @Multipart
    @POST("gxgjapi/updateUserHeaderFile.do")
    Observable<ApiResponse<UserTO>> uploadUserProfile(@PartMap Map<String, RequestBody> params);

    //检查用户是否存在
    @FormUrlEncoded
    @POST("gxgjapi/checkUserExist.do")
    Observable<ApiResponse<LoginTO>> login(@Field("mobileNo") String phoneNum, @Field("indentifyCode") String verifyCode
            , @Field("eolinker") boolean eolinker);

    //发送验证码
    @FormUrlEncoded
    @POST("gxgjapi/requstIdentCode.do")
    Observable<ApiResponse<Map<String, Boolean>>> requestVerifyCode(@Field("mobileNo") String phoneNum);

    //请求系统通知消息
    @GET("gxgjapi/retrieveSystemNotice.do")
    Observable<ApiResponse<List<NoticeTO>>> getNotices(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize
            , @Query("eolinker") boolean eolinker);

    //更新用户支付信息
    @FormUrlEncoded
    @POST("gxgjapi/updateUserPayment.do")
    Observable<ApiResponse<UserTO>> updateUserPayment(@Field("userId") String userId, @Field("payType") int type
            , @Field("payNo") String no, @Field("eolinker") boolean eolinker);

    //向服务器请求应用支付，并生成支付信息
    @FormUrlEncoded
    @POST("gxgjapi/doAppPayment.do")
    Observable<ApiResponse<OrderTO>> getOrder(@Field("payId") String payId, @Field("payType") String payType);

    //用户支付成功，向服务器发起通知
    @FormUrlEncoded
    @POST("gxgjapi/paymentSuccessCallBack.do")
    Observable<ApiResponse<PayAfterTO>> getPayAfterOrder(@Field("paymentType") int type, @Field("orderNo") String id
            , @Field("paymentId") String paymentId);

    //用户绑定派单信息入库操作
    @FormUrlEncoded
    @POST("gxgjapi/userRequestAddProject.do")
    Observable<ApiResponse<PayInfoTO>> payProjectOrder(@Field("userId") String userId, @Field("projectId") String id
            , @Field("orderType") int orderType);

    //根据用户名搜索用户
    @GET("gxgjapi/searchUserListByUserName.do")
    Observable<ApiResponse<List<ShareTO>>> searchUserByName(@Query("inputName") String key, @Query("currentUserId") String userId
            , @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /******************************************************材料相关*********************************************************************/

    //生成材料组合订单
    @FormUrlEncoded
    @POST("gxgjapi/generatePackageOrder.do")
    Observable<ApiResponse<MaterialOrderTO>> createMaterialOrder(@Field("userId") String userId, @Field("packageId") String id
            , @Field("materialPackages") String jsonArray);

    //用户确认了订单地址进行提交
    @FormUrlEncoded
    @POST("gxgjapi/submitPackageOrder.do")
    Observable<ApiResponse<PayInfoTO>> getPayInfo(@Field("userId") String userId, @Field("poId") String poId
            , @Field("deliveryAddressId") String addressId, @Field("payType") int payType);

    //根据条件搜索推荐材料信息
    @GET("gxgjapi/searchPackageByCondition.do")
    Observable<ApiResponse<List<PackageTO>>> queryPackageList(@Query("materialType") String materialType, @Query("brandId") String brandId
            , @Query("selectedCityCode") String city, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize
            , @Query("eolinker") boolean eolinker);

    //搜索组合订单品牌
    @GET("gxgjapi/searchAllPackageBrand.do")
    Observable<ApiResponse<List<BrandTO>>> getAllMaterialBrand(@Query("brandName") String key, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    //为已经完成的组合订单添加评价
    @FormUrlEncoded
    @POST("gxgjapi/addRemarkForPackageOrder.do")
    Observable<ApiResponse<Void>> addOrderRemarks(@Field("poId") String poId, @Field("userId") String userId
            , @Field("userStaring") String stars, @Field("userRemarks") String remark);

    //对订单进行本地分享
    @FormUrlEncoded
    @POST("gxgjapi/localSharePackageOrder.do")
    Observable<ApiResponse<Void>> sharePackageOrder(@Field("poId") String poId, @Field("currentUserId") String userId
            , @Field("sharedUserId") String sharedUserId);

    //查看用户的组合订单列表
    @GET("gxgjapi/searchAllPackageOrders.do")
    Observable<ApiResponse<List<MaterialOrderTO>>> getMaterialOrders(@Query("userId") String userId, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    //确认订单收货
    @FormUrlEncoded
    @POST("gxgjapi/confirmRecievePackage.do")
    Observable<ApiResponse<Void>> confirmReceivePackage(@Field("poId") String poId);

    //查看组合材料详情
    @GET("gxgjapi/viewPackageMaterials.do")
    Observable<ApiResponse<List<PackageDetailTO>>> getPackageDetails(@Query("packageId") String packageId
            , @Query("eolinker") boolean eolinker);

    //查看组合订单详情
    @GET("gxgjapi/viewPackageOrderDetails.do")
    Observable<ApiResponse<OrderDetailTO>> getOrderDetail(@Query("poId") String orderId);

    /******************************************************项目接单相关*********************************************************************/

    //工头发布公工项目信息
    @FormUrlEncoded
    @POST("gxgjapi/publishNormalProject.do")
    Observable<ApiResponse<PayInfoTO>> submitProject(@Field("userId") String userId, @Field("projectType") String projectType
            , @Field("projectArea") String projectArea, @Field("projectPrice") String projectPrice, @Field("workerType") String workerType
            , @Field("workerCount") String workerCount, @Field("startDate") String startDate, @Field("endDate") String endDate
            , @Field("addressCode") String addressCode, @Field("addressDesc") String addressDesc
            , @Field("projectDesc") String projectDesc);

    //查询用户发布的公工项目信息
    @GET("gxgjapi/searchProjectOrders.do")
    Observable<ApiResponse<List<ProjectOrderTO>>> listProjectOrders(@Query("userId") String userId, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    //工头取消工程
    @FormUrlEncoded
    @POST("gxgjapi/cancelProject.do")
    Observable<ApiResponse<List<ProjectOrderTO>>> cancelProject(@Field("userId") String userId, @Field("projectId") String projectId);

    //查找所有用户匹配到的公告工程
    @GET("gxgjapi/searchProjectList.do")
    Observable<ApiResponse<List<OnLineProjectTO>>> listOnlineProjects(@Query("userId") String userId, @Query("currentPlace") String address
            , @Query("projectType") String type, @Query("workType") String workType, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    //查看项目详情
    @GET("gxgjapi/retrieveProjectDetailInfo.do")
    Observable<ApiResponse<ProjectDetailTO>> projectDetail(@Query("projectId") String projectId, @Query("userId") String userId
            , @Query("eolinker") boolean eolinker);

    //确认工序提供者
    @FormUrlEncoded
    @POST("gxgjapi/confirmOrderWorkers.do")
    Observable<ApiResponse<PayInfoTO>> createPayOrder(@Field("projectId") String projectId, @Field("confirmedUsers") String jsontArray);

    //确认工人加入项目
    @FormUrlEncoded
    @POST("gxgjapi/confirmWorkerJoined.do")
    Observable<ApiResponse<Void>> updateCraftsMen(@Field("userId") String userId, @Field("appointmentIds") String appointmentIds);

    //查看项目所有的工序
    @GET("gxgjapi/viewAllOrderWorkerInfo.do")
    Observable<ApiResponse<List<CraftsManTO>>> getProjectCraftsMen(@Query("projectId") String projectId, @Query("eolinker") boolean eolinker);

    //对已经完成的订单下的所有用户进行整体评价
    @FormUrlEncoded
    @POST("gxgjapi/addRemarksOfProjectUser.do")
    Observable<ApiResponse<Void>> submitEvaluation(@Field("userId") String userId, @Field("projectId") String projectId
            , @Field("remarkObject") String jsonArray);

    //获取默认的用户评价
    @GET("gxgjapi/retrieveDefaultUserMarked.do")
    Observable<ApiResponse<List<RemarkTO>>> getRemarks();

    //搜索项目中需要确认的工人
    @GET("gxgjapi/searchRequiredConfirmWorkers.do")
    Observable<ApiResponse<List<CraftsManTO>>> getCraftsMenToConfirm(@Query("projectId") String projectId);

    /******************************************************保险相关*********************************************************************/

    //查看保险列表
    @GET("gxgjapi/getInsuranceList.do")
    Observable<ApiResponse<List<InsuranceTO>>> getInsuranceTypes();

    //按照受益人选择购买保险
    @FormUrlEncoded
    @POST("gxgjapi/userBuyInsurance.do")
    Observable<ApiResponse<PayInfoTO>> createInsuranceOrder(@Field("userId") String userId, @Field("startDate") String startDate
            , @Field("endDate") String endDate, @Field("buyUserName") String userName, @Field("buyUserIdNo") String userId2
            , @Field("buyUserIdTerm") String userTrem, @Field("insuranceProductId") String productId
            , @Field("buyUserType") String userType, @Field("recognizees") String recognizees, @Field("eolinker") boolean eolinker);

    //查看在保保险
    @GET("gxgjapi/searchUserInsurances.do")
    Observable<ApiResponse<List<InsuranceOrderTO>>> getInsuranceOrders(@Query("userId") String userId
            , @Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("recordType") String type
            , @Query("eolinker") boolean eolinker);

    /******************************************************个人中心---设置*********************************************************************/

    //检索用户收货地址
    @GET("gxgjapi/retrieveUserDeliveryAddress.do")
    Observable<ApiResponse<List<DeliveryTO>>> getDeliveryAddresses(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //更新用户居住地址
    @FormUrlEncoded
    @POST("gxgjapi/updateUserLive.do")
    Observable<ApiResponse<UserTO>> updateUserLive(@Field("userId") String userId, @Field("liveAddress") String address
            , @Field("liveCode") String code, @Field("eolinker") boolean eolinker);

    //更新收货地址
    @FormUrlEncoded
    @POST("gxgjapi/updateUserDeliveryAddress.do")
    Observable<ApiResponse<List<DeliveryTO>>> updateDeliveryAddress(@Field("userId") String userId, @Field("deliveryAddressId") String addressId
            , @Field("markedCode") String address, @Field("detailDesc") String desc, @Field("recieveName") String name
            , @Field("recievePhone") String phone, @Field("eolinker") boolean eolinker);

    //更新用户姓名
    @FormUrlEncoded
    @POST("gxgjapi/updateUserName.do")
    Observable<ApiResponse<UserTO>> updateUserName(@Field("userId") String userId, @Field("userName") String name
            , @Field("eolinker") boolean eolinker);

    //新增地址
    @FormUrlEncoded
    @POST("gxgjapi/addUserDeliveryAddress.do")
    Observable<ApiResponse<List<DeliveryTO>>> saveDeliveryAddress(@Field("userId") String userId, @Field("markedCode") String address
            , @Field("detailDesc") String desc, @Field("recieveName") String name, @Field("recievePhone") String phone
            , @Field("eolinker") boolean eolinker);

    //添加用户性别信息
    @FormUrlEncoded
    @POST("gxgjapi/updateUserSex.do")
    Observable<ApiResponse<UserTO>> updateUserSex(@Field("userId") String userId, @Field("userSex") String sex, @Field("eolinker") boolean eolinker);

    //设置投递地址为默认地址
    @FormUrlEncoded
    @POST("gxgjapi/setUserDefaultReceiveAddress.do")
    Observable<ApiResponse<List<DeliveryTO>>> setDefaultDeliveryAddress(@Field("userId") String userId, @Field("deliveryAddressId") String id
            , @Field("eolinker") boolean eolinker);

    //删除地址
    @FormUrlEncoded
    @POST("gxgjapi/deleteUserDeliveryAddress.do")
    Observable<ApiResponse<List<DeliveryTO>>> deleteDeliveryAddress(@Field("userId") String userId, @Field("deliveryAddressId") String id
            , @Field("eolinker") boolean eolinker);

    //投诉建议新增
    @FormUrlEncoded
    @POST("gxgjapi/addUserFeedback.do")
    Observable<ApiResponse<List<FeedTO>>> addUserFeedback(@Field("userId") String userId, @Field("feedbackType") String code
            , @Field("feedbackContent") String content, @Field("eolinker") boolean eolinker);

    //反馈内容检索
    @GET("gxgjapi/searchUserFeedback.do")
    Observable<ApiResponse<List<FeedTO>>> getFeeds(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //申请城市合伙人
    @FormUrlEncoded
    @POST("gxgjapi/requestCityPartner.do")
    Observable<ApiResponse<CityPartnerTO>> updateCityPartner(@Field("userId") String userId, @Field("mobileNo") String phone
            , @Field("wechatNo") String weChat, @Field("userName") String name, @Field("qqNo") String qq
            , @Field("email") String email, @Field("memberType") String memberType, @Field("cityCode") String cityCode
            , @Field("industryCode") String idustryCode, @Field("vocationCode") String vocation, @Field("eolinker") boolean eolinker);

    //加载城市合伙人信息
    @GET("gxgjapi/requestCityPartnerOnload.do")
    Observable<ApiResponse<CityPartnerTO>> getCityPartner(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //举报投诉
    @FormUrlEncoded
    @POST("gxgjapi/addUserComplain.do")
    Observable<ApiResponse<List<ProposalTO>>> submitProposal(@Field("userId") String userId, @Field("complainTypeId") String typeId
            , @Field("orderNo") String orderId, @Field("orderType") String type, @Field("complainDesc") String des
            , @Field("eolinker") boolean eolinker);

    //获取投诉类型
    @GET("gxgjapi/retrieveComplainType.do")
    Observable<ApiResponse<List<ComplainTypeTO>>> getComplainTypes(@Query("eolinker") boolean eolinker);

    //查看用户投诉列表
    @GET("gxgjapi/searchUserComplainList.do")
    Observable<ApiResponse<List<ProposalTO>>> getProposals(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //搜索用户上传的证书
    @GET("gxgjapi/retrieveUserCertification.do")
    Observable<ApiResponse<CertificationTO>> getCertification(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //添加用户证书
    @Multipart
    @POST("gxgjapi/uploadUserCertification.do")
    Observable<ApiResponse<CertificationTO>> uploadCertification(@PartMap Map<String, RequestBody> params);

    /******************************************************个人中心---用户信息*********************************************************************/

    //查看用户信息
    @GET("gxgjapi/retrieveUserDetailInfo.do")
    Observable<ApiResponse<UserTO>> getUserInfo(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    // 更新用户工种
    @FormUrlEncoded
    @POST("gxgjapi/updateWorkType.do")
    Observable<ApiResponse<Map<String, String>>> updateWorkType(@Field("userId") String userId, @Field("workType") String code
            , @Field("eolinker") boolean eolinker);

    // 更新用户价格
    @FormUrlEncoded
    @POST("gxgjapi/updateUserPrice.do")
    Observable<ApiResponse<UserTO>> updateUserPrice(@Field("userId") String userId, @Field("userPrice") String price
            , @Field("eolinker") boolean eolinker);

    // 获取用户日程信息
    @GET("gxgjapi/retrieveUserSchedule.do")
    Observable<ApiResponse<List<String>>> getBusyDates(@Query("userId") String userId);

    // 查看用户的信息和通知消息
    @GET("gxgjapi/retrieveInnerMessages.do")
    Observable<ApiResponse<List<MessageTO>>> getMessages(@Query("userId") String userId, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    // 更新用户日程信息
    @FormUrlEncoded
    @POST("gxgjapi/updateUserSchedule.do")
    Observable<ApiResponse<List<String>>> setBusyDates(@Field("userId") String userId, @Field("busyDateList") String jsonArray);

    //查看未读信息总数
    @GET("gxgjapi/retrieveUnreadMessageCount.do")
    Observable<ApiResponse<Integer>> getUnreadCount(@Query("userId") String userId);

    // 更新消息为已读
    @GET("gxgjapi/updateInnerMessageAsRead.do")
    Observable<ApiResponse<List<MessageTO>>> updateMessageAsRead(@Query("userId") String userId, @Query("messageId") String messageId);

    /******************************************************个人中心---服务*********************************************************************/

    //获取字典表
    @GET("gxgjapi/retrieveCodeTable.do")
    Observable<ApiResponse<List<OptionsTO>>> getOptions(@Query("eolinker") boolean eolinker);

    //查找所有工种
    @GET("gxgjapi/retrieveWorkType.do")
    Observable<ApiResponse<Map<String, String>>> getWorkTypes(@Query("userId") String userId);

    //更新用户年费
    @FormUrlEncoded
    @POST("gxgjapi/updateUserAnnualFee.do")
    Observable<ApiResponse<PayInfoTO>> getPayInfo(@Field("userId") String userId);

    //记录用户年费
    @FormUrlEncoded
    @POST("gxgjapi/recordUserAnnualFee.do")
    Observable<ApiResponse<PayInfoTO>> getAlternatePayInfo(@Field("userId") String userId);

    /******************************************************个人中心---设计*********************************************************************/

    // 用户获取设计模块初始化数据
    @GET("gxgjapi/getDesignInitData.do")
    Observable<ApiResponse<DesignParamTO>> getDesignParam(@Query("eolinker") boolean eolinker);

    // 根据条件搜索推荐商品
    @GET("gxgjapi/searchDesignProductWithCondition.do")
    Observable<ApiResponse<List<ProductTO>>> searchProducts(@Query("productType") String type, @Query("styleId") String styleId
            , @Query("areaId") String areaId, @Query("productPrice") String price, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    // 获取商品详情信息
    @GET("gxgjapi/getDesignProductDetail.do")
    Observable<ApiResponse<ProductDetailTO>> getProductDetail(@Query("productId") String productId
            , @Query("eolinker") boolean eolinker);

    /******************************************************入驻项目*********************************************************************/

    // 工头发布订单项目
    @FormUrlEncoded
    @POST("gxgjapi/publishProject4Order.do")
    Observable<ApiResponse<PayInfoTO>> submitPayProject(@Field("userId") String userId, @Field("workerType") String workType
            , @Field("startDate") String startDate, @Field("endDate") String endDate, @Field("addressCode") String addressCode
            , @Field("addressDesc") String addressDesc, @Field("workerCount") String workerCount, @Field("projectPrice") String price
            , @Field("projectDesc") String desc);

    //工头发布VIP项目需求
    @FormUrlEncoded
    @POST("gxgjapi/publishProject4VIP.do")
    Observable<ApiResponse<VipPublishTO>> submitVipProject(@Field("userId") String userId, @Field("workerType") String workType
            , @Field("startDate") String startDate, @Field("endDate") String endDate, @Field("addressCode") String addressCode
            , @Field("addressDesc") String addressDesc, @Field("workerCount") String workerCount, @Field("projectPrice") String price
            , @Field("projectDesc") String desc);

    // 获取工头需要进行评价的订单项目
    @GET("gxgjapi/searchRequiredRemarkProjects.do")
    Observable<ApiResponse<List<EvaluateOrderTO>>> listEvaluateOrders(@Query("userId") String userId, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize);

    //获取项目中的工序进行评价
    @GET("gxgjapi/searchRemarkUsers2Project.do")
    Observable<ApiResponse<List<CraftsManTO>>> listCraftsmen(@Query("userId") String userId, @Query("projectId") String projectId);

}
