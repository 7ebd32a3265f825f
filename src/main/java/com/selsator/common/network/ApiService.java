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

import io.reactivex.k;

import java.util.List;
import java.util.Map;

import okhttp3.aa;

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
    k<ApiResponse<LoginTO>> registerUser(@Field("mobileNo") String phone, @Field("userType") String userType
            , @Field("password") String psd, @Field("indentifyCode") String verify, @Field("eolinker") boolean eolinker);

    //更新用户籍贯
    @FormUrlEncoded
    @POST("gxgjapi/updateUserBorn.do")
    k<ApiResponse<UserTO>> updateUserBirthplace(@Field("userId") String userId, @Field("bornAddress") String code
            , @Field("bornAddressDesc") String desc, @Field("eolinker") boolean eolinker);

    //更新用户经验
    @FormUrlEncoded
    @POST("gxgjapi/updateUserExperience.do")
    k<ApiResponse<UserTO>> updateUserExperience(@Field("userId") String userId, @Field("userExperience") String experience
            , @Field("eolinker") boolean eolinker);

    //更新用户年龄
    @FormUrlEncoded
    @POST("gxgjapi/updateUserOld.do")
    k<ApiResponse<UserTO>> updateUserAge(@Field("userId") String userId, @Field("userOld") String age, @Field("eolinker") boolean eolinker);

    //上传用户头像
    @Multipart
    @POST("gxgjapi/updateUserHeaderFile.do")
    k<ApiResponse<UserTO>> uploadUserHeader(@PartMap Map<String, aa> params);

    //检查用户是否存在
    @FormUrlEncoded
    @POST("gxgjapi/checkUserExist.do")
    k<ApiResponse<LoginTO>> checkUserExists(@Field("mobileNo") String phoneNum, @Field("indentifyCode") String verifyCode
            , @Field("eolinker") boolean eolinker);

    //发送验证码
    @FormUrlEncoded
    @POST("gxgjapi/requstIdentCode.do")
    k<ApiResponse<Map<String, Boolean>>> requestIdentCode(@Field("mobileNo") String phoneNum);

    //请求系统通知消息
    @GET("gxgjapi/retrieveSystemNotice.do")
    k<ApiResponse<List<NoticeTO>>> retrieveSystemNotices(@Query("pageNo") int pageNo, @Query("pageSize") int page
            , @Query("eolinker") boolean eolinker);

    //更新用户支付信息
    @FormUrlEncoded
    @POST("gxgjapi/updateUserPayment.do")
    k<ApiResponse<UserTO>> updateUserPayment(@Field("userId") String userId, @Field("payType") int type
            , @Field("payNo") String no, @Field("eolinker") boolean eolinker);

    //向服务器请求应用支付，并生成支付信息
    @FormUrlEncoded
    @POST("gxgjapi/doAppPayment.do")
    k<ApiResponse<OrderTO>> doAppPayment(@Field("payId") String payId, @Field("payType") String payType);

    //用户支付成功，向服务器发起通知
    @FormUrlEncoded
    @POST("gxgjapi/paymentSuccessCallBack.do")
    k<ApiResponse<PayAfterTO>> notifyPaymentSuccess(@Field("paymentType") int type, @Field("orderNo") String id
            , @Field("paymentId") String paymentId);

    //用户绑定派单信息入库操作
    @FormUrlEncoded
    @POST("gxgjapi/userRequestAddProject.do")
    k<ApiResponse<PayInfoTO>> requestAddProject(@Field("userId") String userId, @Field("projectId") String id
            , @Field("orderType") int orderType);

    //根据用户名搜索用户
    @GET("gxgjapi/searchUserListByUserName.do")
    k<ApiResponse<List<ShareTO>>> searchUsersByName(@Query("inputName") String key, @Query("currentUserId") String userId
            , @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /******************************************************材料相关*********************************************************************/

    //生成材料组合订单
    @FormUrlEncoded
    @POST("gxgjapi/generatePackageOrder.do")
    k<ApiResponse<MaterialOrderTO>> generatePackageOrder(@Field("userId") String userId, @Field("packageId") String id
            , @Field("materialPackages") String jsonArray);

    //用户确认了订单地址进行提交
    @FormUrlEncoded
    @POST("gxgjapi/submitPackageOrder.do")
    k<ApiResponse<PayInfoTO>> submitPackageOrder(@Field("userId") String userId, @Field("poId") String poId
            , @Field("deliveryAddressId") String addressId, @Field("payType") int payType);

    //根据条件搜索推荐材料信息
    @GET("gxgjapi/searchPackageByCondition.do")
    k<ApiResponse<List<PackageTO>>> searchPackages(@Query("materialType") String materialType, @Query("brandId") String brandId
            , @Query("selectedCityCode") String city, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize
            , @Query("eolinker") boolean eolinker);

    //搜索组合订单品牌
    @GET("gxgjapi/searchAllPackageBrand.do")
    k<ApiResponse<List<BrandTO>>> searchBrands(@Query("brandName") String key, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    //为已经完成的组合订单添加评价
    @FormUrlEncoded
    @POST("gxgjapi/addRemarkForPackageOrder.do")
    k<ApiResponse<Void>> addPackageOrderRemark(@Field("poId") String poId, @Field("userId") String userId
            , @Field("userStaring") String stars, @Field("userRemarks") String remark);

    //对订单进行本地分享
    @FormUrlEncoded
    @POST("gxgjapi/localSharePackageOrder.do")
    k<ApiResponse<Void>> sharePackageOrderLocally(@Field("poId") String poId, @Field("currentUserId") String userId
            , @Field("sharedUserId") String sharedUserId);

    //查看用户的组合订单列表
    @GET("gxgjapi/searchAllPackageOrders.do")
    k<ApiResponse<List<MaterialOrderTO>>> searchPackageOrders(@Query("userId") String userId, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    //确认订单收货
    @FormUrlEncoded
    @POST("gxgjapi/confirmRecievePackage.do")
    k<ApiResponse<Void>> confirmPackageReceived(@Field("poId") String poId);

    //查看组合材料详情
    @GET("gxgjapi/viewPackageMaterials.do")
    k<ApiResponse<List<PackageDetailTO>>> viewPackageMaterials(@Query("packageId") String packageId
            , @Query("eolinker") boolean eolinker);

    //查看组合订单详情
    @GET("gxgjapi/viewPackageOrderDetails.do")
    k<ApiResponse<OrderDetailTO>> viewPackageOrderDetails(@Query("poId") String orderId);

    /******************************************************项目接单相关*********************************************************************/

    //工头发布公工项目信息
    @FormUrlEncoded
    @POST("gxgjapi/publishNormalProject.do")
    k<ApiResponse<PayInfoTO>> publishNormalProject(@Field("userId") String userId, @Field("projectType") String projectType
            , @Field("projectArea") String projectArea, @Field("projectPrice") String projectPrice, @Field("workerType") String workerType
            , @Field("workerCount") String workerCount, @Field("startDate") String startDate, @Field("endDate") String endDate
            , @Field("addressCode") String addressCode, @Field("addressDesc") String addressDesc
            , @Field("projectDesc") String projectDesc);

    //查询用户发布的公工项目信息
    @GET("gxgjapi/searchProjectOrders.do")
    k<ApiResponse<List<ProjectOrderTO>>> searchProjectOrders(@Query("userId") String userId, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    //工头取消工程
    @FormUrlEncoded
    @POST("gxgjapi/cancelProject.do")
    k<ApiResponse<List<ProjectOrderTO>>> cancelProject(@Field("userId") String userId, @Field("projectId") String projectId);

    //查找所有用户匹配到的公告工程
    @GET("gxgjapi/searchProjectList.do")
    k<ApiResponse<List<OnLineProjectTO>>> searchProjects(@Query("userId") String userId, @Query("currentPlace") String address
            , @Query("projectType") String type, @Query("workType") String workType, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    //查看项目详情
    @GET("gxgjapi/retrieveProjectDetailInfo.do")
    k<ApiResponse<ProjectDetailTO>> retrieveProjectDetails(@Query("projectId") String projectId, @Query("userId") String userId
            , @Query("eolinker") boolean eolinker);

    //确认工序提供者
    @FormUrlEncoded
    @POST("gxgjapi/confirmOrderWorkers.do")
    k<ApiResponse<PayInfoTO>> confirmOrderWorkers(@Field("projectId") String projectId, @Field("confirmedUsers") String jsontArray);

    //确认工人加入项目
    @FormUrlEncoded
    @POST("gxgjapi/confirmWorkerJoined.do")
    k<ApiResponse<Void>> confirmWorkerJoined(@Field("userId") String userId, @Field("appointmentIds") String appointmentIds);

    //查看项目所有的工序
    @GET("gxgjapi/viewAllOrderWorkerInfo.do")
    k<ApiResponse<List<CraftsManTO>>> viewAllOrderWorkers(@Query("projectId") String projectId, @Query("eolinker") boolean eolinker);

    //对已经完成的订单下的所有用户进行整体评价
    @FormUrlEncoded
    @POST("gxgjapi/addRemarksOfProjectUser.do")
    k<ApiResponse<Void>> addProjectUserRemarks(@Field("userId") String userId, @Field("projectId") String projectId
            , @Field("remarkObject") String jsonArray);

    //获取默认的用户评价
    @GET("gxgjapi/retrieveDefaultUserMarked.do")
    k<ApiResponse<List<RemarkTO>>> retrieveDefaultUserRemarks();

    //搜索项目中需要确认的工人
    @GET("gxgjapi/searchRequiredConfirmWorkers.do")
    k<ApiResponse<List<CraftsManTO>>> searchConfirmWorkers(@Query("projectId") String projectId);

    /******************************************************保险相关*********************************************************************/

    //查看保险列表
    @GET("gxgjapi/getInsuranceList.do")
    k<ApiResponse<List<InsuranceTO>>> getInsuranceList();

    //按照受益人选择购买保险
    @FormUrlEncoded
    @POST("gxgjapi/userBuyInsurance.do")
    k<ApiResponse<PayInfoTO>> buyInsurance(@Field("userId") String userId, @Field("startDate") String startDate
            , @Field("endDate") String endDate, @Field("buyUserName") String userName, @Field("buyUserIdNo") String userId2
            , @Field("buyUserIdTerm") String userTrem, @Field("insuranceProductId") String productId
            , @Field("buyUserType") String userType, @Field("recognizees") String recognizees, @Field("eolinker") boolean eolinker);

    //查看在保保险
    @GET("gxgjapi/searchUserInsurances.do")
    k<ApiResponse<List<InsuranceOrderTO>>> searchUserInsurances(@Query("userId") String userId
            , @Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("recordType") String type
            , @Query("eolinker") boolean eolinker);

    /******************************************************个人中心---设置*********************************************************************/

    //检索用户收货地址
    @GET("gxgjapi/retrieveUserDeliveryAddress.do")
    k<ApiResponse<List<DeliveryTO>>> retrieveDeliveryAddresses(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //更新用户居住地址
    @FormUrlEncoded
    @POST("gxgjapi/updateUserLive.do")
    k<ApiResponse<UserTO>> updateUserLiveAddress(@Field("userId") String userId, @Field("liveAddress") String address
            , @Field("liveCode") String code, @Field("eolinker") boolean eolinker);

    //更新收货地址
    @FormUrlEncoded
    @POST("gxgjapi/updateUserDeliveryAddress.do")
    k<ApiResponse<List<DeliveryTO>>> updateDeliveryAddress(@Field("userId") String userId, @Field("deliveryAddressId") String addressId
            , @Field("markedCode") String address, @Field("detailDesc") String desc, @Field("recieveName") String name
            , @Field("recievePhone") String phone, @Field("eolinker") boolean eolinker);

    //更新用户姓名
    @FormUrlEncoded
    @POST("gxgjapi/updateUserName.do")
    k<ApiResponse<UserTO>> updateUserName(@Field("userId") String userId, @Field("userName") String name
            , @Field("eolinker") boolean eolinker);

    //新增地址
    @FormUrlEncoded
    @POST("gxgjapi/addUserDeliveryAddress.do")
    k<ApiResponse<List<DeliveryTO>>> addDeliveryAddress(@Field("userId") String userId, @Field("markedCode") String address
            , @Field("detailDesc") String desc, @Field("recieveName") String name, @Field("recievePhone") String phone
            , @Field("eolinker") boolean eolinker);

    //添加用户性别信息
    @FormUrlEncoded
    @POST("gxgjapi/updateUserSex.do")
    k<ApiResponse<UserTO>> updateUserSex(@Field("userId") String userId, @Field("userSex") String sex, @Field("eolinker") boolean eolinker);

    //设置投递地址为默认地址
    @FormUrlEncoded
    @POST("gxgjapi/setUserDefaultReceiveAddress.do")
    k<ApiResponse<List<DeliveryTO>>> setDefaultDeliveryAddress(@Field("userId") String userId, @Field("deliveryAddressId") String id
            , @Field("eolinker") boolean eolinker);

    //删除地址
    @FormUrlEncoded
    @POST("gxgjapi/deleteUserDeliveryAddress.do")
    k<ApiResponse<List<DeliveryTO>>> deleteDeliveryAddress(@Field("userId") String userId, @Field("deliveryAddressId") String id
            , @Field("eolinker") boolean eolinker);

    //投诉建议新增
    @FormUrlEncoded
    @POST("gxgjapi/addUserFeedback.do")
    k<ApiResponse<List<FeedTO>>> addUserFeedback(@Field("userId") String userId, @Field("feedbackType") String code
            , @Field("feedbackContent") String content, @Field("eolinker") boolean eolinker);

    //反馈内容检索
    @GET("gxgjapi/searchUserFeedback.do")
    k<ApiResponse<List<FeedTO>>> searchUserFeedbacks(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //申请城市合伙人
    @FormUrlEncoded
    @POST("gxgjapi/requestCityPartner.do")
    k<ApiResponse<CityPartnerTO>> requestCityPartner(@Field("userId") String userId, @Field("mobileNo") String phone
            , @Field("wechatNo") String weChat, @Field("userName") String name, @Field("qqNo") String qq
            , @Field("email") String email, @Field("memberType") String memberType, @Field("cityCode") String cityCode
            , @Field("industryCode") String idustryCode, @Field("vocationCode") String vocation, @Field("eolinker") boolean eolinker);

    //加载城市合伙人信息
    @GET("gxgjapi/requestCityPartnerOnload.do")
    k<ApiResponse<CityPartnerTO>> requestCityPartnerOnload(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //举报投诉
    @FormUrlEncoded
    @POST("gxgjapi/addUserComplain.do")
    k<ApiResponse<List<ProposalTO>>> addUserComplaint(@Field("userId") String userId, @Field("complainTypeId") String typeId
            , @Field("orderNo") String orderId, @Field("orderType") String type, @Field("complainDesc") String des
            , @Field("eolinker") boolean eolinker);

    //获取投诉类型
    @GET("gxgjapi/retrieveComplainType.do")
    k<ApiResponse<List<ComplainTypeTO>>> retrieveComplainTypes(@Query("eolinker") boolean eolinker);

    //查看用户投诉列表
    @GET("gxgjapi/searchUserComplainList.do")
    k<ApiResponse<List<ProposalTO>>> searchUserComplaints(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //搜索用户上传的证书
    @GET("gxgjapi/retrieveUserCertification.do")
    k<ApiResponse<CertificationTO>> retrieveUserCertification(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    //添加用户证书
    @Multipart
    @POST("gxgjapi/uploadUserCertification.do")
    k<ApiResponse<CertificationTO>> uploadUserCertification(@PartMap Map<String, aa> params);

    /******************************************************个人中心---用户信息*********************************************************************/

    //查看用户信息
    @GET("gxgjapi/retrieveUserDetailInfo.do")
    k<ApiResponse<UserTO>> retrieveUserDetails(@Query("userId") String userId, @Query("eolinker") boolean eolinker);

    // 更新用户工种
    @FormUrlEncoded
    @POST("gxgjapi/updateWorkType.do")
    k<ApiResponse<Map<String, String>>> updateWorkType(@Field("userId") String userId, @Field("workType") String code
            , @Field("eolinker") boolean eolinker);

    // 更新用户价格
    @FormUrlEncoded
    @POST("gxgjapi/updateUserPrice.do")
    k<ApiResponse<UserTO>> updateUserPrice(@Field("userId") String userId, @Field("userPrice") String price
            , @Field("eolinker") boolean eolinker);

    // 获取用户日程信息
    @GET("gxgjapi/retrieveUserSchedule.do")
    k<ApiResponse<List<String>>> retrieveUserSchedule(@Query("userId") String userId);

    // 查看用户的信息和通知消息
    @GET("gxgjapi/retrieveInnerMessages.do")
    k<ApiResponse<List<MessageTO>>> retrieveInnerMessages(@Query("userId") String userId, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    // 更新用户日程信息
    @FormUrlEncoded
    @POST("gxgjapi/updateUserSchedule.do")
    k<ApiResponse<List<String>>> updateUserSchedule(@Field("userId") String userId, @Field("busyDateList") String jsonArray);

    //查看未读信息总数
    @GET("gxgjapi/retrieveUnreadMessageCount.do")
    k<ApiResponse<Integer>> retrieveUnreadMessageCount(@Query("userId") String userId);

    // 更新消息为已读
    @GET("gxgjapi/updateInnerMessageAsRead.do")
    k<ApiResponse<List<MessageTO>>> markMessageRead(@Query("userId") String userId, @Query("messageId") String messageId);

    /******************************************************个人中心---服务*********************************************************************/

    //获取字典表
    @GET("gxgjapi/retrieveCodeTable.do")
    k<ApiResponse<List<OptionsTO>>> retrieveCodeTable(@Query("eolinker") boolean eolinker);

    //查找所有工种
    @GET("gxgjapi/retrieveWorkType.do")
    k<ApiResponse<Map<String, String>>> retrieveWorkTypes(@Query("userId") String userId);

    //更新用户年费
    @FormUrlEncoded
    @POST("gxgjapi/updateUserAnnualFee.do")
    k<ApiResponse<PayInfoTO>> updateAnnualFee(@Field("userId") String userId);

    //记录用户年费
    @FormUrlEncoded
    @POST("gxgjapi/recordUserAnnualFee.do")
    k<ApiResponse<PayInfoTO>> recordAnnualFee(@Field("userId") String userId);

    /******************************************************个人中心---设计*********************************************************************/

    // 用户获取设计模块初始化数据
    @GET("gxgjapi/getDesignInitData.do")
    k<ApiResponse<DesignParamTO>> getDesignInitData(@Query("eolinker") boolean eolinker);

    // 根据条件搜索推荐商品
    @GET("gxgjapi/searchDesignProductWithCondition.do")
    k<ApiResponse<List<ProductTO>>> searchDesignProducts(@Query("productType") String type, @Query("styleId") String styleId
            , @Query("areaId") String areaId, @Query("productPrice") String price, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize, @Query("eolinker") boolean eolinker);

    // 获取商品详情信息
    @GET("gxgjapi/getDesignProductDetail.do")
    k<ApiResponse<ProductDetailTO>> getDesignProductDetail(@Query("productId") String productId
            , @Query("eolinker") boolean eolinker);

    /******************************************************入驻项目*********************************************************************/

    // 工头发布订单项目
    @FormUrlEncoded
    @POST("gxgjapi/publishProject4Order.do")
    k<ApiResponse<PayInfoTO>> publishOrderProject(@Field("userId") String userId, @Field("workerType") String workType
            , @Field("startDate") String startDate, @Field("endDate") String endDate, @Field("addressCode") String addressCode
            , @Field("addressDesc") String addressDesc, @Field("workerCount") String workerCount, @Field("projectPrice") String price
            , @Field("projectDesc") String desc);

    //工头发布VIP项目需求
    @FormUrlEncoded
    @POST("gxgjapi/publishProject4VIP.do")
    k<ApiResponse<VipPublishTO>> publishVipProject(@Field("userId") String userId, @Field("workerType") String workType
            , @Field("startDate") String startDate, @Field("endDate") String endDate, @Field("addressCode") String addressCode
            , @Field("addressDesc") String addressDesc, @Field("workerCount") String workerCount, @Field("projectPrice") String price
            , @Field("projectDesc") String desc);

    // 获取工头需要进行评价的订单项目
    @GET("gxgjapi/searchRequiredRemarkProjects.do")
    k<ApiResponse<List<EvaluateOrderTO>>> searchRemarkRequiredProjects(@Query("userId") String userId, @Query("pageNo") int pageNo
            , @Query("pageSize") int pageSize);

    //获取项目中的工序进行评价
    @GET("gxgjapi/searchRemarkUsers2Project.do")
    k<ApiResponse<List<CraftsManTO>>> searchProjectRemarkUsers(@Query("userId") String userId, @Query("projectId") String projectId);

}
