// Stand-in for the app's backend server: the paying endpoints of the backend stand-in (VIP fee,
// payments and their callback, material packages and orders, insurance).
package com.selsator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import static com.selsator.backend.Backend.Fail;
import static com.selsator.backend.Backend.areaPrefix;
import static com.selsator.backend.Backend.b;
import static com.selsator.backend.Backend.d;
import static com.selsator.backend.Backend.empty;
import static com.selsator.backend.Backend.i;
import static com.selsator.backend.Backend.now;
import static com.selsator.backend.Backend.page;
import static com.selsator.backend.Backend.pick;
import static com.selsator.backend.Backend.s;

final class TradeApi {

    private static final Random RANDOM = new Random();

    private TradeApi() {
    }

    static void register(final Backend b) {
        // ---------------------------------------------------------------- VIP fee and payments
        Backend.Api annualFee = r -> {
            JsonObject user = r.user();
            JsonObject fee = b.config.getAsJsonObject("vipFee");
            return b.ok("", Backend.payInfo(b.payment(s(user, "userId"), 1, b.orderNo("VIP"), s(fee, "vipId"),
                    s(fee, "paymentTitle"), s(fee, "paymentDesc"), d(fee, "annualFee"))));
        };
        b.on("updateUserAnnualFee", annualFee);
        b.on("recordUserAnnualFee", annualFee);
        b.on("doAppPayment", r -> {
            JsonObject payment = b.find("payments", "payId", r.need("payId"));
            if (payment == null) {
                throw new Fail("支付信息不存在");
            }
            if (b(payment, "paid")) {
                throw new Fail("该订单已支付");
            }
            String payType = r.need("payType");
            if (!"1".equals(payType) && !"2".equals(payType)) {
                throw new Fail("参数不合法！");
            }
            payment.addProperty("payType", payType);
            return b.ok("", order(b, payment));
        });
        b.on("paymentSuccessCallBack", r -> {
            JsonObject payment = b.find("payments", "paymentId", r.need("paymentId"));
            if (payment == null) {
                throw new Fail("支付信息不存在");
            }
            if (r.num("paymentType", -1) != i(payment, "paymentType") || !r.need("orderNo").equals(s(payment, "orderNo"))) {
                throw new Fail("参数不合法！");
            }
            if (!b(payment, "paid")) {
                payment.addProperty("paid", true);
                payment.addProperty("paidDt", now());
                paid(b, payment);
                b.message(s(payment, "userId"), "mt_pay", String.format(Locale.CHINA, "您的订单%s已支付成功，金额%.2f元。",
                        s(payment, "orderNo"), d(payment, "paymentValue")), null);
            }
            return b.ok("支付成功", payAfter(b, payment));
        });

        // ---------------------------------------------------------------- material packages
        b.on("searchAllPackageBrand", r -> {
            String name = r.str("brandName");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject brand : b.table("brands")) {
                if (name == null || s(brand, "brandName").contains(name.trim())) {
                    found.add(brand);
                }
            }
            return b.ok("", page(found, r));
        });
        b.on("searchPackageByCondition", r -> {
            String type = r.str("materialType");
            String brandId = r.str("brandId");
            String city = r.str("selectedCityCode");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject pack : b.table("packages")) {
                String served = s(pack, "cityCode");
                if (type != null && !type.equals(s(pack, "materialTypeValue"))
                        || brandId != null && !brandId.equals(s(pack, "brandId"))
                        || city != null && (served == null || !areaPrefix(city).startsWith(areaPrefix(served))
                        && !areaPrefix(served).startsWith(areaPrefix(city)))) {
                    continue;
                }
                found.add(pick(pack, "packageId", "packageName", "userId", "userName", "materialTypeValue", "brandId",
                        "checkResult"));
            }
            return b.ok("", page(found, r));
        });
        b.on("viewPackageMaterials", r -> b.ok("", Backend.array(materials(b, pack(b, r.need("packageId"))))));
        b.on("generatePackageOrder", r -> {
            JsonObject user = r.user();
            JsonObject pack = pack(b, r.need("packageId"));
            List<JsonObject> stock = materials(b, pack);
            JsonArray chosen = new JsonArray();
            double total = 0;
            for (JsonObject item : r.jsonList("materialPackages")) {
                JsonObject material = null;
                for (JsonObject m : stock) {
                    if (s(m, "materialId").equals(s(item, "materialId"))) {
                        material = m;
                    }
                }
                int count = i(item, "materialCount");
                if (material == null || count < 0) {
                    throw new Fail("参数不合法！");
                }
                if (count > 0) {
                    JsonObject line = material.deepCopy();
                    line.addProperty("materialCount", count);
                    chosen.add(line);
                    total += count * d(material, "materialPrice");
                }
            }
            if (chosen.size() == 0) {
                throw new Fail("请选择材料");
            }
            JsonObject order = new JsonObject();
            order.addProperty("poId", b.id("po"));
            order.addProperty("poNo", b.orderNo("MO"));
            order.addProperty("payType", 0);
            order.addProperty("packageId", s(pack, "packageId"));
            order.addProperty("packageName", s(pack, "packageName"));
            order.add("userConfigMaterial", chosen);
            order.addProperty("poPrice", Math.round(total * 100) / 100.0);
            order.addProperty("poStatus", "1");
            order.addProperty("traderName", s(pack, "traderName"));
            order.add("giveCompanyRemarks", new JsonArray());
            order.add("giveUserRemarks", new JsonArray());
            order.addProperty("toUserStaring", "0");
            order.addProperty("toCompanyStaring", "0");
            order.addProperty("userId", s(user, "userId"));
            order.addProperty("createDt", now());
            b.table("packageOrders").add(order);
            return b.ok("下单成功", orderTO(order));
        });
        b.on("submitPackageOrder", r -> {
            JsonObject user = r.user();
            JsonObject order = visibleOrder(b, user, r.need("poId"));
            if (!"1".equals(s(order, "poStatus"))) {
                throw new Fail("该订单已提交");
            }
            JsonObject address = b.find("addresses", "deliveryAddressId", r.str("deliveryAddressId"));
            if (address == null || !s(user, "userId").equals(s(address, "userId"))) {
                throw new Fail("请选择收货地址");
            }
            int payType = r.num("payType", -1);
            if (payType != 0 && payType != 1) {
                throw new Fail("参数不合法！");
            }
            order.addProperty("deliveryAddressId", s(address, "deliveryAddressId"));
            order.addProperty("payType", payType);
            if (payType == 1) {
                order.addProperty("poStatus", "4");
                return b.ok("提交成功", Backend.noPayment(6, s(order, "poNo"), "材料订单"));
            }
            return b.ok("提交成功", Backend.payInfo(b.payment(s(user, "userId"), 6, s(order, "poNo"), s(order, "poId"),
                    "材料订单", s(order, "packageName"), d(order, "poPrice"))));
        });
        b.on("searchAllPackageOrders", r -> {
            JsonObject user = r.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : b.table("packageOrders")) {
                if (s(user, "userId").equals(s(order, "userId")) || shared(b, order, user)) {
                    found.add(orderTO(order));
                }
            }
            Collections.reverse(found);
            return b.ok("", page(found, r));
        });
        b.on("viewPackageOrderDetails", r -> {
            JsonObject order = order(b, r.need("poId"));
            return b.ok("", pick(order, "poId", "poNo", "payType", "packageId", "packageName", "userConfigMaterial",
                    "poPrice", "poStatus", "traderName", "giveCompanyRemarks", "giveUserRemarks", "toUserStaring",
                    "toCompanyStaring"));
        });
        b.on("confirmRecievePackage", r -> {
            JsonObject order = order(b, r.need("poId"));
            if (!"6".equals(s(order, "poStatus"))) {
                throw new Fail("订单尚未发货");
            }
            order.addProperty("poStatus", "8");
            return b.ok("确认收货成功", null);
        });
        b.on("addRemarkForPackageOrder", r -> {
            JsonObject user = r.user();
            JsonObject order = visibleOrder(b, user, r.need("poId"));
            if (!"8".equals(s(order, "poStatus"))) {
                throw new Fail("订单尚未收货，不能评价");
            }
            int stars = r.num("userStaring", 0);
            if (stars < 1 || stars > 5) {
                throw new Fail("参数不合法！");
            }
            JsonArray tags = new JsonArray();
            for (JsonObject remark : r.jsonList("userRemarks")) {
                if (!empty(s(remark, "markedDesc"))) {
                    tags.add(s(remark, "markedDesc").trim());
                }
            }
            order.addProperty("toCompanyStaring", String.valueOf(stars));
            order.add("giveCompanyRemarks", tags);
            order.addProperty("poStatus", "10");
            return b.ok("评价成功", null);
        });
        b.on("localSharePackageOrder", r -> {
            JsonObject user = r.user();
            JsonObject order = visibleOrder(b, user, r.need("poId"));
            JsonObject other = b.user(r.need("sharedUserId"));
            if (other == null || other == user) {
                throw new Fail("用户不存在");
            }
            if (!shared(b, order, other) && !s(other, "userId").equals(s(order, "userId"))) {
                JsonObject share = new JsonObject();
                share.addProperty("poId", s(order, "poId"));
                share.addProperty("userId", s(user, "userId"));
                share.addProperty("sharedUserId", s(other, "userId"));
                share.addProperty("createDt", now());
                b.table("shares").add(share);
                b.message(s(other, "userId"), "mt_sys", ProjectApi.name(user) + "向您分享了材料订单" + s(order, "poNo") + "。",
                        "/main/order");
            }
            return b.ok("分享成功", null);
        });

        // ---------------------------------------------------------------- insurance
        b.on("getInsuranceList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject product : b.table("insuranceProducts")) {
                list.add(pick(product, "insruanceProductId", "insruanceProductName", "insruanceDesc", "productCode",
                        "insruanceCompanyName", "priceMethod"));
            }
            return b.ok("", list);
        });
        b.on("userBuyInsurance", r -> {
            JsonObject user = r.user();
            JsonObject product = b.find("insuranceProducts", "insruanceProductId", r.need("insuranceProductId"));
            if (product == null) {
                throw new Fail("保险产品不存在");
            }
            LocalDate start = day(r.need("startDate"));
            LocalDate end;
            if (i(product, "priceMethod") == 1) {
                end = day(r.need("endDate"));
                if (end.isBefore(start)) {
                    throw new Fail("结束时间不能再开始日期之前！");
                }
            } else {
                end = start.plusYears(1).minusDays(1);
            }
            String buyUserName = r.need("buyUserName");
            r.need("buyUserIdNo");
            r.need("buyUserType");
            List<JsonObject> people = r.jsonList("recognizees");
            List<String> names = new ArrayList<>();
            for (JsonObject person : people) {
                if (empty(s(person, "peopleName")) || empty(s(person, "peopleIdNo"))) {
                    throw new Fail("参数不合法！");
                }
                names.add(s(person, "peopleName"));
            }
            if (people.isEmpty()) {
                throw new Fail("参数不合法！");
            }
            double price = d(product, "price") * people.size()
                    * (i(product, "priceMethod") == 1 ? ChronoUnit.DAYS.between(start, end) + 1 : 1);
            String no = b.orderNo("IN");
            JsonObject order = new JsonObject();
            order.addProperty("insuranceOrderNo", no);
            order.addProperty("insuranceId", s(product, "insruanceProductId"));
            order.addProperty("createUserId", s(user, "userId"));
            order.addProperty("insuranceName", s(product, "insruanceCompanyName"));
            order.addProperty("insuranceProduct", s(product, "insruanceProductName"));
            order.addProperty("insuranceDesc", s(product, "insruanceDesc"));
            order.addProperty("effectiveStartDate", start.format(Backend.DAY));
            order.addProperty("effectiveEndDate", end.format(Backend.DAY));
            order.addProperty("insuranceCount", people.size());
            order.addProperty("insurancePrice", Math.round(price * 100) / 100.0);
            order.addProperty("startDateDesc", start.format(Backend.DAY));
            order.addProperty("endDateDesc", end.format(Backend.DAY));
            order.addProperty("buyUserName", buyUserName);
            order.addProperty("peopleName", String.join("、", names));
            order.addProperty("peopleSex", sex(s(people.get(0), "peopleIdNo")));
            order.addProperty("paymentStatus", 0);
            order.addProperty("resolveStatus", 0);
            order.addProperty("insuranceOfficalPath", b.baseUrl() + "h5/policy/" + no + ".html");
            order.addProperty("orderNo", no);
            order.addProperty("buyUserIdNo", r.need("buyUserIdNo"));
            order.addProperty("buyUserIdTerm", r.str("buyUserIdTerm"));
            order.addProperty("buyUserType", r.need("buyUserType"));
            JsonArray recognizees = new JsonArray();
            for (JsonObject person : people) {
                recognizees.add(person);
            }
            order.add("recognizees", recognizees);
            order.addProperty("createDt", now());
            b.table("insuranceOrders").add(order);
            return b.ok("下单成功", Backend.payInfo(b.payment(s(user, "userId"), 7, no, no, "购买保险",
                    s(product, "insruanceProductName") + " " + people.size() + "人", d(order, "insurancePrice"))));
        });
        b.on("searchUserInsurances", r -> {
            JsonObject user = r.user();
            String type = r.str("recordType");
            if (type != null && !"E".equals(type) && !"U".equals(type)) {
                throw new Fail("参数不合法！");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : b.where("insuranceOrders", "createUserId", s(user, "userId"))) {
                boolean effective = i(order, "paymentStatus") == 1
                        && !LocalDate.now().isAfter(LocalDate.parse(s(order, "effectiveEndDate"), Backend.DAY));
                if (type == null || "E".equals(type) == effective) {
                    found.add(pick(order, "insuranceOrderNo", "insuranceId", "createUserId", "insuranceName",
                            "insuranceProduct", "insuranceDesc", "effectiveStartDate", "effectiveEndDate", "insuranceCount",
                            "insurancePrice", "startDateDesc", "endDateDesc", "buyUserName", "peopleName", "peopleSex",
                            "paymentStatus", "resolveStatus", "insuranceOfficalPath", "orderNo"));
                }
            }
            Collections.reverse(found);
            return b.ok("", page(found, r));
        });
    }

    /** OrderTO of a payment: the Alipay order string and the WeChat pay arguments. */
    private static JsonObject order(Backend b, JsonObject payment) {
        JsonObject pay = b.config.getAsJsonObject("pay");
        String content = "app_id=" + encode(s(pay, "alipayAppId"))
                + "&out_trade_no=" + encode(s(payment, "orderNo"))
                + "&total_amount=" + String.format(Locale.US, "%.2f", d(payment, "paymentValue"))
                + "&subject=" + encode(s(payment, "paymentTitle"))
                + "&body=" + encode(s(payment, "paymentDesc"))
                + "&pay_id=" + encode(s(payment, "payId"))
                + "&timestamp=" + encode(now());
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", s(pay, "appid"));
        wx.addProperty("partnerid", s(pay, "partnerid"));
        // The prepay id is made here from the payment id, whereas WeChat Pay issues real prepay
        // ids from its unified order request, so a WeChat client given this one cannot start an
        // actual payment.
        wx.addProperty("prepayid", "wx" + s(payment, "paymentId"));
        wx.addProperty("noncestr", Long.toHexString(RANDOM.nextLong()));
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("packageValue", "Sign=WXPay");
        wx.addProperty("sign", Backend.md5("appid=" + s(wx, "appid") + "&noncestr=" + s(wx, "noncestr")
                + "&package=" + s(wx, "packageValue") + "&partnerid=" + s(wx, "partnerid")
                + "&prepayid=" + s(wx, "prepayid") + "&timestamp=" + s(wx, "timestamp") + "&key=" + s(pay, "apiKey")));
        JsonObject order = new JsonObject();
        // The order string is signed with an MD5 of the string plus the API key, whereas Alipay's
        // app payment expects an RSA or RSA2 signature with sign_type and the order fields in a
        // biz_content JSON, so Alipay would not accept this string.
        order.addProperty("alipayContent", content + "&sign=" + Backend.md5(content + s(pay, "apiKey")));
        order.add("wxpayContent", wx);
        return order;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Applies a payment's effect. */
    private static void paid(Backend b, JsonObject payment) {
        String ref = s(payment, "refId");
        switch (i(payment, "paymentType")) {
            case 1: {
                JsonObject user = b.user(s(payment, "userId"));
                JsonObject fee = b.config.getAsJsonObject("vipFee");
                user.addProperty("yearsVip", 1);
                user.addProperty("vipId", s(fee, "vipId"));
                user.addProperty("annualFee", d(payment, "paymentValue"));
                user.addProperty("vipBuyDate", LocalDate.now().format(Backend.DAY));
                user.addProperty("vipExpireDate", LocalDate.now().plusYears(1).format(Backend.DAY));
                break;
            }
            case 2:
            case 3: {
                JsonObject project = b.find("projects", "projectId", ref);
                if (project != null) {
                    project.addProperty("paid", true);
                }
                break;
            }
            case 5: {
                JsonArray ids = payment.has("appointmentIds") ? payment.getAsJsonArray("appointmentIds") : new JsonArray();
                for (JsonElement id : ids) {
                    JsonObject appoint = b.find("appointments", "appointmentId", id.getAsString());
                    if (appoint != null && i(appoint, "orderStatus") == 1) {
                        appoint.addProperty("orderStatus", 2);
                        JsonObject project = b.find("projects", "projectId", s(appoint, "projectId"));
                        b.message(s(appoint, "workerId"), "mt_project", "您已被确认加入项目（"
                                + b.codeDesc("work_type", s(project, "workerType")) + "），开工时间："
                                + s(project, "startDate") + "。", null);
                    }
                }
                break;
            }
            case 6: {
                JsonObject order = b.find("packageOrders", "poId", ref);
                if (order != null && "1".equals(s(order, "poStatus"))) {
                    order.addProperty("poStatus", "4");
                }
                break;
            }
            case 7: {
                JsonObject order = b.find("insuranceOrders", "insuranceOrderNo", ref);
                if (order != null) {
                    order.addProperty("paymentStatus", 1);
                }
                break;
            }
            default:
                break;
        }
    }

    private static JsonObject payAfter(Backend b, JsonObject payment) {
        JsonObject after = new JsonObject();
        after.addProperty("orderNo", s(payment, "orderNo"));
        after.addProperty("buyStatus", 1);
        after.addProperty("userId", s(payment, "userId"));
        after.addProperty("buyDateStr", s(payment, "paidDt"));
        if (i(payment, "paymentType") == 1) {
            JsonObject user = b.user(s(payment, "userId"));
            after.addProperty("vipId", s(user, "vipId"));
            after.addProperty("annualFee", d(payment, "paymentValue"));
            after.addProperty("annualFeeStatus", 1);
            after.addProperty("buyDateStr", s(user, "vipBuyDate"));
            after.addProperty("expireDateStr", s(user, "vipExpireDate"));
        }
        return after;
    }

    private static JsonObject pack(Backend b, String packageId) {
        JsonObject pack = b.find("packages", "packageId", packageId);
        if (pack == null) {
            throw new Fail("材料包不存在");
        }
        return pack;
    }

    private static List<JsonObject> materials(Backend b, JsonObject pack) {
        return b.where("packageMaterials", "packageId", s(pack, "packageId"));
    }

    private static JsonObject order(Backend b, String poId) {
        JsonObject order = b.find("packageOrders", "poId", poId);
        if (order == null) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    /** An order of the user or shared with him. */
    private static JsonObject visibleOrder(Backend b, JsonObject user, String poId) {
        JsonObject order = order(b, poId);
        if (!s(user, "userId").equals(s(order, "userId")) && !shared(b, order, user)) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    private static boolean shared(Backend b, JsonObject order, JsonObject user) {
        for (JsonObject share : b.where("shares", "poId", s(order, "poId"))) {
            if (s(user, "userId").equals(s(share, "sharedUserId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject orderTO(JsonObject order) {
        return pick(order, "payType", "poNo", "packageId", "poPrice", "poStatus", "packageName", "poId", "userId",
                "traderName");
    }

    private static LocalDate day(String value) {
        try {
            return LocalDate.parse(value.trim().length() > 10 ? value.trim().substring(0, 10) : value.trim(), Backend.DAY);
        } catch (RuntimeException e) {
            throw new Fail("请选择开始或结束时间！");
        }
    }

    /** 1 male, 2 female from an 18-digit ID number's 17th digit; 0 unknown. */
    private static int sex(String idNo) {
        if (idNo == null || idNo.length() != 18 || !Character.isDigit(idNo.charAt(16))) {
            return 0;
        }
        return (idNo.charAt(16) - '0') % 2 == 1 ? 1 : 2;
    }
}
