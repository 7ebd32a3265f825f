// Stand-in for the app's backend server: the project endpoints of the backend stand-in (publish,
// search, apply, confirm workers, arrival, evaluation) and the designers' works.
package com.selsator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import static com.selsator.backend.Backend.Fail;
import static com.selsator.backend.Backend.array;
import static com.selsator.backend.Backend.areaPrefix;
import static com.selsator.backend.Backend.b;
import static com.selsator.backend.Backend.empty;
import static com.selsator.backend.Backend.i;
import static com.selsator.backend.Backend.now;
import static com.selsator.backend.Backend.page;
import static com.selsator.backend.Backend.pick;
import static com.selsator.backend.Backend.s;
import static com.selsator.backend.Backend.time;

final class ProjectApi {

    static final int NORMAL = 1;
    static final int ORDER = 2;
    static final int VIP = 3;

    private ProjectApi() {
    }

    static void register(final Backend b) {
        // ---------------------------------------------------------------- publish
        b.on("publishNormalProject", r -> {
            JsonObject project = project(b, r, NORMAL);
            return b.ok("发布成功", Backend.noPayment(3, s(project, "orderNo"), "发布项目"));
        });
        b.on("publishProject4Order", r -> {
            JsonObject project = project(b, r, ORDER);
            JsonObject payment = b.payment(s(project, "publishId"), 2, s(project, "orderNo"), s(project, "projectId"),
                    "项目下单", b.codeDesc("work_type", s(project, "workerType")) + " " + i(project, "workerCount") + "人",
                    i(project, "projectPrice"));
            return b.ok("下单成功", Backend.payInfo(payment));
        });
        b.on("publishProject4VIP", r -> {
            if (i(r.user(), "yearsVip") == 0) {
                throw new Fail("您还不是VIP会员");
            }
            JsonObject project = project(b, r, VIP);
            JsonArray satisfy = new JsonArray();
            for (JsonObject user : b.table("users")) {
                if (s(project, "workerType").equals(s(user, "workType"))
                        && !s(user, "userId").equals(s(project, "publishId")) && free(b, user, project)) {
                    satisfy.add(b.craftsManTO(user, null, true));
                }
            }
            JsonObject vip = new JsonObject();
            vip.addProperty("projectId", s(project, "projectId"));
            vip.add("satisfyUserList", satisfy);
            vip.addProperty("satisfyUserAccount", satisfy.size());
            return b.ok("发布成功", vip);
        });

        // ---------------------------------------------------------------- find and apply
        b.on("searchProjectList", r -> {
            String place = r.str("currentPlace");
            String type = r.str("projectType");
            String workType = r.str("workType");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject project : newestFirst(b.table("projects"))) {
                if (!open(b, project)
                        || place != null && !s(project, "addressCode").startsWith(areaPrefix(place))
                        || type != null && !type.equals(s(project, "projectType"))
                        || workType != null && !workType.equals(s(project, "workerType"))) {
                    continue;
                }
                found.add(onLineTO(b, project));
            }
            return b.ok("", page(found, r));
        });
        b.on("retrieveProjectDetailInfo", r -> b.ok("", detailTO(b, project(b, r.need("projectId")))));
        b.on("userRequestAddProject", r -> {
            JsonObject user = r.user();
            JsonObject project = project(b, r.need("projectId"));
            if (s(user, "userId").equals(s(project, "publishId"))) {
                throw new Fail("不能报名自己发布的项目");
            }
            if (!open(b, project)) {
                throw new Fail("该项目已停止报名");
            }
            for (JsonObject appoint : appointments(b, project)) {
                if (s(user, "userId").equals(s(appoint, "workerId"))) {
                    throw new Fail("您已报名该项目");
                }
            }
            appoint(b, project, user, r.num("orderType", 1));
            b.message(s(project, "publishId"), "mt_project", name(user) + "报名了您发布的项目（"
                    + b.codeDesc("work_type", s(project, "workerType")) + "），请确认工人加入。", "/main/order");
            return b.ok("报名成功", Backend.noPayment(4, s(project, "orderNo"), "报名项目"));
        });

        // ---------------------------------------------------------------- the publisher's orders
        b.on("searchProjectOrders", r -> b.ok("", page(orders(b, r.user()), r)));
        b.on("cancelProject", r -> {
            JsonObject user = r.user();
            JsonObject project = own(b, user, r.need("projectId"));
            int status = processStatus(b, project);
            if (status != 0 && status != 1) {
                throw new Fail("该项目当前不能取消");
            }
            project.addProperty("cancelled", true);
            for (JsonObject appoint : appointments(b, project)) {
                b.message(s(appoint, "workerId"), "mt_project", "您报名的项目已被发布者取消。", null);
            }
            return b.ok("取消成功", array(orders(b, user)));
        });
        b.on("viewAllOrderWorkerInfo", r -> {
            JsonObject project = project(b, r.need("projectId"));
            JsonArray list = new JsonArray();
            for (JsonObject appoint : appointments(b, project)) {
                if (i(appoint, "orderStatus") < 2) {
                    list.add(worker(b, appoint, true));
                }
            }
            return b.ok("", list);
        });
        b.on("confirmOrderWorkers", r -> {
            JsonObject project = project(b, r.need("projectId"));
            if (b(project, "cancelled")) {
                throw new Fail("该项目已取消");
            }
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonObject craftsman : r.jsonList("confirmedUsers")) {
                JsonObject appoint = b.find("appointments", "appointmentId", s(craftsman, "appointmentId"));
                if (appoint == null || !s(project, "projectId").equals(s(appoint, "projectId"))) {
                    // a craftsman of the VIP list has no application yet
                    JsonObject user = b.user(s(craftsman, "userId"));
                    if (user == null || s(user, "userId").equals(s(project, "publishId"))) {
                        throw new Fail("参数不合法！");
                    }
                    appoint = null;
                    for (JsonObject a : appointments(b, project)) {
                        if (s(user, "userId").equals(s(a, "workerId"))) {
                            appoint = a;
                        }
                    }
                    if (appoint == null) {
                        appoint = appoint(b, project, user, VIP);
                    }
                }
                if (!chosen.contains(appoint) && i(appoint, "orderStatus") < 2) {
                    chosen.add(appoint);
                }
            }
            if (chosen.isEmpty()) {
                throw new Fail("请选择工人");
            }
            if (paidWorkers(b, project).size() + chosen.size() > i(project, "workerCount")) {
                throw new Fail("选择的工人超过项目所需人数");
            }
            JsonArray ids = new JsonArray();
            for (JsonObject appoint : appointments(b, project)) {
                if (chosen.contains(appoint)) {
                    appoint.addProperty("orderStatus", 1);
                    ids.add(s(appoint, "appointmentId"));
                } else if (i(appoint, "orderStatus") == 1) {
                    appoint.addProperty("orderStatus", 0);
                }
            }
            JsonObject payment = b.payment(s(project, "publishId"), 5, s(project, "orderNo"), s(project, "projectId"),
                    "确认工人", b.codeDesc("work_type", s(project, "workerType")) + " " + chosen.size() + "人",
                    i(project, "projectPrice"));
            payment.add("appointmentIds", ids);
            return b.ok("", Backend.payInfo(payment));
        });
        b.on("searchRequiredConfirmWorkers", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject appoint : paidWorkers(b, project(b, r.need("projectId")))) {
                if (i(appoint, "isWorking") == 0) {
                    list.add(worker(b, appoint, true));
                }
            }
            return b.ok("", list);
        });
        b.on("confirmWorkerJoined", r -> {
            JsonObject user = r.user();
            List<JsonObject> arrived = new ArrayList<>();
            for (JsonObject craftsman : r.jsonList("appointmentIds")) {
                JsonObject appoint = b.find("appointments", "appointmentId", s(craftsman, "appointmentId"));
                JsonObject project = appoint == null ? null : b.find("projects", "projectId", s(appoint, "projectId"));
                if (project == null || !s(user, "userId").equals(s(project, "publishId")) || i(appoint, "orderStatus") != 2) {
                    throw new Fail("参数不合法！");
                }
                arrived.add(appoint);
            }
            if (arrived.isEmpty()) {
                throw new Fail("请选择工人");
            }
            for (JsonObject appoint : arrived) {
                appoint.addProperty("isWorking", 1);
            }
            return b.ok("确认成功", null);
        });

        // ---------------------------------------------------------------- evaluation
        b.on("searchRequiredRemarkProjects", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject project : newestFirst(b.where("projects", "publishId", s(r.user(), "userId")))) {
                if (processStatus(b, project) == 4) {
                    JsonObject to = new JsonObject();
                    to.addProperty("projectId", s(project, "projectId"));
                    to.addProperty("workerType", s(project, "workerType"));
                    to.addProperty("workerTypeDesc", b.codeDesc("work_type", s(project, "workerType")));
                    to.addProperty("startDate", s(project, "startDate"));
                    to.addProperty("endDate", s(project, "endDate"));
                    to.addProperty("workerAddressCode", s(project, "addressCode"));
                    to.addProperty("workerAddressCodeDesc", b.areaDesc(s(project, "addressCode")));
                    to.addProperty("workerAddressDesc", s(project, "addressDesc"));
                    to.addProperty("workerCount", i(project, "workerCount"));
                    found.add(to);
                }
            }
            return b.ok("", page(found, r));
        });
        b.on("searchRemarkUsers2Project", r -> {
            JsonObject project = own(b, r.user(), r.need("projectId"));
            JsonArray list = new JsonArray();
            for (JsonObject appoint : paidWorkers(b, project)) {
                JsonObject to = worker(b, appoint, false);
                JsonObject info = new JsonObject();
                info.addProperty("appointmentId", s(appoint, "appointmentId"));
                info.addProperty("userName", s(to, "trueName") != null ? s(to, "trueName") : s(to, "userName"));
                to.add("evaluateInfo", info);
                list.add(to);
            }
            return b.ok("", list);
        });
        b.on("addRemarksOfProjectUser", r -> {
            JsonObject project = own(b, r.user(), r.need("projectId"));
            if (processStatus(b, project) != 4) {
                throw new Fail(b(project, "evaluated") ? "该项目已评价" : "项目尚未结束，不能评价");
            }
            List<JsonObject> workers = paidWorkers(b, project);
            List<Object[]> marks = new ArrayList<>();
            for (JsonObject evaluate : r.jsonList("remarkObject")) {
                JsonObject appoint = null;
                for (JsonObject a : workers) {
                    if (s(a, "appointmentId").equals(s(evaluate, "appointmentId"))
                            || s(evaluate, "appointmentId") == null && Objects.equals(s(a, "workerName"), s(evaluate, "userName"))) {
                        appoint = a;
                    }
                }
                double stars;
                try {
                    stars = Double.parseDouble(s(evaluate, "userStaring"));
                } catch (RuntimeException e) {
                    stars = -1;
                }
                if (appoint == null || stars < 1 || stars > 5) {
                    throw new Fail("参数不合法！");
                }
                List<String> tags = new ArrayList<>();
                if (evaluate.has("remarks") && evaluate.get("remarks").isJsonArray()) {
                    for (JsonElement e : evaluate.getAsJsonArray("remarks")) {
                        String desc = s(e.getAsJsonObject(), "markedDesc");
                        if (!empty(desc)) {
                            tags.add(desc.trim());
                        }
                    }
                }
                marks.add(new Object[]{appoint, (int) Math.round(stars * 20), String.join("#", tags)});
            }
            if (marks.isEmpty()) {
                throw new Fail("参数不合法！");
            }
            for (Object[] mark : marks) {
                JsonObject appoint = (JsonObject) mark[0];
                appoint.addProperty("workStaring", (Integer) mark[1]);
                appoint.addProperty("pmStaring", (Integer) mark[1]);
                appoint.addProperty("pmRemark", (String) mark[2]);
            }
            project.addProperty("evaluated", true);
            return b.ok("评价成功", null);
        });

        // ---------------------------------------------------------------- designers' works
        b.on("getDesignInitData", r -> {
            JsonObject param = new JsonObject();
            param.add("designStyles", array(b.table("designStyles")));
            param.add("suitbleAreas", array(b.table("designAreas")));
            return b.ok("", param);
        });
        b.on("searchDesignProductWithCondition", r -> {
            String type = r.str("productType");
            String styleId = r.str("styleId");
            JsonObject area = r.str("areaId") == null ? null : b.find("designAreas", "areaId", r.str("areaId"));
            if (r.str("areaId") != null && area == null) {
                throw new Fail("参数不合法！");
            }
            Integer price = r.str("productPrice") == null ? null : r.num("productPrice", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject product : b.table("designProducts")) {
                if (type != null && !type.equals(s(product, "productTypeValue"))
                        || styleId != null && !styleId.equals(s(product, "styleId"))
                        || area != null && (i(product, "maxArea") < i(area, "areaMin") || i(product, "minArea") > i(area, "areaMax"))
                        || price != null && i(product, "productPrice") > price) {
                    continue;
                }
                JsonObject to = pick(product, "productId", "productName", "productUserId", "coverImagePath");
                designer(b, product, to);
                found.add(to);
            }
            return b.ok("", page(found, r));
        });
        b.on("getDesignProductDetail", r -> {
            JsonObject product = b.find("designProducts", "productId", r.need("productId"));
            if (product == null) {
                throw new Fail("作品不存在");
            }
            JsonObject to = pick(product, "productUserId", "productId", "productName", "productDesc", "productTypeValue",
                    "productPrice", "productRemark", "documentPaths", "minArea", "maxArea");
            designer(b, product, to);
            to.addProperty("mobileNo", s(b.user(s(product, "productUserId")), "mobileNo"));
            return b.ok("", to);
        });
    }

    /** Stores a project of the caller from the request's fields. */
    private static JsonObject project(Backend b, Req r, int publishType) {
        JsonObject user = r.user();
        String workerType = r.need("workerType");
        if (!b.isCode("work_type", workerType)) {
            throw new Fail("请选择工匠类型！");
        }
        int workerCount = r.num("workerCount", 0);
        if (workerCount < 1) {
            throw new Fail("请输入预约人数！");
        }
        String startDate = r.need("startDate");
        String endDate = r.need("endDate");
        LocalDateTime start = time(startDate, false);
        LocalDateTime end = time(endDate, true);
        if (start == null || end == null) {
            throw new Fail("请选择开始或结束时间！");
        }
        if (!end.isAfter(start)) {
            throw new Fail("结束时间不能再开始日期之前！");
        }
        String projectType = r.str("projectType");
        if (projectType != null && !b.isCode("project_type", projectType)) {
            throw new Fail("参数不合法！");
        }
        JsonObject project = new JsonObject();
        project.addProperty("projectId", b.id("p"));
        project.addProperty("publishId", s(user, "userId"));
        project.addProperty("publishType", publishType);
        project.addProperty("projectType", projectType);
        project.addProperty("projectArea", r.num("projectArea", 0));
        project.addProperty("projectPrice", r.num("projectPrice", 0));
        project.addProperty("workerType", workerType);
        project.addProperty("workerCount", workerCount);
        project.addProperty("startDate", startDate);
        project.addProperty("endDate", endDate);
        project.addProperty("addressCode", r.need("addressCode"));
        project.addProperty("addressDesc", r.str("addressDesc"));
        project.addProperty("projectDesc", r.str("projectDesc"));
        project.addProperty("publishDate", now());
        project.addProperty("orderNo", b.orderNo("PJ"));
        project.addProperty("paid", publishType != ORDER);
        project.addProperty("cancelled", false);
        project.addProperty("evaluated", false);
        b.table("projects").add(project);
        return project;
    }

    private static JsonObject project(Backend b, String projectId) {
        JsonObject project = b.find("projects", "projectId", projectId);
        if (project == null) {
            throw new Fail("项目不存在");
        }
        return project;
    }

    /** A project published by the caller. */
    private static JsonObject own(Backend b, JsonObject user, String projectId) {
        JsonObject project = project(b, projectId);
        if (!s(user, "userId").equals(s(project, "publishId"))) {
            throw new Fail("项目不存在");
        }
        return project;
    }

    private static JsonObject appoint(Backend b, JsonObject project, JsonObject user, int orderType) {
        JsonObject appoint = new JsonObject();
        appoint.addProperty("appointmentId", b.id("ap"));
        appoint.addProperty("projectId", s(project, "projectId"));
        appoint.addProperty("workerId", s(user, "userId"));
        appoint.addProperty("workerName", name(user));
        appoint.addProperty("orderType", orderType);
        appoint.addProperty("isWorking", 0);
        appoint.addProperty("workStaring", 0);
        appoint.addProperty("pmStaring", 0);
        appoint.addProperty("pmRemark", "");
        appoint.addProperty("workerRemark", "");
        appoint.addProperty("orderStatus", 0);
        appoint.addProperty("createDt", now());
        b.table("appointments").add(appoint);
        return appoint;
    }

    static String name(JsonObject user) {
        return !empty(s(user, "trueName")) ? s(user, "trueName") : s(user, "userName");
    }

    private static List<JsonObject> appointments(Backend b, JsonObject project) {
        return b.where("appointments", "projectId", s(project, "projectId"));
    }

    /** Workers confirmed and paid for. */
    private static List<JsonObject> paidWorkers(Backend b, JsonObject project) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject appoint : appointments(b, project)) {
            if (i(appoint, "orderStatus") == 2) {
                paid.add(appoint);
            }
        }
        return paid;
    }

    private static JsonObject worker(Backend b, JsonObject appoint, boolean withTags) {
        JsonObject user = b.user(s(appoint, "workerId"));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", s(appoint, "workerId"));
            user.addProperty("userName", s(appoint, "workerName"));
        }
        return b.craftsManTO(user, s(appoint, "appointmentId"), withTags);
    }

    /** Listed in the search: not cancelled, paid if it needs paying, not a VIP direct push, not yet started, places left. */
    private static boolean open(Backend b, JsonObject project) {
        LocalDateTime start = time(s(project, "startDate"), false);
        return !b(project, "cancelled") && b(project, "paid") && i(project, "publishType") != VIP
                && start != null && LocalDateTime.now().isBefore(start)
                && paidWorkers(b, project).size() < i(project, "workerCount");
    }

    /** The craftsman has no busy day between the project's start and end. */
    private static boolean free(Backend b, JsonObject user, JsonObject project) {
        LocalDate start = time(s(project, "startDate"), false).toLocalDate();
        LocalDate end = time(s(project, "endDate"), false).toLocalDate();
        for (String busy : UserApi.busyDates(b, user)) {
            LocalDate day = LocalDate.parse(busy, Backend.DAY);
            if (!day.isBefore(start) && !day.isAfter(end)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 0 waiting for workers to be confirmed (before the start), 1 workers confirmed and paid, before
     * the start, 2 started, arrival not confirmed, 3 working, 4 ended, not evaluated, 5 evaluated,
     * 6 anything else (nobody joined, unpaid order, cancelled).
     */
    static int processStatus(Backend b, JsonObject project) {
        if (b(project, "cancelled") || !b(project, "paid")) {
            return 6;
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = time(s(project, "startDate"), false);
        LocalDateTime end = time(s(project, "endDate"), true);
        List<JsonObject> workers = paidWorkers(b, project);
        if (workers.isEmpty()) {
            return start != null && now.isBefore(start) ? 0 : 6;
        }
        if (b(project, "evaluated")) {
            return 5;
        }
        if (end != null && !now.isBefore(end)) {
            return 4;
        }
        if (start != null && now.isBefore(start)) {
            return 1;
        }
        for (JsonObject appoint : workers) {
            if (i(appoint, "isWorking") == 0) {
                return 2;
            }
        }
        return 3;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> copy = new ArrayList<>(rows);
        Collections.reverse(copy);
        return copy;
    }

    /** The caller's projects as ProjectOrderTO, newest first, then the projects the caller applied to (role 2). */
    private static List<JsonObject> orders(Backend b, JsonObject user) {
        List<JsonObject> projects = newestFirst(b.where("projects", "publishId", s(user, "userId")));
        for (JsonObject appoint : newestFirst(b.where("appointments", "workerId", s(user, "userId")))) {
            JsonObject project = b.find("projects", "projectId", s(appoint, "projectId"));
            if (project != null && !projects.contains(project)) {
                projects.add(project);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject project : projects) {
            JsonObject to = new JsonObject();
            to.addProperty("projectId", s(project, "projectId"));
            to.addProperty("userProcessRole", s(user, "userId").equals(s(project, "publishId")) ? 1 : 2);
            to.addProperty("processStatus", processStatus(b, project));
            to.addProperty("workTypeValue", s(project, "workerType"));
            to.addProperty("workTypeValueDesc", b.codeDesc("work_type", s(project, "workerType")));
            to.addProperty("workCount", i(project, "workerCount"));
            to.addProperty("workAddressCode", s(project, "addressCode"));
            to.addProperty("workAddressCodeDesc", b.areaDesc(s(project, "addressCode")));
            to.addProperty("workAddressDesc", s(project, "addressDesc"));
            to.addProperty("startDateStr", s(project, "startDate"));
            to.addProperty("endDateStr", s(project, "endDate"));
            list.add(to);
        }
        return list;
    }

    private static JsonObject onLineTO(Backend b, JsonObject project) {
        JsonObject publisher = b.user(s(project, "publishId"));
        JsonObject to = new JsonObject();
        to.addProperty("projectId", s(project, "projectId"));
        to.addProperty("workType", s(project, "workerType"));
        to.addProperty("workTypeDesc", b.codeDesc("work_type", s(project, "workerType")));
        to.addProperty("workerAccount", i(project, "workerCount"));
        to.addProperty("projectArea", i(project, "projectArea"));
        to.addProperty("projectPrice", i(project, "projectPrice"));
        to.addProperty("projectType", s(project, "projectType"));
        to.addProperty("projectTypeDesc", b.codeDesc("project_type", s(project, "projectType")));
        to.addProperty("placeCode", s(project, "addressCode"));
        to.addProperty("placeCodeDesc", b.areaDesc(s(project, "addressCode")));
        to.addProperty("startDate", s(project, "startDate"));
        to.addProperty("endDate", s(project, "endDate"));
        publisher(b, publisher, to);
        return to;
    }

    private static void publisher(Backend b, JsonObject publisher, JsonObject to) {
        if (publisher == null) {
            return;
        }
        JsonObject user = b.userTO(publisher);
        for (String key : new String[]{"userName", "mobileNo", "trueName", "userPhotoAddress", "userCreditPoint"}) {
            if (user.has(key)) {
                to.add(key, user.get(key));
            }
        }
    }

    private static JsonObject detailTO(Backend b, JsonObject project) {
        JsonObject publisher = b.user(s(project, "publishId"));
        JsonObject to = new JsonObject();
        to.addProperty("projectId", s(project, "projectId"));
        to.addProperty("userType", s(publisher, "userType"));
        to.addProperty("userTypeDesc", b.codeDesc("user_type", s(publisher, "userType")));
        to.addProperty("workTypeValue", s(project, "workerType"));
        to.addProperty("workTypeValueDesc", b.codeDesc("work_type", s(project, "workerType")));
        to.addProperty("publishId", s(project, "publishId"));
        to.addProperty("publishDate", s(project, "publishDate"));
        to.addProperty("publishType", i(project, "publishType"));
        to.addProperty("workerCount", i(project, "workerCount"));
        to.addProperty("projectArea", i(project, "projectArea"));
        to.addProperty("projectPrice", i(project, "projectPrice"));
        to.addProperty("projectType", s(project, "projectType"));
        to.addProperty("projectTypeDesc", b.codeDesc("project_type", s(project, "projectType")));
        to.addProperty("projectDesc", s(project, "projectDesc"));
        to.addProperty("startDate", s(project, "startDate"));
        to.addProperty("endDate", s(project, "endDate"));
        to.addProperty("startDateStr", s(project, "startDate"));
        to.addProperty("endDateStr", s(project, "endDate"));
        to.addProperty("projectAddressCode", s(project, "addressCode"));
        to.addProperty("projectAddressCodeDesc", b.areaDesc(s(project, "addressCode")));
        to.addProperty("projectAddressDesc", s(project, "addressDesc"));
        to.addProperty("projectStatus", processStatus(b, project));
        to.addProperty("projectCheckResult", 1);
        to.addProperty("orderNo", s(project, "orderNo"));
        publisher(b, publisher, to);
        to.remove("trueName");
        JsonArray appointList = new JsonArray();
        for (JsonObject appoint : appointments(b, project)) {
            appointList.add(pick(appoint, "appointmentId", "projectId", "workerId", "workerName", "orderType",
                    "isWorking", "workStaring", "pmStaring", "pmRemark", "workerRemark", "orderStatus"));
        }
        to.add("appointList", appointList);
        return to;
    }

    /** The designer's fields of a work. */
    private static void designer(Backend b, JsonObject product, JsonObject to) {
        JsonObject user = b.user(s(product, "productUserId"));
        if (user != null) {
            JsonObject u = b.userTO(user);
            for (String key : new String[]{"userName", "userPhotoAddress", "trueName", "liveAddressCode", "liveAddressCodeDesc"}) {
                if (u.has(key)) {
                    to.add(key, u.get(key));
                }
            }
        }
    }
}
