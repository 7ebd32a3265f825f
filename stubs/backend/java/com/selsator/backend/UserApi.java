// Stand-in for the app's backend server: the user endpoints of the backend stand-in (SMS code,
// register, login, profile, certification, addresses, feedback, complaints, city partner, schedule,
// messages, notices, code table, remark tags, user search).
package com.selsator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static com.selsator.backend.Backend.Fail;
import static com.selsator.backend.Backend.array;
import static com.selsator.backend.Backend.empty;
import static com.selsator.backend.Backend.i;
import static com.selsator.backend.Backend.now;
import static com.selsator.backend.Backend.page;
import static com.selsator.backend.Backend.pick;
import static com.selsator.backend.Backend.s;

final class UserApi {

    private static final Random RANDOM = new Random();

    private UserApi() {
    }

    static void register(final Backend b) {
        // ---------------------------------------------------------------- account
        b.on("requstIdentCode", r -> {
            String mobileNo = r.need("mobileNo").trim();
            if (!mobileNo.matches("1\\d{10}")) {
                throw new Fail("手机号码格式不正确");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            b.table("smsCodes").removeAll(b.where("smsCodes", "mobileNo", mobileNo));
            JsonObject row = new JsonObject();
            row.addProperty("mobileNo", mobileNo);
            row.addProperty("indentifyCode", code);
            row.addProperty("createDt", now());
            b.table("smsCodes").add(row);
            b.rememberCode(mobileNo, code);
            System.out.println("[backend] SMS code for " + mobileNo + ": " + code);
            JsonObject answer = new JsonObject();
            answer.addProperty("userExist", b.find("users", "mobileNo", mobileNo) != null);
            return b.ok("验证码已发送", answer);
        });
        b.on("userRegister", r -> {
            String mobileNo = r.need("mobileNo").trim();
            String userType = r.need("userType");
            String password = r.need("password");
            JsonObject code = checkCode(b, mobileNo, r.need("indentifyCode"));
            if (!b.isCode("user_type", userType)) {
                throw new Fail("请选择用户类型");
            }
            if (b.find("users", "mobileNo", mobileNo) != null) {
                throw new Fail("该手机号已注册");
            }
            b.table("smsCodes").remove(code);
            JsonObject user = new JsonObject();
            user.addProperty("userId", b.id("u"));
            user.addProperty("userType", userType);
            user.addProperty("userName", "用户" + mobileNo.substring(mobileNo.length() - 4));
            user.addProperty("mobileNo", mobileNo);
            user.addProperty("isCertification", "0");
            user.addProperty("yearsOld", 0);
            user.addProperty("userExperience", 0);
            user.addProperty("userCreditPoint", 100);
            user.addProperty("payType", 0);
            user.addProperty("userPrice", 0);
            user.addProperty("yearsVip", 0);
            user.addProperty("password", password.toUpperCase());
            user.addProperty("createDt", now());
            b.table("users").add(user);
            b.message(s(user, "userId"), "mt_sys", "欢迎您注册成为会员！", null);
            return b.ok("注册成功", login(b, user));
        });
        b.on("checkUserExist", r -> {
            String mobileNo = r.need("mobileNo").trim();
            JsonObject code = checkCode(b, mobileNo, r.need("indentifyCode"));
            JsonObject user = b.find("users", "mobileNo", mobileNo);
            if (user == null) {
                throw new Fail("用户不存在，请先注册");
            }
            b.table("smsCodes").remove(code);
            return b.ok("登录成功", login(b, user));
        });
        b.on("retrieveUserDetailInfo", r -> b.ok("", b.userTO(r.user())));

        // ---------------------------------------------------------------- profile
        b.on("updateUserName", r -> updated(b, r, "userName", r.need("userName").trim()));
        b.on("updateUserSex", r -> {
            String sex = r.need("userSex");
            if (!"M".equals(sex) && !"F".equals(sex)) {
                throw new Fail("参数不合法！");
            }
            return updated(b, r, "userSex", sex);
        });
        b.on("updateUserOld", r -> updated(b, r, "yearsOld", positive(r, "userOld")));
        b.on("updateUserExperience", r -> updated(b, r, "userExperience", positive(r, "userExperience")));
        b.on("updateUserPrice", r -> updated(b, r, "userPrice", positive(r, "userPrice")));
        b.on("updateUserBorn", r -> {
            JsonObject user = r.user();
            String code = r.need("bornAddress");
            String desc = r.str("bornAddressDesc");
            user.addProperty("bornAddress", code);
            user.addProperty("bornAddressDesc", desc != null ? desc : b.areaDesc(code));
            return b.ok("更新成功", b.userTO(user));
        });
        b.on("updateUserLive", r -> {
            JsonObject user = r.user();
            String desc = r.need("liveAddress");
            String code = r.need("liveCode");
            user.addProperty("liveAddress", desc);
            user.addProperty("liveAddressCode", code);
            return b.ok("更新成功", b.userTO(user));
        });
        b.on("updateUserPayment", r -> {
            JsonObject user = r.user();
            int payType = r.num("payType", -1);
            if (payType != 0 && payType != 1) {
                throw new Fail("参数不合法！");
            }
            user.addProperty("payType", payType);
            user.addProperty("payNo", r.need("payNo"));
            return b.ok("更新成功", b.userTO(user));
        });
        b.on("updateUserHeaderFile", r -> {
            JsonObject user = r.user();
            Req.Upload upload = null;
            for (Req.Upload u : r.uploads) {
                if ("files".equals(u.name) && u.bytes.length > 0) {
                    upload = u;
                }
            }
            if (upload == null) {
                throw new Fail("请选择需要上传的图片！");
            }
            user.addProperty("userPhotoAddress", b.storeFile(b.id("h") + "_" + safeName(upload.fileName),
                    upload.contentType, upload.bytes));
            return b.ok("上传成功", b.userTO(user));
        });
        b.on("updateWorkType", r -> {
            JsonObject user = r.user();
            String workType = r.need("workType");
            if (!b.isCode("work_type", workType)) {
                throw new Fail("参数不合法！");
            }
            user.addProperty("workType", workType);
            return b.ok("更新成功", workType(b, user));
        });
        b.on("retrieveWorkType", r -> b.ok("", workType(b, r.user())));

        // ---------------------------------------------------------------- certification
        b.on("retrieveUserCertification", r -> {
            JsonObject cert = b.certification(s(r.user(), "userId"));
            return b.ok("", cert == null ? null : certTO(cert));
        });
        b.on("uploadUserCertification", r -> {
            JsonObject user = r.user();
            String userType = r.need("userType");
            String trueName = r.need("trueName").trim();
            String idNo = r.need("idNo").trim();
            JsonObject latest = b.certification(s(user, "userId"));
            if (latest != null && i(latest, "certificateStatus") == 0) {
                throw new Fail("认证资料审核中，请耐心等待");
            }
            if (latest != null && i(latest, "certificateStatus") == 1) {
                throw new Fail("您已通过认证");
            }
            JsonArray files = new JsonArray();
            for (Req.Upload u : r.uploads) {
                if ("certiFile".equals(u.name) && u.bytes.length > 0) {
                    files.add(b.storeFile(b.id("c") + "_" + safeName(u.fileName), u.contentType, u.bytes));
                }
            }
            if (files.size() == 0) {
                throw new Fail("请选择需要上传的图片！");
            }
            JsonObject cert = new JsonObject();
            cert.addProperty("certificationId", b.id("cert"));
            cert.addProperty("userId", s(user, "userId"));
            cert.addProperty("certificateType", "ut_gs".equals(userType) ? "2" : "1");
            cert.addProperty("userName", trueName);
            cert.addProperty("idNo", idNo);
            cert.addProperty("idNoDisplay", mask(idNo));
            cert.addProperty("idTermStr", r.str("effectiveDate"));
            cert.addProperty("effectiveDate", r.str("effectiveDate"));
            cert.addProperty("userTypeValue", userType);
            cert.addProperty("userTypeValueDesc", b.codeDesc("user_type", userType));
            cert.addProperty("certificateStatus", 0);
            cert.addProperty("checkReason", "");
            cert.add("files", files);
            cert.addProperty("createDt", now());
            b.table("certifications").add(cert);
            b.message(s(user, "userId"), "mt_sys", "您的认证资料已提交，请等待审核。", null);
            return b.ok("提交成功", certTO(cert));
        });

        // ---------------------------------------------------------------- delivery addresses
        b.on("retrieveUserDeliveryAddress", r -> b.ok("", addresses(b, r.user())));
        b.on("addUserDeliveryAddress", r -> {
            JsonObject user = r.user();
            JsonObject address = new JsonObject();
            address.addProperty("deliveryAddressId", b.id("addr"));
            address.addProperty("userId", s(user, "userId"));
            fillAddress(b, r, address);
            address.addProperty("isDefault", b.where("addresses", "userId", s(user, "userId")).isEmpty() ? "Y" : "N");
            b.table("addresses").add(address);
            return b.ok("添加成功", addresses(b, user));
        });
        b.on("updateUserDeliveryAddress", r -> {
            JsonObject user = r.user();
            fillAddress(b, r, address(b, user, r.need("deliveryAddressId")));
            return b.ok("更新成功", addresses(b, user));
        });
        b.on("deleteUserDeliveryAddress", r -> {
            JsonObject user = r.user();
            JsonObject address = address(b, user, r.need("deliveryAddressId"));
            b.table("addresses").remove(address);
            List<JsonObject> rest = b.where("addresses", "userId", s(user, "userId"));
            if ("Y".equals(s(address, "isDefault")) && !rest.isEmpty()) {
                rest.get(0).addProperty("isDefault", "Y");
            }
            return b.ok("删除成功", addresses(b, user));
        });
        b.on("setUserDefaultReceiveAddress", r -> {
            JsonObject user = r.user();
            JsonObject address = address(b, user, r.need("deliveryAddressId"));
            for (JsonObject row : b.where("addresses", "userId", s(user, "userId"))) {
                row.addProperty("isDefault", row == address ? "Y" : "N");
            }
            return b.ok("设置成功", addresses(b, user));
        });

        // ---------------------------------------------------------------- feedback and complaints
        b.on("addUserFeedback", r -> {
            JsonObject user = r.user();
            String type = r.need("feedbackType");
            if (!b.isCode("feedback_type", type)) {
                throw new Fail("参数不合法！");
            }
            JsonObject feed = new JsonObject();
            feed.addProperty("userId", s(user, "userId"));
            feed.addProperty("feedbackId", b.id("fb"));
            feed.addProperty("feedbackStatus", 0);
            feed.addProperty("feedbackSolution", "");
            feed.addProperty("feedbackContent", r.need("feedbackContent"));
            feed.addProperty("feedbackType", type);
            feed.addProperty("feedbackTypeDesc", b.codeDesc("feedback_type", type));
            feed.addProperty("createdDtDesc", now());
            b.table("feedbacks").add(feed);
            return b.ok("提交成功", newestFirst(b, "feedbacks", user));
        });
        b.on("searchUserFeedback", r -> b.ok("", newestFirst(b, "feedbacks", r.user())));
        b.on("addUserComplain", r -> {
            JsonObject user = r.user();
            String typeId = r.need("complainTypeId");
            JsonObject type = b.find("complainTypes", "complainTypeId", typeId);
            if (type == null) {
                type = b.find("complainTypes", "complainValue", typeId);
            }
            if (type == null) {
                throw new Fail("参数不合法！");
            }
            JsonObject complaint = new JsonObject();
            complaint.addProperty("userId", s(user, "userId"));
            complaint.addProperty("complainId", b.id("cp"));
            complaint.addProperty("complainTypeId", s(type, "complainTypeId"));
            complaint.addProperty("complainValue", s(type, "complainValue"));
            complaint.addProperty("complainDesc", r.need("complainDesc"));
            complaint.addProperty("orderNo", r.str("orderNo"));
            int orderType;
            try {
                orderType = r.num("orderType", 0);
            } catch (Fail notNumber) {
                orderType = 0;
            }
            complaint.addProperty("orderType", orderType);
            complaint.addProperty("resolveStatus", 0);
            complaint.addProperty("createDt", now());
            b.table("complaints").add(complaint);
            return b.ok("提交成功", newestFirst(b, "complaints", user));
        });
        b.on("searchUserComplainList", r -> b.ok("", newestFirst(b, "complaints", r.user())));
        b.on("retrieveComplainType", r -> b.ok("", array(b.table("complainTypes"))));

        // ---------------------------------------------------------------- city partner
        b.on("requestCityPartner", r -> {
            JsonObject user = r.user();
            JsonObject partner = b.find("partners", "userId", s(user, "userId"));
            if (partner == null) {
                partner = new JsonObject();
                partner.addProperty("userId", s(user, "userId"));
                b.table("partners").add(partner);
            }
            JsonObject values = new JsonObject();
            for (String key : new String[]{"userName", "mobileNo", "email", "memberType", "cityCode", "industryCode",
                    "vocationCode"}) {
                values.addProperty(key, r.need(key));
            }
            values.addProperty("wechatNo", r.str("wechatNo"));
            values.addProperty("qqNo", r.str("qqNo"));
            for (String key : values.keySet()) {
                partner.add(key, values.get(key));
            }
            partner.addProperty("memberTypeDesc", b.codeDesc("cp_member_type", s(partner, "memberType")));
            partner.addProperty("cityCodeDesc", b.areaDesc(s(partner, "cityCode")));
            partner.addProperty("industryCodeDesc", b.codeDesc("cp_industry", s(partner, "industryCode")));
            partner.addProperty("vocationCodeDesc", b.codeDesc("cp_vocation", s(partner, "vocationCode")));
            return b.ok("报名成功", partner);
        });
        b.on("requestCityPartnerOnload", r -> b.ok("", b.find("partners", "userId", s(r.user(), "userId"))));

        // ---------------------------------------------------------------- schedule
        b.on("retrieveUserSchedule", r -> b.ok("", busyDates(b, r.user())));
        b.on("updateUserSchedule", r -> {
            JsonObject user = r.user();
            List<String> dates = new ArrayList<>();
            for (JsonObject item : r.jsonList("busyDateList")) {
                String date = s(item, "busyDate");
                try {
                    dates.add(LocalDate.parse(date == null ? "" : date.trim(), Backend.DAY).format(Backend.DAY));
                } catch (RuntimeException e) {
                    throw new Fail("参数不合法！");
                }
            }
            b.table("schedules").removeAll(b.where("schedules", "userId", s(user, "userId")));
            for (String date : dates) {
                if (!busyDates(b, user).contains(date)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", s(user, "userId"));
                    row.addProperty("busyDate", date);
                    b.table("schedules").add(row);
                }
            }
            return b.ok("设置成功", busyDates(b, user));
        });

        // ---------------------------------------------------------------- messages and notices
        b.on("retrieveInnerMessages", r -> b.ok("", page(messages(b, r.user()), r)));
        b.on("retrieveUnreadMessageCount", r -> {
            int count = 0;
            for (JsonObject m : messages(b, r.user())) {
                if (i(m, "readFlag") == 0) {
                    count++;
                }
            }
            return b.ok("", count);
        });
        b.on("updateInnerMessageAsRead", r -> {
            JsonObject user = r.user();
            JsonObject message = b.find("messages", "messageId", r.need("messageId"));
            if (message == null || !s(user, "userId").equals(s(message, "userId"))) {
                throw new Fail("消息不存在");
            }
            message.addProperty("readFlag", 1);
            List<JsonObject> list = messages(b, user);
            return b.ok("", array(list.subList(0, Math.min(10, list.size()))));
        });
        b.on("retrieveSystemNotice", r -> b.ok("", page(b.table("notices"), r)));

        // ---------------------------------------------------------------- code table, tags, user search
        b.on("retrieveCodeTable", r -> b.ok("", array(b.table("codes"))));
        b.on("retrieveDefaultUserMarked", r -> b.ok("", array(b.table("remarks"))));
        b.on("searchUserListByUserName", r -> {
            JsonObject me = r.user();
            String input = r.str("inputName");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : b.table("users")) {
                JsonObject to = b.userTO(user);
                String name = s(to, "userName");
                String trueName = s(to, "trueName");
                if (input == null || user == me
                        || !((name != null && name.contains(input.trim())) || (trueName != null && trueName.contains(input.trim())))) {
                    continue;
                }
                JsonObject share = new JsonObject();
                share.addProperty("name", !empty(trueName) ? trueName : name);
                share.addProperty("id", s(user, "userId"));
                found.add(share);
            }
            return b.ok("", page(found, r));
        });
    }

    /** The unused code of a phone, if it matches (the caller removes it once used). */
    private static JsonObject checkCode(Backend b, String mobileNo, String code) {
        JsonObject row = b.find("smsCodes", "mobileNo", mobileNo);
        if (row == null) {
            throw new Fail("请先获取验证码");
        }
        if (!code.trim().equals(s(row, "indentifyCode"))) {
            throw new Fail("验证码错误");
        }
        return row;
    }

    private static JsonObject login(Backend b, JsonObject user) {
        JsonObject login = new JsonObject();
        login.addProperty("userExist", true);
        login.add("userTO", b.userTO(user));
        return login;
    }

    private static Backend.Reply updated(Backend b, Req r, String key, Object value) {
        JsonObject user = r.user();
        if (value instanceof Number) {
            user.addProperty(key, (Number) value);
        } else {
            user.addProperty(key, (String) value);
        }
        return b.ok("更新成功", b.userTO(user));
    }

    private static int positive(Req r, String name) {
        r.need(name);
        int value = r.num(name, 0);
        if (value < 0) {
            throw new Fail("参数不合法！");
        }
        return value;
    }

    private static JsonObject workType(Backend b, JsonObject user) {
        JsonObject map = new JsonObject();
        map.addProperty("workTypeValue", s(user, "workType"));
        map.addProperty("workTypeValueDesc", b.codeDesc("work_type", s(user, "workType")));
        return map;
    }

    private static String safeName(String fileName) {
        String name = fileName == null ? "" : fileName.substring(fileName.lastIndexOf('/') + 1);
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return name.isEmpty() ? "file" : name;
    }

    /** 440305199001011234 → 4403**********1234. */
    static String mask(String idNo) {
        if (idNo.length() > 8) {
            return idNo.substring(0, 4) + repeat(idNo.length() - 8) + idNo.substring(idNo.length() - 4);
        }
        return idNo.length() > 2 ? idNo.charAt(0) + repeat(idNo.length() - 2) + idNo.charAt(idNo.length() - 1) : idNo;
    }

    private static String repeat(int count) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < count; n++) {
            sb.append('*');
        }
        return sb.toString();
    }

    private static JsonObject certTO(JsonObject cert) {
        return pick(cert, "certificationId", "userId", "certificateType", "userName", "idNo", "idNoDisplay",
                "idTermStr", "userTypeValue", "userTypeValueDesc", "certificateStatus", "checkReason");
    }

    private static JsonArray addresses(Backend b, JsonObject user) {
        return array(b.where("addresses", "userId", s(user, "userId")));
    }

    private static JsonObject address(Backend b, JsonObject user, String id) {
        JsonObject address = b.find("addresses", "deliveryAddressId", id);
        if (address == null || !s(user, "userId").equals(s(address, "userId"))) {
            throw new Fail("地址不存在");
        }
        return address;
    }

    private static void fillAddress(Backend b, Req r, JsonObject address) {
        String code = r.need("markedCode");
        String detail = r.need("detailDesc");
        String name = r.need("recieveName");
        String phone = r.need("recievePhone");
        address.addProperty("markedCode", code);
        address.addProperty("markedCodeDesc", b.areaDesc(code));
        address.addProperty("detailDesc", detail);
        address.addProperty("recieveName", name);
        address.addProperty("recievePhone", phone);
    }

    private static JsonArray newestFirst(Backend b, String table, JsonObject user) {
        List<JsonObject> rows = b.where(table, "userId", s(user, "userId"));
        Collections.reverse(rows);
        return array(rows);
    }

    private static List<JsonObject> messages(Backend b, JsonObject user) {
        List<JsonObject> rows = b.where("messages", "userId", s(user, "userId"));
        Collections.reverse(rows);
        return rows;
    }

    static List<String> busyDates(Backend b, JsonObject user) {
        List<String> dates = new ArrayList<>();
        for (JsonObject row : b.where("schedules", "userId", s(user, "userId"))) {
            dates.add(s(row, "busyDate"));
        }
        Collections.sort(dates);
        return dates;
    }
}
